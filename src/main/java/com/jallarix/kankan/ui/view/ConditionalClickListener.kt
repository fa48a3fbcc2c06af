/*
 * Asks ctrlCallback to hide the controls, but only while controlsEnabled is true, so taps are
 * ignored when the controls are disabled.
 */
package com.jallarix.kankan.ui.view

import android.view.View
import android.widget.ImageView

class ConditionalClickListener(
    private val ivAction3: ImageView,
    private val videoCtrl: VideoCtrlView
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (videoCtrl.controlsEnabled) {
            videoCtrl.ctrlCallback?.hideControls()
        }
    }
}

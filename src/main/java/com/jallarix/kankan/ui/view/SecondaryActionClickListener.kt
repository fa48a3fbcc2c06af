/*
 * Forwards a tap to ctrlCallback.clearSubtitle(), and does nothing while no callback is attached.
 */
package com.jallarix.kankan.ui.view

import android.view.View
import android.widget.ImageView

class SecondaryActionClickListener(
    private val ivSecondaryAction: ImageView,
    private val videoCtrl: VideoCtrlView
) : View.OnClickListener {
    override fun onClick(v: View) {
        videoCtrl.ctrlCallback?.clearSubtitle()
    }
}

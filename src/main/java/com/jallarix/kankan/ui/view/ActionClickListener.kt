/*
 * Forwards a tap to ctrlCallback.showControls(), and does nothing while ctrlCallback is null.
 */
package com.jallarix.kankan.ui.view

import android.view.View
import android.widget.ImageView

class ActionClickListener(
    private val ivAction2: ImageView,
    private val videoCtrl: VideoCtrlView
) : View.OnClickListener {
    override fun onClick(v: View) {
        videoCtrl.ctrlCallback?.showControls()
    }
}

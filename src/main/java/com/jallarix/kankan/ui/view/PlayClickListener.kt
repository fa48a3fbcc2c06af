package com.jallarix.kankan.ui.view

import android.view.View
import android.widget.ImageView

/**
 * Forwards a tap to ctrlCallback.onPlayerError(), but only while controlsEnabled is true.
 */
class PlayClickListener(
    private val ivPlay: ImageView,
    private val videoCtrl: VideoCtrlView
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (videoCtrl.controlsEnabled) {
            videoCtrl.ctrlCallback?.onPlayerError()
        }
    }
}

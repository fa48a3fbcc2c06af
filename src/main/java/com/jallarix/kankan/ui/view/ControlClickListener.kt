/*
 * Forwards a tap to ctrlCallback.openSubtitleEditor(), and does nothing while no callback is
 * attached.
 */
package com.jallarix.kankan.ui.view

import android.view.View
import android.widget.ImageView

class ControlClickListener(
    private val ivDualSubtitle: ImageView,
    private val videoCtrl: VideoCtrlView
) : View.OnClickListener {
    override fun onClick(v: View) {
        videoCtrl.ctrlCallback?.openSubtitleEditor()
    }
}

/*
 * Forwards a tap to ctrlCallback.refreshPlayerUi(), and does nothing while no callback is
 * attached.
 */
package com.jallarix.kankan.ui.view

import android.view.View
import android.widget.ImageView

class StopClickListener(
    private val ivStop: ImageView,
    private val videoCtrl: VideoCtrlView
) : View.OnClickListener {
    override fun onClick(v: View) {
        videoCtrl.ctrlCallback?.refreshPlayerUi()
    }
}

/*
 * Forwards a tap on the rate text to ctrlCallback.refreshPlayerUi(), and does nothing while no
 * callback is attached.
 */
package com.jallarix.kankan.ui.view

import android.view.View
import android.widget.TextView

class TextClickListener(
    private val tvVideoRate: TextView,
    private val videoCtrl: VideoCtrlView
) : View.OnClickListener {
    override fun onClick(v: View) {
        videoCtrl.ctrlCallback?.refreshPlayerUi()
    }
}

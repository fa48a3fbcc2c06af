/*
 * Toggles the horizontal subtitle list held in VideoCtrlView's binding each time the button is
 * tapped.
 */
package com.jallarix.kankan.ui.view

import android.view.View
import android.widget.ImageView

class SubListClickListener(
    private val ivSubList: ImageView,
    private val videoCtrl: VideoCtrlView
) : View.OnClickListener {
    override fun onClick(v: View) {
        videoCtrl.binding.vSubListHorizontal.toggle()
    }
}

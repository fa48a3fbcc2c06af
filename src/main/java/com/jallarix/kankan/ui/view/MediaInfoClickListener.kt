/*
 * Opens the svMediaInfo view held in VideoCtrlView's binding when the media-info button is tapped.
 */
package com.jallarix.kankan.ui.view

import android.view.View
import android.widget.ImageView

class MediaInfoClickListener(
    private val ivMediaInfo: ImageView,
    private val videoCtrl: VideoCtrlView
) : View.OnClickListener {
    override fun onClick(v: View) {
        videoCtrl.binding.svMediaInfo.open()
    }
}

package com.jallarix.kankan.ui.view

import android.view.View
import android.widget.ImageView

class ToggleClickListener(
    private val ivToggle: ImageView,
    private val videoCtrl: VideoCtrlView
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Fullscreen switching is delegated entirely to ctrlCallback; a null callback means no-op.
        videoCtrl.ctrlCallback?.toggleFullscreen()
    }
}

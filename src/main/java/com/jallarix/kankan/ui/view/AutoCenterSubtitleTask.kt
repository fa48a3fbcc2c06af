/*
 * Centres the subtitle list on the current line once, the first time conditions allow. It needs
 * the list to be laid out and shown, to have frames, and not to be under a user drag. After it
 * sets the "SubAutoCenter" flag, later runs skip.
 */
package com.jallarix.kankan.ui.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.media2.AppSettings

class AutoCenterSubtitleTask(
    private val anchor: View,
    private val subtitleListView: PlayerSubtitleListView,
) : Runnable {
    override fun run() {
        if (subtitleListView.binding.rvSubTitle.scrollState != RecyclerView.SCROLL_STATE_DRAGGING
            && subtitleListView.height >= 1
            && subtitleListView.isShown
            && subtitleListView.visibility == View.VISIBLE
            && subtitleListView.subtitleFrames?.isNotEmpty() == true
            && !AppSettings.isFuncGuided("SubAutoCenter")
        ) {
            subtitleListView.autoCenterToCurrent()
            // Auto-centring stays enabled, so the list keeps following playback after this first
            // centring.
            subtitleListView.setAutoCenter(true)
            AppSettings.setFuncGuided("SubAutoCenter", true)
        }
    }
}

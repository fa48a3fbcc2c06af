/*
 * Computes the video's unique identifier on Anko's background context, then hands it to the
 * control view on the UI thread.
 */
package com.jallarix.kankan.ui.activity

import com.jallarix.kankan.model.MediaPlayInfo
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class VideoIdentifierLoader(private val mediaInfo: MediaPlayInfo, private val activity: PlayerActivity)
    : (AnkoAsyncContext<PlayerActivity>) -> Unit {
    override fun invoke(it: AnkoAsyncContext<PlayerActivity>) {
        val videoUniqueIdentifier = mediaInfo.getVideoUniqueIdentifier()
        it.uiThread {
            // If the activity has switched to other media meanwhile, the result is dropped instead
            // of being shown for the wrong video.
            if (mediaInfo == activity.mediaPlayInfo) {
                activity.binding.videoCtrlView.setVideoUniqueIdentifier(videoUniqueIdentifier)
            }
        }
    }
}

/*
 * Function object that passes each auto-segment info it receives straight to the player activity's
 * playback controller.
 */
package com.jallarix.kankan.ui.activity

import com.jallarix.common.model.VideoAutoSegmentInfo

class AutoSegmentApplier(
    private val activity: PlayerActivity
) : (VideoAutoSegmentInfo) -> Unit {
    override fun invoke(it: VideoAutoSegmentInfo) {
        activity.playbackController.setSegmentInfo(it)
    }
}

package com.jallarix.kankan.ui.activity

import com.jallarix.common.model.SubTitleFrame

/**
 * Applies the given subtitle frames to the player's subtitle view.
 */
internal class ApplySubtitlesAction(
    private val activity: PlayerActivity,
    private val subtitles: List<SubTitleFrame>
) : (PlayerActivity) -> Unit {
    override fun invoke(player: PlayerActivity) = player.applySubtitles()

    private fun PlayerActivity.applySubtitles() {
        // Uses the activity given at construction, not the receiver passed to invoke.
        PlayerActivity.getSubtitleView(activity).setSubtitleFrames(subtitles)
    }
}

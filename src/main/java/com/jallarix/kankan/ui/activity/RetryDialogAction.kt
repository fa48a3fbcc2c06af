/*
 * Asks the user what to do after subtitles fail to load. Retry calls reloadSubtitles. Cancel
 * applies the subtitle frames captured at construction to the subtitle view.
 */
package com.jallarix.kankan.ui.activity

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jallarix.common.model.SubTitleFrame
import app.translation.showStyledDialog

/**
 * Show subtitle retry dialog action
 */
internal class RetryDialogAction(
    private val activity: PlayerActivity,
    private val subFrames: List<SubTitleFrame>
) : (PlayerActivity) -> Unit {
    /**
     * The dialog and both buttons use the constructor's activity, not the invoked player.
     */
    override fun invoke(player: PlayerActivity) = player.showRetryDialog()

    private fun PlayerActivity.showRetryDialog() {
        MaterialAlertDialogBuilder(activity)
            .setTitle("提示")
            .setMessage("字幕加载失败，是否重新加载？")
            .setPositiveButton("重试") { dialog, which ->
                PlayerActivity.reloadSubtitles(activity)
                dialog.dismiss()
            }
            .setNegativeButton("取消") { dialog, which ->
                PlayerActivity.getSubtitleView(activity).setSubtitleFrames(subFrames)
                dialog.dismiss()
            }
            .showStyledDialog()
    }
}

/*
 * Loads a media item's episodes and decides whether the player can stay open. Two IO steps run one
 * after the other: a locale availability check, then the episode fetch. Back on the caller's
 * context, the loading dialog is hidden. A failed check, or an unavailable result, shows a toast
 * and finishes the activity, unless AppSettings forces all resources for the unavailable case.
 * Otherwise the episode list is stored on mediaInfo and passed to the control view.
 */
package com.jallarix.kankan.ui.activity

import android.widget.Toast
import com.jallarix.common.model.ResultInfo
import com.jallarix.kankan.model.KannMediaInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.toast.view.ToastFactory as ToastUtils
import app.media2.AppSettings

/**
 * Media loading task for PlayerActivity.
 * Checks locales availability and loads the episode list.
 *
 * @param showLoading Whether to show loading dialog
 * @param activity The PlayerActivity instance
 * @param mediaInfo The media info to load
 * @param episodeIndex The episode index to play
 */
suspend fun MediaLoadingTask(
    showLoading: Boolean,
    activity: PlayerActivity,
    mediaInfo: KannMediaInfo,
    episodeIndex: Int
) {
    if (showLoading) {
        activity.showLoading("")
    }
    // With autoPlay off no check is made and a success holding true is used, so neither finish
    // branch below can fire.
    val localesAvailableResult = withContext(Dispatchers.IO) {
        if (activity.autoPlay) {
            mediaInfo.checkLocalesAvailable()
        } else {
            ResultInfo.newSuccessInfo(true)
        }
    }

    val resp = withContext(Dispatchers.IO) {
        activity.fetchEpisodes(mediaInfo, episodeIndex)
    }

    if (showLoading) {
        activity.dismissLoading()
    }

    if (!localesAvailableResult.isSuccess) {
        val error = localesAvailableResult.error
        if (!error.isNullOrBlank()) {
            ToastUtils.makeText(
                activity,
            localesAvailableResult.error ?: "",
                Toast.LENGTH_LONG
            ).show()
        }
        // Returning right after finish keeps fetched episodes from being applied to a closing
        // activity.
        activity.finish()
        return
    } else if (localesAvailableResult.data != true && !(AppSettings.instance.isForceShowAllResources)) {
        ToastUtils.makeText(
            activity,
            "因为版权原因该视频内容暂时无法提供，请换一个试试吧",
            Toast.LENGTH_LONG
        ).show()
        activity.finish()
        return
    }

    if (resp.isSuccess && !resp.data.isNullOrEmpty()) {
        val episodes = resp.data
        mediaInfo.episodeInfos = episodes?.toMutableList()
        if (showLoading && !episodes.isNullOrEmpty()) {
            // Playback starts only when showLoading was true, and episodeIndex must fall within
            // the fetched list.
            activity.playEpisode(
                episodes[episodeIndex],
                episodeIndex
            )
        }
        val binding = activity.binding
        binding.videoCtrlView.setMediaInfo(mediaInfo, episodeIndex)
    } else if (activity.mediaEpisode == null) {
        // Failure closes the player only when no episode is already set, so a failed reload leaves
        // current playback running.
        ToastUtils.makeText(
            activity,
            "数据加载失败" + if (resp.error.isNullOrBlank()) "" else "，${resp.error}",
            Toast.LENGTH_LONG
        ).show()
        activity.finish()
    }
}

/*
 * Receives the player controller's callbacks through IPlayerControlor and passes them on to the
 * activity's control view and state. Once the original subtitles arrive, it restores a saved
 * auto-segment record for the current video URL, then starts playback if the activity has resumed.
 * When the line-visibility or repeat mode changes, it updates the activity and opens a chooser
 * whose pick goes back to the controller. Progress callbacks refresh the progress bar and record
 * the position once per whole-second change. A next-episode request moves a series to the
 * following episode and posts an event.
 */
package com.jallarix.kankan.ui.activity

import app.config2.LanguageConfig
import app.database.VideoPlayRecordStore
import app.media.PlayerSettings
import app.media2.AppSettings
import app.media2.DownloadVipDialogs
import app.translation.showStyledDialog
import app.utils2.EventBusHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jallarix.common.model.IPlayerControlor
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.SubTitleLanguage
import com.jallarix.kankan.model.TimeRange
import com.jallarix.common.model.VideoAutoSegmentInfo
import com.jallarix.kankan.model.EventEpisodePositionChanged
import com.jallarix.kankan.model.VideoPlayRecord
import java.util.ArrayList
import java.util.TreeSet
import kotlin.math.abs

class PlayerControlHandler(private val activity: PlayerActivity) : IPlayerControlor {
    internal var lastLineVisible: Int? = null
    private var lastPlayRecycleMode: Int? = null

    override fun onItemProgress(curPlayIndex: Int, curPlayData: SubTitleFrame, progress: Float) {
        // Acts only when the index differs from the stored one, so repeated progress ticks within
        // the same frame cause one call, not one per tick.
        if (curPlayIndex != activity.pendingCount) {
            activity.pendingCount = curPlayIndex
            activity.onVipRequired()
        }
    }

    override fun onCurrentPlaySubTitleChanged(curPlayData: SubTitleFrame?) {
        activity.binding.videoCtrlView.setCurrentSubtitle(curPlayData, activity.playbackController.singleLoopCount)
    }

    override fun onCurrentShowSubTitleChanged(curShowData: SubTitleFrame?) {
        activity.binding.videoCtrlView.setCurrentSubtitle(curShowData, activity.playbackController.singleLoopCount)
    }

    override fun onOriginSubTitlesChanges(originLines: List<SubTitleFrame>) {
        // The view receives its own copy, so later changes to the caller's list do not reach the
        // view's list.
        val copySubLine = originLines.toMutableList()
        activity.binding.videoCtrlView.setAllSubtitles(copySubLine)
        if (originLines.isNotEmpty()) {
            // A segment already held by the controller is never overwritten; the saved record is
            // consulted only while none is set.
            if (activity.playbackController.getSegmentInfo() == null && activity.videoUrlInfo != null) {
                //检查是否有自动打点记录
                var autoSegmentInfo: VideoAutoSegmentInfo? = null
                val videoPlayRecord: VideoPlayRecord? =
                    if (activity.videoUrlInfo?.videoUrl.isNullOrBlank()) null else {
                        VideoPlayRecordStore.findByVideoUrl(
                            activity.videoUrlInfo?.videoUrl ?: ""
                        )
                    }
                if (videoPlayRecord != null) {
                    autoSegmentInfo = videoPlayRecord.videoAutoSegmentInfo
                }
                if (autoSegmentInfo != null) {
                    activity.playbackController.setSegmentInfo(autoSegmentInfo)
                }
            }
        }
        // 现在已经加载好字幕了
        if (activity.isHaveResumed()) {
            // Playback is started here rather than on resume alone, so it waits until both the
            // subtitles are loaded and the activity has resumed.
            activity.videoView?.startPlay()
        }
    }

    override fun onPlaySubTitlesChanges(playSubLines: List<SubTitleFrame>) {
        activity.binding.videoCtrlView.setShowSubtitles(playSubLines.toMutableList())
    }

    override fun onAutoSegmentChanged(videoAutoSegmentInfo: VideoAutoSegmentInfo?) {
        activity.binding.videoCtrlView.setVideoAutoSegmentInfo(videoAutoSegmentInfo)
    }

    override fun onNoCollectedData() {
        showStyledDialog(
            MaterialAlertDialogBuilder(activity)
                .setTitle("提示")
                .setMessage("没有标记句子，向左侧滑字幕对句子进行标记")
                .setPositiveButton("OK") { dialog, _ ->
                    dialog.dismiss()
                })
    }

    override fun onOnlyPlayCollectedChanged(isOnlyPlayCollected: Boolean) {
    }

    override fun onLineVisibleChanged(lineVisible: Int) {
        activity.setControlLineVisible(lineVisible)
        if (AppSettings.isModeSwitchShowDialog) {
            if (lastLineVisible == null || lastLineVisible != lineVisible) {
                // TreeSet keeps the modes in ascending order, so the labels follow the numeric
                // mode order. Without the line-count flag, only modes 0 and 3 are offered,
                // labelled "显示" and "隐藏".
                val supportModes: TreeSet<Int> =
                    if (activity.playbackController.subtitleLineCountGreT2) {
                        PlayerSettings.getSubtitleLineVisible()
                    } else {
                        TreeSet<Int>().apply {
                            add(0)
                            add(3)
                        }
                    }
                val modeNames = supportModes.mapTo(ArrayList<String>(4)) { getLineVisibleLabel(activity, it) }
                // The selection is found by label. For example, lineVisible 1 against the set {0,
                // 3} finds no match and gives -1.
                val selIndex = modeNames.indexOf(getLineVisibleLabel(activity, lineVisible))

                DownloadVipDialogs.showModeChooser(
                    activity, "字幕切换", modeNames, selIndex,
                    TrackSelectionHandler(selIndex, supportModes, this@PlayerControlHandler, activity)
                )
            }
        }
        // The field is internal and is cleared after every call, so a value stored before this
        // callback suppresses the chooser for this one call only.
        lastLineVisible = null
    }

    override fun onSingleLoopRepeatNum(num: Int) {
        activity.binding.videoCtrlView.setSingleLoopRepeatNum(num)
    }

    override fun onSingleLoopFollowProgress(progress: Int) {
        // A value of exactly 100 hides the progress bar; any other value shows it with that
        // number.
        if (progress == 100) {
            activity.binding.videoCtrlView.hideMuteProgress()
        } else {
            activity.binding.videoCtrlView.showMuteProgress(progress)
        }
    }

    override fun onAbRepeatModeChanged(abRepeatTime: TimeRange?) {
        activity.binding.videoCtrlView.setAbRepeatMode(abRepeatTime)
    }

    override fun onSpeedLoopModeChanged(isSpeedLoopMode: Boolean) {
    }

    override fun onSkipSpaceChanged(isSkipSpace: Boolean) {
        activity.binding.videoCtrlView.setSkipSpace(isSkipSpace)
    }

    override fun onSpeechModeChanged(isSpeechMode: Boolean) {
    }

    override fun onSpeechModeProgress(progress: Float) {
        activity.binding.videoCtrlView.setSpeechModeProgress(progress)
    }

    override fun onSpeechModeStatusChanged(speechModeStatus: Int) {
        activity.binding.videoCtrlView.setSpeechModeStatus(speechModeStatus)
    }

    override fun onPlayProgress(time: Long, duration: Long) {
        activity.binding.videoCtrlView.updateProgress(time, duration)
        //判断试看是否结束
        if (activity.coverMode == 1) {
            activity.kannMediaInfo?.isTryWatchFinished(time, activity.episodeIndex, PointsDialogResult(activity))
        } else if (activity.coverMode == 0) {
            val now = System.currentTimeMillis()
            // Only the timestamp is refreshed, at most once per 1000 ms of wall-clock time between
            // progress calls.
            if (now - activity.lastCheckTime > 1000) {
                activity.lastCheckTime = now
            }
        }
        // Both values are truncated to whole seconds before comparing. For example, 5400 vs 4900
        // gives 5 − 4 = 1 and saves, but 5900 vs 5100 gives 0 and does not, although they are 800
        // ms apart.
        if (abs(time / 1000 - activity.savedPosition / 1000) >= 1) {
            activity.savedPosition = time
            activity.onVipRequired()
        }
    }

    override fun onPlayRecycleModeChanged(playRecycleMode: Int) {
        activity.setPlayRecycleMode(playRecycleMode)
        if (lastPlayRecycleMode == null || lastPlayRecycleMode != playRecycleMode) {
            val modes = arrayListOf(0, 1, 2)
            val modeNames = modes.map { getRecycleModeLabel(it) }
            // Because the list is 0, 1, 2, the index equals the mode itself; any other mode gives
            // -1.
            val selIndex = modes.indexOf(playRecycleMode)

            DownloadVipDialogs.showModeChooser(activity, "重复模式", modeNames, selIndex) { which ->
                if (selIndex != which) {
                    val mode = modes[which]
                    lastPlayRecycleMode = mode
                    activity.playbackController.setPlayRecycleMode(mode)
                }
            }
        }
        lastPlayRecycleMode = null
    }

    //播放下一集
    override fun onHandlePlayNextEpisode(): Boolean {
        var handled = false
        // Only coverMode 1 can advance; every other mode returns false, leaving the request
        // unhandled.
        when (activity.coverMode) {
            1 -> {
                // With 5 episodes, index 3 passes (3 < 4) and plays index 4, while index 4 fails.
                // A null episode list counts as size 0, giving -1, so the check fails.
                if (activity.kannMediaInfo?.isSeriesMedia() == true && activity.episodeIndex < (activity.kannMediaInfo?.episodeInfos?.size
                        ?: 0) - 1
                ) {
                    activity.playEpisode(
                        activity.kannMediaInfo?.episodeInfos!![activity.episodeIndex + 1],
                        activity.episodeIndex + 1
                    )
                    handled = true
                    // activity.episodeIndex is read after playEpisode, so the event carries the
                    // index as it stands once the switch has been made.
                    EventBusHelper.postEvent(
                        EventEpisodePositionChanged(
                            activity.kannMediaInfo?.id ?: "",
                            activity.episodeIndex
                        )
                    )
                }
            }
        }
        return handled
    }

    companion object {
        private fun getLineVisibleLabel(activity: PlayerActivity, lineVisible: Int): String {
            // Mode 0 depends on the line-count flag. Modes 1 and 2 show the source and target
            // language names, and every other value reads "隐藏".
            return when (lineVisible) {
                0 -> {
                    // This return exits the function directly instead of yielding a value from the
                    // when branch.
                    return if (activity.playbackController.subtitleLineCountGreT2) "双语" else "显示"
                }
                1 -> {
                    SubTitleLanguage.getLanguageName(LanguageConfig.sourceLanguage)
                }
                2 -> {
                    SubTitleLanguage.getLanguageName(LanguageConfig.targetLanguage)
                }
                else -> "隐藏"
            }
        }

        private fun getRecycleModeLabel(mode: Int): String {
            // Any mode other than 1 or 2, including 0, is labelled "关闭".
            return when (mode) {
                1 -> {
                    "仅播放"
                }
                2 -> {
                    "播放并跟读"
                }
                else -> "关闭"
            }
        }
    }
}

package com.jallarix.kankan.ui.view

import android.view.View
import android.widget.ImageView
import app.config.AppEnvironment
import app.media.JsonUtil
import app.media2.AppSettings
import app.media2.DownloadVipDialogs
import app.utils2.EventBusHelper
import app.utils2.TimeUtils
import com.jallarix.common.model.EventNoteClickAiExplain
import com.jallarix.kankan.logic.VipFuncManager
import com.jallarix.kankan.model.EventGoToAddSubtitleActivity
import com.jallarix.kankan.model.WebAiData
import com.jallarix.kankan.ui.activity.KanKanWebviewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoCtrlView {

    private suspend fun showAiExplain(mView: VideoCtrlView, url: String, arg: EventNoteClickAiExplain) {
        // The URL is resolved in the caller's context; only the activity start runs on the main
        // thread.
        val realUrl = AppEnvironment.analyzeText(url)
        withContext(Dispatchers.Main) {
            KanKanWebviewActivity.start(
                mView.context,
                realUrl,
                "",
                JsonUtil
                    .toJson(
                        WebAiData(
                            arg.frame.id,
                            url,
                            mView.getVideoUniqueIdentifierOf(),
                            mView.getCurrentTitleOf(),
                            TimeUtils.formatHmsMillis(arg.frame.startTime),
                            TimeUtils.formatHmsMillis(arg.frame.endTime)
                        )
                    )
            )
        }
    }

    private class SubtitleToggleClickListener constructor(
        private val anchor: View,
        private val videoCtrl: VideoCtrlView
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val subtitleToggleTagsButton = anchor as ImageView
            if (videoCtrl.isPlaying()) {
                val appSettings = AppSettings
                // Tips only appear while playing. The subtitle tip comes first; the media info tip
                // appears only on a later click, after the subtitle tip flag is set.
                if (!appSettings.isSubtitleMenuTipShown) {
                    // 仅显示一次字幕提示
                    if (videoCtrl.binding.videoSubtitleView.isTipAvailable()) {
                        videoCtrl.binding.videoSubtitleView.showTip()
                        appSettings.isSubtitleMenuTipShown = true
                        // Returns so the controls stay visible under the tip.
                        return
                    }
                } else if (!appSettings.isMediaExportShown) {
                    // 仅显示一次媒体信息提示
                    videoCtrl.binding.mediaInfoView.showTip()
                    appSettings.isMediaExportShown = true
                    return
                }
            }
            videoCtrl.ctrlCallback?.hideControls()
        }
    }

    /**
     * 切换录音模式；找不到字幕时跳转到添加字幕页面。
     */
    private class SubtitleAddClickListener constructor(
        private val anchor: View,
        private val videoCtrl: VideoCtrlView
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val subtitleAddButton = anchor as ImageView
            if (VipFuncManager.tryUseFunction(15)) {
                // In record mode a click only turns the mode off, with no subtitle lookup.
                if (videoCtrl.isRecordVoiceMode()) {
                    videoCtrl.setRecordVoiceModeOf(!videoCtrl.isRecordVoiceMode())
                } else {
                    val videoUniqueIdentifier = videoCtrl.getVideoUniqueIdentifierOf()
                    // A blank identifier makes the click do nothing.
                    if (videoUniqueIdentifier.isNullOrBlank().not()) {
                        if (videoCtrl.currentSubtitle != null) {
                            videoCtrl.setRecordVoiceModeOf(!videoCtrl.isRecordVoiceMode())
                        } else {
                            // Picks the first frame that has not ended at the current position,
                            // else the last frame, so a position past the end still gets a
                            // subtitle. No frames at all sends the user to add subtitles.
                            val frame = videoCtrl.ctrlCallback?.getSubtitleFrames()?.firstOrNull {
                                it.endTime > videoCtrl.getCurPosition()
                            } ?: videoCtrl.ctrlCallback?.getSubtitleFrames()?.lastOrNull()
                            frame?.let {
                                // The subtitle is set before record mode is switched on.
                                videoCtrl.currentSubtitle = it
                                videoCtrl.ctrlCallback?.showSubtitle(it)
                                videoCtrl.setRecordVoiceModeOf(!videoCtrl.isRecordVoiceMode())
                            } ?: run {
                                EventBusHelper.postEvent(EventGoToAddSubtitleActivity(true))
                            }
                        }
                    }
                }
            } else {
                // Shown when function 15 is refused.
                DownloadVipDialogs.showVipFunctionDialog(subtitleAddButton.context, 15)
            }
        }
    }

    private class ShelterClickListener constructor(
        private val anchor: View,
        private val videoCtrl: VideoCtrlView
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val shelterTagsButton = anchor as ImageView
            videoCtrl.setShowShelter(!videoCtrl.isShowShelter())
        }
    }
}

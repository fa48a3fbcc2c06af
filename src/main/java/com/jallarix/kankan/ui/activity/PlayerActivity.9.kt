package com.jallarix.kankan.ui.activity

import android.graphics.Bitmap
import android.view.KeyEvent
import app.database.MediaEpisodeRecordStore
import app.database.SpeechScoreStore
import app.http.callback.DownloadManager
import app.http.callback.WatchTimeTracker
import app.http.callback.showLoginIfNeeded
import app.media.JsonUtil
import app.media2.AppSettings
import app.media2.HttpHelper
import ext.orFalse
import ext.orZero
import org.jetbrains.anko.internals.AnkoInternals
import app.toast.view.ToastFactory as ToastUtils
import app.translation.showStyledDialog
import app.utils2.AppActivityTracker
import app.utils2.AppIntents
import app.utils2.AppLogger
import aliyun.filelist.BaiduAuthManager
import com.solratra.common.ui.activity.base.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalberix.databinding.ActivityPlayerBinding
import com.jallarix.kankan.logic.VideoTranscodeManager
import com.jallarix.kankan.model.IVideoView
import com.jallarix.kankan.model.KannMediaInfo
import com.jallarix.kankan.model.MediaEpisode
import com.jallarix.kankan.model.VideoLocalFileInfo
import com.jallarix.kankan.model.VideoUrlInfo
import com.jallarix.logic.AccountManager
import java.io.File

class PlayerActivity : BaseActivity() {

    @Retention(AnnotationRetention.RUNTIME)
    annotation class VideoPlayerType {
        companion object {
            /**
             * Unknown is -1, Exo is 0 and Vlc is 1.
             */
            const val Unknown = -1
            const val Exo = 0
            const val Vlc = 1
        }
    }

    private lateinit var binding: ActivityPlayerBinding
    private var videoView: IVideoView? = null
    private var kannMediaInfo: KannMediaInfo? = null
    private var mediaEpisode: MediaEpisode? = null
    private var localFileInfo: VideoLocalFileInfo? = null
    private var videoUrlInfo: VideoUrlInfo? = null

    private var coverMode: Int = 0

    private var episodeIndex: Int = 0

    private var coverBitmap: Bitmap? = null

    private var isRetrying: Boolean = false
    private var autoPlay = true
    private var loadingFlag = false
    private var preparedFlag = false
    private var downloadFlag = false
    private lateinit var playbackCallback: PlaybackCallback
    private lateinit var ctrlListener: CtrlListener
    private lateinit var frameListener: VolumeUpLongPressHandler
    private lateinit var eventListener: VolumeDownLongPressHandler

    override fun onDestroy() {
        super.onDestroy()
        unbindPlayerService()
        val videoId = binding.videoCtrlView.videoUniqueIdentifier

        if (videoId != null) {
            SpeechScoreStore.closeStore(videoId)
        }

        // Position and duration are read before onLifecycleDestroy so the saved progress reflects
        // the moment of exit.
        val currentPosition = videoView?.mediaCurrentTime.orZero()
        val duration = videoView?.mediaDuration.orZero()
        val videoWidth = binding.videoCtrlView.videoWidth
        val videoHeight = binding.videoCtrlView.videoHeight

        videoView?.onLifecycleDestroy()
        WatchTimeTracker.resetTracking("onDestroy", coverMode)
        // A zero duration, for example when nothing was loaded, skips both saves.
        if (duration > 0) {
            saveWatchProgress(currentPosition.toInt(), duration.toInt(), videoWidth, videoHeight, true)
            saveRecentlyWatched(currentPosition.toInt(), duration.toInt())
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        AppLogger.debug("HeadsetCtrl  activity  onKeyDown  $keyCode  ${event?.action}")
        if (AppSettings.getISoundKeyDoubleClickNextSub()) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                // Key repeats arrive while the key is held, so the flag makes start() run once per
                // press. onKeyUp clears it.
                if (!downloadFlag) {
                    frameListener.start()
                }
                downloadFlag = true
                // Returning true consumes the key, so the system volume does not change while this
                // setting is on.
                return true
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) { // 声音减小
                if (!preparedFlag) {
                    eventListener.start()
                }
                preparedFlag = true
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        AppLogger.debug("HeadsetCtrl  activity  onKeyUp  $keyCode  ${event?.action}")
        if (AppSettings.getISoundKeyDoubleClickNextSub()) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                playbackCallback.stop()
                frameListener.stop()
                downloadFlag = false
                return true
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                ctrlListener.stop()
                eventListener.stop()
                preparedFlag = false
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onPause() {
        // 从播放器获取当前帧作为封面图
        try {
            videoView?.let { player ->
                val position = player.mediaCurrentTime
                val duration = player.mediaDuration
                // 视频进度大于1秒且未播放完成时，获取当前帧
                if (position > 1000 && position < (duration * 0.90)) {
                    // The frame is taken before stopPlay and onLifecyclePause below.
                    coverBitmap = player.getCurrentFrame()
                }
            }
        } catch (e: Exception) {
            // A failed frame grab must not stop the rest of onPause.
            e.printStackTrace()
        }

        if (AppSettings.isPlayerBackgroundAutoPause) {
            // This records whether playback was running, so onResume restarts only what the pause
            // stopped.
            loadingFlag = (videoView?.isPlaying).orFalse()
            if (loadingFlag) {
                videoView?.stopPlay()
            }
        } else {
            loadingFlag = false
        }
        super.onPause()
        videoView?.onLifecyclePause()
    }

    override fun onResume() {
        super.onResume()
        videoView?.onLifecycleResume()
        if (loadingFlag) {
            videoView?.startPlay()
            loadingFlag = false
        }
        
        if (isRetrying) {
            // The flag is cleared before the refresh so it runs once per resume.
            isRetrying = false
            BaiduAuthManager.refreshUserInfo()
        }

        // 重新应用音量设置
        applyVolumeAmplification()
    }

    override fun onStart() {
        super.onStart()
        videoView?.onLifecycleStart()
    }

    override fun onStop() {
        super.onStop()
        videoView?.onLifecycleStop()
    }

    companion object {

        @JvmStatic
        fun playKannMedia(
            kannMediaInfo: KannMediaInfo,
            currentPlayPosition: Int?,
            checkCopyright: Boolean
        ) {
            if (AccountManager.getAccount() == null) {
                // A guest (no account) with 1000 * 60 * 60 = 3,600,000 ms, one hour, of total
                // watch time gets the login prompt instead of playback.
                if (WatchTimeTracker.getTotalWatchTime() >= 1000 * 60 * 60) {
                    showLoginIfNeeded()
                    return
                }
            }
            var position = currentPlayPosition ?: 0
            // The saved episode position is looked up only when the caller passed no position for
            // a series; an explicit 0 is kept as is. The id must be non-null here or `!!` throws.
            if (currentPlayPosition == null && kannMediaInfo.isSeriesMedia()) {
                val recordStore = MediaEpisodeRecordStore
                val mediaEpisodeRecord = recordStore.findByMediaId(kannMediaInfo.id!!)
                position = mediaEpisodeRecord?.episodePosition.orZero()
            }
            // With no top activity, nothing is launched.
            val activity = AppActivityTracker.getTopActivity() ?: return
            // Any existing player is finished before launching, so at most one PlayerActivity
            // stays on the stack.
            AppActivityTracker.finishActivity(PlayerActivity::class.java)

            val params = arrayOf(
                "MediaType" to 1,
                "MediaInfo" to kannMediaInfo,
                "CurrentPlayPosition" to position,
                "CheckCopyright" to checkCopyright
            )
            AnkoInternals.internalStartActivity(
                activity, PlayerActivity::class.java, params
            )
        }

        @JvmStatic
        fun playEpisode(
            episode: MediaEpisode, episodeTitle: String?, currentPlayPosition: Int = 0
        ) {
            val activity = AppActivityTracker.getTopActivity() ?: return
            AppActivityTracker.finishActivity(PlayerActivity::class.java)

            val params = arrayOf(
                "MediaType" to 1,
                "MediaEpisode" to episode,
                "episodeTitle" to episodeTitle,
                "CurrentPlayPosition" to currentPlayPosition
            )
            AnkoInternals.internalStartActivity(
                activity, PlayerActivity::class.java, params
            )
        }

        @JvmStatic
        fun playLocalVideo(videoInfo: VideoLocalFileInfo) {
            val activity = AppActivityTracker.getTopActivity() ?: return

            // 先检查视频是否正在转码
            val transcodeManager = VideoTranscodeManager

            // 如果已在转码队列中，跳转到转码管理页面
            if (transcodeManager.getTaskInfo(videoInfo.videoFilePath) != null) {
                AppIntents.openActivity(activity, VideoTranscodeManagerActivity::class.java)
                return
            }

            // 如果视频正在转码，显示提示
            if (transcodeManager.isCurrentTask(videoInfo.videoFilePath)) {
                ToastUtils.makeText(activity, "此视频正在转码，请等待任务执行完成").show()
                return
            }

            // 视频未在转码，打开播放器
            AppActivityTracker.finishActivity(PlayerActivity::class.java)

            val params = arrayOf(
                "MediaType" to 0,
                "LocalFileVideo" to JsonUtil.toJson(videoInfo)
            )
            AnkoInternals.internalStartActivity(
                activity, PlayerActivity::class.java, params
            )
        }

        /**
         * 播放网络URL视频
         */
        @JvmStatic
        fun playUrlVideo(netUrl: VideoUrlInfo) {
            // 检查视频地址是否有效
            if (!netUrl.isValid && (DownloadManager.getDownloadInfo(netUrl.videoUrl.orEmpty(), netUrl.thirdId)
                    ?.takeIf { it.status == 2 && File(it.filePath).exists() } == null)
            ) {
                // The dialog uses the top MVP activity. If there is none, nothing is shown and
                // nothing plays.
                val activity = AppActivityTracker.getTopMvpActivity() ?: return

                // 根据不同的视频源类型显示不同的提示信息
                val message = when {
                    netUrl.isBaiduNetdisk -> "视频流地址已失效，请重新进入百度网盘文件列表后选择文件进行播放。"
                    netUrl.isAliyunNetdisk -> "视频流地址已失效，请重新进入阿里云盘文件列表后选择文件进行播放。"
                    netUrl.isYoutube -> "该youtube视频流地址已失效"
                    else -> "视频流地址已失效"
                }

                MaterialAlertDialogBuilder(activity).setTitle("提醒").setMessage(message)
                    .setNegativeButton("知道了") { di, _ ->
                        di.dismiss()
                    }.apply {

                    // 如果是百度网盘视频，显示前往网盘按钮
                    if (netUrl.isBaiduNetdisk) {
                        setPositiveButton("去百度网盘") { di, _ ->
                            BaiduNetdiskFileListActivity.open(activity)
                            di.dismiss()
                        }
                    } else if (netUrl.isAliyunNetdisk) {
                        setPositiveButton("去阿里云盘") { di, _ ->
                            AliyunNetdiskDrivesActivity.open(activity)
                            di.dismiss()
                        }
                    }
                }.showStyledDialog()
                return
            }

            // 确保User-Agent请求头存在
            if (netUrl.videoRequestHeaders == null) {
                netUrl.videoRequestHeaders = mutableMapOf()
            }
            if (!netUrl.videoRequestHeaders.orEmpty().containsKey("User-Agent")) {
                netUrl.videoRequestHeaders?.put("User-Agent", HttpHelper.getUserAgent())
            }

            val activity = AppActivityTracker.getTopActivity() ?: return
            AppActivityTracker.finishActivity(PlayerActivity::class.java)

            val params = arrayOf(
                "MediaType" to 2,
                "UrlVideo" to JsonUtil.toJson(netUrl)
            )
            AnkoInternals.internalStartActivity(activity, PlayerActivity::class.java, params)
        }

    }
}

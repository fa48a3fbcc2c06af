package com.jallarix.kankan.ui.activity

import android.content.ComponentName
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.os.IBinder
import app.config.AppEnvironment
import app.media2.MediaExporter
import app.toast.view.ToastFactory as ToastUtils
import app.utils2.AppIntents
import app.utils2.MainThreadExecutor
import app.utils2.SequenceCounter
import util.NumberUtils
import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.databinding.ActivityPlayerBinding
import com.zalberix.databinding.VideoCtrlViewBinding
import com.jallarix.common.model.EventGoToPlayLine
import com.jallarix.common.model.EventSingleLoopRepeatNum
import com.jallarix.common.model.EventSubTitleFrameIndexUpdated
import com.jallarix.common.model.EventSubTitleFrameUpdated
import com.jallarix.common.model.EventSubTitleItemClicked
import com.jallarix.common.model.EventSubtitleFileModified
import com.jallarix.common.model.EventSubtitleFileRenamed
import com.jallarix.kankan.model.EventVipInfoChanged
import com.jallarix.jni.VipNative
import com.jallarix.kankan.StoragePaths
import com.jallarix.kankan.logic.VipFuncManager
import com.jallarix.kankan.model.EventChangeAudioTrack
import com.jallarix.kankan.model.EventChangePlayerSubtitleListCollect
import com.jallarix.kankan.model.EventChangeVideoPlayer
import com.jallarix.kankan.model.EventDownloadInfoUpdated
import com.jallarix.kankan.model.EventEditCurrentPlayerSubtitle
import com.jallarix.kankan.model.EventExportEpisodeAudio
import com.jallarix.kankan.model.EventExportEpisodeAudioAndSub
import com.jallarix.kankan.model.EventExportEpisodeSubtitle
import com.jallarix.kankan.model.EventExportVideoUrlSubtitle
import com.jallarix.kankan.model.EventGoToAddSubtitleActivity
import com.jallarix.kankan.model.EventPlayerCtrlNext
import com.jallarix.kankan.model.EventPlayerCtrlPause
import com.jallarix.kankan.model.EventPlayerCtrlPlay
import com.jallarix.kankan.model.EventPlayerCtrlPlayOrPause
import com.jallarix.kankan.model.EventPlayerCtrlPre
import com.jallarix.kankan.model.EventPlayerNextFrame
import com.jallarix.kankan.model.EventPlayerPreFrame
import com.jallarix.kankan.model.EventPlayerSubtitleDeleted
import com.jallarix.kankan.model.EventStartOrStopPlayer
import com.jallarix.kankan.model.EventTimerCloseFinished
import com.jallarix.kankan.model.EventVideoTranscodeStart
import com.jallarix.kankan.model.IVideoView
import com.jallarix.kankan.model.KannMediaInfo
import com.jallarix.kankan.model.MediaEpisode
import com.jallarix.kankan.model.MediaPlayInfo
import com.jallarix.kankan.model.VideoLocalFileInfo
import com.jallarix.kankan.model.VideoUrlInfo
import com.jallarix.kankan.service.PlayerService
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Player screen driven by EventBus. Every handler is marked ThreadMode.MAIN, so fields here are
 * read and written on the main thread only.
 */
class PlayerActivity : BaseActivity() {
    private var episodeIndex = 0
    private var videoLocalFileInfo: VideoLocalFileInfo? = null
    private var playMode = 0
    private var videoUrlInfo: VideoUrlInfo? = null
    private var mediaInfo: KannMediaInfo? = null
    private var episode: MediaEpisode? = null
    private var videoPath: String? = null
    private var videoView: IVideoView? = null
    private var playInfo: MediaPlayInfo? = null
    private lateinit var binding: ActivityPlayerBinding
    private lateinit var ctrlViewBinding: VideoCtrlViewBinding
    private var playerBinder: PlayerService.PlayerBinder? = null
    private var lastCheckTime = 0L
    private var isServiceBound = false
    private var isPlaying = false
    private var loopRepeatDuration = 0L
    private var controlsShown = false
    private var coverBitmap: Bitmap? = null
    private var screenRotationsEnabled = false
    private var lastClickTime = 0L
    private var currentWordPosition = 0
    private var episodePreparedNotified = false
    private var videoStartNotified = false
    private var hasDelayedFeedbackRequested = false
    private var longPressCount = 0
    private var autoPlay = true

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            isServiceBound = false
            playerBinder = service as PlayerService.PlayerBinder?
            initPlayerFromService()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            isServiceBound = false
            // The binder is dropped on disconnect so later calls cannot reach a service that is
            // gone.
            playerBinder = null
        }
    }
    private var selectMode = false
    private var pendingCount = 0
    private var curWordSelectionStart = 0

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventVipInfoChanged) {
        // The VIP state is refreshed only in play mode 0 and only when the native check accepts
        // the key; any other change is ignored.
        if (playMode == 0 && VipNative.isVip(this, AppEnvironment.getVipKey())) {
            refreshVipState()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSubTitleFrameIndexUpdated) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSubTitleFrameUpdated) {
        playbackController.setCurrentFrame(event.frame)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventSingleLoopRepeatNum) {
        playbackController.updateSingleLoopVolume()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSubtitleFileModified) {
        // Subtitle events carry the uri they refer to; matching it against the current source
        // makes events for other subtitle files a no-op.
        if (event.uris == playbackController.getSubtitleSource()) {
            loadSubtitle()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventChangeAudioTrack) {
        if (videoView != null) {
            if (event.playVideoUri == playInfo?.videoUri) {
                // The track is switched only when it differs from the selected one, so resending
                // the same track does not touch the decoder.
                if (event.trackInfo != videoView?.getSelectedAudioTrackInfo()) {
                    videoView?.changeAudioTrack(event.trackInfo)
                }

                // Playback is resumed after a track change if the player was stopped.
                if (!videoView!!.isStarted()) {
                    videoView?.startPlay()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSubtitleFileRenamed) {
        if (event.oldUri == playbackController.getSubtitleSource()) {
            // The old uri is compared now, but the reload runs 3000 ms later on the main thread.
            MainThreadExecutor.postDelayed({ reloadAfterRename() }, 3000L)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventDownloadInfoUpdated) {
        // Only a download with status 2 that matches the video now playing is switched to; every
        // other update is ignored.
        if (videoView != null && event.downloadInfo.status == 2) {
            val downloadInfo = event.downloadInfo
            val mediaUri = playInfo?.videoUri ?: ""

            if (downloadInfo.isResourceMatch(mediaUri, playInfo?.videoThirdId)) {
                // A missing current time becomes -1. Example: at 0 or unknown the local file
                // starts from the beginning; at 42000 it seeks back to 42000 after the path swap
                // and restart.
                val timePoint = NumberUtils.orDefault(
                    videoView?.getMediaCurrentTime(), -1
                ).toLong()
                videoView?.setMediaPath(event.downloadInfo.filePath)
                videoView?.startPlay()
                if (timePoint > 0) {
                    playbackController.seekTo(timePoint)
                }
                ToastUtils.makeText(this, "已切换到下载的本地文件", 1).show()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventChangeVideoPlayer) {
        // Only a request aimed at the video now shown switches the view type.
        if (videoView != null && event.playVideoUri == playInfo?.videoUri) {
            switchVideoView(event.videoViewType)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventVideoTranscodeStart) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventStartOrStopPlayer) {
        // Gated by VipFuncManager function 12: when refused, the purchase screen opens and
        // playback is not toggled.
        if (!VipFuncManager.tryUseFunction(12)) {
            AppIntents.openActivity(this, BuyVipActivity::class.java)
            onVipRequired()
            return
        }

        // Copied to a local so the null check holds for the calls below.
        val player = videoView
        if (player != null) {
            if (player.isStarted()) {
                player.stopPlay()
            } else {
                player.startPlay()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSubTitleItemClicked) {
        if (event.subtitleUri == playbackController.getSubtitleSource()) {
            playbackController.seekTo(event.frame.startTime)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventExportEpisodeSubtitle) {
        // Export runs only when the episode now playing has the requested id.
        val curEpisode = mediaInfo?.episodeInfos?.get(episodeIndex)
        if (curEpisode != null && curEpisode.id == event.episodeId) {
            MediaExporter.exportSubtitle(this, playbackController.getOriginSubtitles(), exportFilePath)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayerPreFrame) {
        if (!VipFuncManager.tryUseFunction(12)) {
            AppIntents.openActivity(this, BuyVipActivity::class.java)
            onVipRequired()
            return
        }
        // Play previous subtitle
        playbackController.seekPreviousSubtitle()
        // After a jump, word tracking restarts at the first word of the new line; pendingCount is
        // set to -1 each time.
        currentWordPosition = 0
        pendingCount = -1
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventTimerCloseFinished) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventExportVideoUrlSubtitle) {
        if (videoUrlInfo?.videoUrl == event.videoUrl) {
            MediaExporter.exportSubtitle(this, playbackController.getOriginSubtitles(), exportFilePath)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventExportEpisodeAudio) {
        val curEpisode = mediaInfo?.episodeInfos?.get(episodeIndex)
        if (curEpisode != null && curEpisode.id == event.episodeId) {
            MediaExporter.shareAudio(this, curEpisode.audioUrl ?: "", getAudioFileName(curEpisode), null)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayerNextFrame) {
        if (!VipFuncManager.tryUseFunction(12)) {
            AppIntents.openActivity(this, BuyVipActivity::class.java)
            onVipRequired()
            return
        }
        // Play next subtitle
        playbackController.seekNextSubtitle()
        currentWordPosition = 0
        pendingCount = -1
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventEditCurrentPlayerSubtitle) {
        if (event.curSubtitleUri == playbackController.getSubtitleSource()) {
            openSubtitleEditor()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventPlayerSubtitleDeleted) {
        if (event.curSubtitleUri == playbackController.getSubtitleSource()) {
            // The list is emptied first so lines from the deleted file are gone before embedded
            // subtitles are extracted.
            playbackController.setSubtitles(ArrayList(0))
            extractEmbeddedSubtitles()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayerCtrlPlay) {
        videoView?.startPlay()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventGoToPlayLine) {
        if (event.data.srtxObjectId == playbackController.getSubtitleSource()) {
            playbackController.playSubtitleAt(event.data.position)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayerCtrlPause) {
        videoView?.stopPlay()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayerCtrlPlayOrPause) {
        togglePlay()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventExportEpisodeAudioAndSub) {
        val curEpisode = mediaInfo?.episodeInfos?.get(episodeIndex)
        if (curEpisode?.id == event.episodeId) {
            // Paired with hideLoading in the uiThread block, which runs after the export finishes.
            showLoading("")
            // Export runs off the main thread, the result is handled back on the UI thread
            doAsync {
                val exportPath = exportAudioAndSub(curEpisode, StoragePaths.getExportDir())
                uiThread {
                    hideLoading()
                    MediaExporter.shareAudio(this@PlayerActivity, exportPath, exportFilePath, null)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayerCtrlNext) {
        // Unlike the frame events, these steps have no VIP gate and leave the word counters
        // unchanged.
        playbackController.seekNextSubtitle()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayerCtrlPre) {
        playbackController.seekPreviousSubtitle()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventChangePlayerSubtitleListCollect) {
        playbackController.toggleOnlyPlayCollected()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventGoToAddSubtitleActivity) {
        addSubtitle(event.showDialog)
    }

    companion object {
        /**
         * Request codes come from a shared counter when the class is loaded, so each differs from
         * other codes drawn from the same counter.
         */
        private val PLAYER_ACTIVITY_EXPORT_AUDIO_REQ_CODE = SequenceCounter.nextSequence()
        private val ADD_SUBTITLE_REQ_CODE = SequenceCounter.nextSequence()
    }
}

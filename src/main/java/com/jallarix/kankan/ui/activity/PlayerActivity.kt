package com.jallarix.kankan.ui.activity

import android.content.ComponentName
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.os.IBinder
import android.widget.Toast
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
import android.content.DialogInterface
import com.jallarix.common.model.EventPauseVideoBecauseCover
import com.jallarix.common.model.HttpResult
import com.jallarix.common.model.Result
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.kankan.model.AiGenerateVideoFileInfo
import com.jallarix.kankan.model.EventDownloadCurrentVideo
import com.jallarix.kankan.model.EventExportAudioAndSub
import com.jallarix.kankan.model.EventKannMediaPurchase
import com.jallarix.logic.AccountManager
import com.jallarix.model.EventAccountChanged
import ext.orZero
import app.http.callback.DownloadManager
import app.http.callback.KankanApi.getMediaByEpisode
import app.http.callback.KankanApi.getMediaEpisodes
import app.http.callback.KankanApi.getSubtitleTask
import java.io.File
import app.media.DebouncedTask
import app.media.VolumeController
import app.translation.SubtitlePlayer
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import aliyun.filelist.BaiduAuthManager
import com.zalberix.R
import com.jallarix.common.model.EventActivityClicked
import com.jallarix.common.model.LineVisible
import com.jallarix.common.ui.view.VerticalChoiceButtonView
import com.jallarix.kankan.model.RecentlyWatchRecord
import app.database.RecentlyWatchStore
import app.utils2.AppLogger
import app.utils2.BitmapUtils
import app.utils2.EventBusHelper
import app.util2.FileUtils.INSTANCE as FileUtils2
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.OptIn
import androidx.media3.common.PlaybackException
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlaybackException
import app.http.callback.WatchTimeTracker
import app.media.DataDecryptor
import app.media.MediaUrlChecker
import app.translation.showStyledDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jallarix.kankan.logic.VideoTranscodeManager
import com.jallarix.kankan.model.VideoPlayerListener
import com.jallarix.kankan.ui.view.vlc.VlcVideoView
import com.jallarix.video.exoplayer.ExoVideoView
import kotlin.math.abs
import androidx.lifecycle.lifecycleScope
import com.jallarix.common.model.ResultInfo
import com.jallarix.common.ui.activity.subtitle.SubtitleEditListActivity
import com.jallarix.kankan.util.ExoFileTypeUtil
import app.media2.AppSettings
import app.media2.VideoPathResolver
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import app.config2.StoragePaths
import app.database.LinkedSubTitleStore
import com.arthenica.ffmpegkit.FFprobeKit
import app.config2.LanguageConfig
import app.database.AiSubtitleRecordStore as AIGenerateSubtitleRecordStore
import app.database.VideoPlayRecordStore
import ext.orDefault
import media.ExtractedSubtitleRegistry
import app.media2.FFmpegUtil
import app.media.SubtitleFileManager
import app.util2.FileUtils.INSTANCE as FileUtils
import app.utils2.StringUtils as AppStringUtils
import java.net.URLDecoder
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.view.WindowManager
import async.doAsyncSingleThread
import com.jallarix.common.model.PlayRecycleMode
import com.jallarix.kankan.model.VideoPlayRecord
import ext.orFalse
import app.utils2.HttpUtils
import app.http.callback.showAutoDismissDialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.SeekBar
import android.widget.TextView
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.kankan.model.TimeRange
import com.jallarix.common.model.VideoAutoSegmentInfo
import com.jallarix.common.ui.activity.subtitle.SubTitleNoteListActivity
import com.jallarix.kankan.MyApplication
import com.jallarix.kankan.model.AbRepeatHistory
import com.jallarix.kankan.ui.view.PlayerControl
import app.dialog.AutoSegmentDialog
import app.dialog.PlayerMoreDialog
import app.media.JsonUtil
import app.database.AbRepeatHistoryStore
import util.StringUtils
import app.media2.DownloadVipDialogs
import app.dict.lookup.WordListDialog
import android.view.KeyEvent
import app.database.MediaEpisodeRecordStore
import app.database.SpeechScoreStore
import app.http.callback.showLoginIfNeeded
import app.media2.HttpHelper
import org.jetbrains.anko.internals.AnkoInternals
import app.utils2.AppActivityTracker
import app.utils2.AppInfoUtils
import app.media2.FFmpegListener
import com.jallarix.kankan.model.AISubtitleDetailResponse

/**
 * One activity instance plays one media at a time; mediaPlayInfo, videoView and playbackController
 * must all refer to the same video for the matching checks in the event handlers to hold.
 */
class PlayerActivity : BaseActivity() {
    /**
     * Position in kannMediaInfo.episodeInfos and episodeIDs; the export, download and
     * recently-watched paths all read the current episode through this index, so it must be
     * updated before playEpisode is called.
     */
    var episodeIndex = 0
    private var localFileInfo: VideoLocalFileInfo? = null
    //媒体类型: 0 本地文件, 1 剧集, 2 网络视频
    var coverMode = 0
    var videoUrlInfo: VideoUrlInfo? = null
    var kannMediaInfo: KannMediaInfo? = null
    var mediaEpisode: MediaEpisode? = null
    private var videoPath: String? = null
    /**
     * The current player view; it is replaced as a whole by forceChangeVideoView and is null until
     * initVideoView runs from startPlayback.
     */
    var videoView: IVideoView? = null
    var mediaPlayInfo: MediaPlayInfo? = null
    lateinit var binding: ActivityPlayerBinding
    private lateinit var ctrlViewBinding: VideoCtrlViewBinding
    /**
     * Set only by serviceConnection and cleared on disconnect or unbind; every use goes through ?.
     * so calls made before the service connects are skipped.
     */
    var playerBinder: PlayerService.PlayerBinder? = null
    var lastCheckTime = 0L
    /**
     * Set to true before bindService returns so a second bindPlayerService call cannot bind twice;
     * unbindPlayerService clears it.
     */
    private var isServiceBound = false
    /**
     * Mirrors the player's onStart/onStop callbacks; the account-changed handler uses it to leave
     * a running video alone.
     */
    private var isPlaying = false
    private var loopRepeatDuration = 0L
    /**
     * Pairs refreshVipState and clearPendingReset so enableControls and disableControls each run
     * only when the state actually changes.
     */
    private var controlsShown = false
    /**
     * A frame grabbed in onPause; saveRecentlyWatched writes it as the cover and then clears it on
     * the main thread unless a newer frame replaced it.
     */
    private var coverBitmap: Bitmap? = null
    private var screenRotationsEnabled = false
    private var lastClickTime = 0L
    private var currentWordPosition = 0
    private var episodePreparedNotified = false
    private var videoStartNotified = false
    private var hasDelayedFeedbackRequested = false
    private var longPressCount = 0
    var autoPlay = true

    /**
     * Binds the activity to PlayerService; the binder is cast directly, so the service must return
     * a PlayerService.PlayerBinder.
     */
    private val serviceConnection = object : ServiceConnection {
        // Hands the current playback to the service right away, because playback may already have
        // started before the connection arrived.
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            isServiceBound = true
            playerBinder = service as PlayerService.PlayerBinder?
            onVipRequired()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // The binding stays registered until unbound; the binder is dropped on disconnect so
            // later calls cannot reach a service that is
            // gone.
            playerBinder = null
        }
    }
    private var selectMode = false
    var pendingCount = -1
    private var curWordSelectionStart = 0

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventVipInfoChanged) {
        // Only local-file playback reacts here, and only once the native check reports VIP for the
        // app channel; it then enables the controls.
        if (coverMode == 0 && VipNative.isVip(this, AppInfoUtils.getChannel())) {
            refreshVipState()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSubTitleFrameIndexUpdated) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSubTitleFrameUpdated) {
        // Forwards the updated frame to the controller, which owns the list of frames being shown.
        playbackController.updateSubtitle(event.frame)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventSingleLoopRepeatNum) {
        playbackController.updateSingleLoopVolume()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSubtitleFileModified) {
        // Reloads only when the modified file is the subtitle source being played; edits to other
        // files are ignored.
        if (event.uris == playbackController.subtitleSource) {
            loadSubtitle()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventChangeAudioTrack) {
        // Applies an audio track change made elsewhere only to the same video uri, and only
        // switches track when the selection really differs.
        if (videoView != null) {
            if (event.playVideoUri == mediaPlayInfo?.videoUri) {
                if (event.trackInfo != videoView?.getSelectedAudioTrackInfo()) {
                    videoView?.changeAudioTrack(event.trackInfo)
                }

                // Playback is restarted if the track change left it stopped.
                if (!videoView!!.isStarted()) {
                    videoView?.startPlay()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSubtitleFileRenamed) {
        if (event.oldUri == playbackController.subtitleSource) {
            // Waits 3 seconds before reloading after a rename, then rereads subtitles through the
            // normal lookup rather than the old path.
            MainThreadExecutor.postDelayed({ reloadAfterRename() }, 3000L)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventDownloadInfoUpdated) {
        // Status 2 is the value this activity treats as a finished download, as in playUrlVideo;
        // other statuses are ignored.
        if (videoView != null && event.downloadInfo.status == 2) {
            val downloadInfo = event.downloadInfo
            val mediaUri = mediaPlayInfo?.videoUri ?: ""

            if (downloadInfo.isResourceMatch(mediaUri, mediaPlayInfo?.videoThirdId)) {
                // Keeps the current position so the local copy resumes where streaming stopped; a
                // missing time becomes -1 and skips the seek below. For example, at 42000 ms the
                // file switches and then seeks to 42000.
                val timePoint = NumberUtils.orDefault(
                    videoView?.getMediaCurrentTime(), -1
                ).toLong()
                videoView?.setMediaPath(event.downloadInfo.filePath)
                videoView?.startPlay()
                if (timePoint > 0) {
                    playbackController.seekTo(timePoint)
                }
                ToastUtils.makeText(this, "已切换到下载的本地文件", Toast.LENGTH_LONG).show()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventChangeVideoPlayer) {
        // Switches player only for the video being shown; passing false as isAutoChange lets
        // switchPlayerType show its toast on an unsupported format.
        if (videoView != null && event.playVideoUri == mediaPlayInfo?.videoUri) {
            switchPlayerType(event.videoViewType, false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventVideoTranscodeStart) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventStartOrStopPlayer) {
        // The function check must pass before play/pause is toggled; otherwise the purchase screen
        // opens and the service gets the current state.
        if (!VipFuncManager.tryUseFunction(12)) {
            AppIntents.openActivity(this, BuyVipActivity::class.java)
            onVipRequired()
            return
        }

        val player = videoView
        if (player != null) {
            // Toggles based on isStarted rather than isPlaying, so a started but buffering player
            // is stopped.
            if (player.isStarted()) {
                player.stopPlay()
            } else {
                player.startPlay()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSubTitleItemClicked) {
        if (event.subtitleUri == playbackController.subtitleSource) {
            playbackController.seekTo(event.frame.startTime.toLong())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventExportEpisodeSubtitle) {
        // Exports only if the event's episode id matches the episode at episodeIndex, writing the
        // original frames to the base-name .srt file.
        val curEpisode = kannMediaInfo?.episodeInfos?.get(episodeIndex)
        if (curEpisode != null && curEpisode.id == event.episodeId) {
            MediaExporter.exportSubtitle(this, playbackController.originSubtitles, getExportFilePath())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayerPreFrame) {
        // Same gate as the start/stop handler; without it the subtitle seek is refused.
        if (!VipFuncManager.tryUseFunction(12)) {
            AppIntents.openActivity(this, BuyVipActivity::class.java)
            onVipRequired()
            return
        }
        // Play previous subtitle
        playbackController.seekPreviousSubtitle()
        // Resets the word cursor and pending count so stepping to another subtitle starts from its
        // first word.
        currentWordPosition = 0
        pendingCount = -1
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventTimerCloseFinished) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventExportVideoUrlSubtitle) {
        // Matches on the video URL, so this export only runs in URL mode.
        if (videoUrlInfo?.videoUrl == event.videoUrl) {
            MediaExporter.exportSubtitle(this, playbackController.originSubtitles, getExportFilePath())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventExportEpisodeAudio) {
        val curEpisode = kannMediaInfo?.episodeInfos?.get(episodeIndex)
        if (curEpisode != null && curEpisode.id == event.episodeId) {
            // An episode without an audio URL is passed as an empty string and named with the
            // episode's audio extension.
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
        if (event.curSubtitleUri == playbackController.subtitleSource) {
            openSubtitleEditor()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventPlayerSubtitleDeleted) {
        if (event.curSubtitleUri == playbackController.subtitleSource) {
            // Clears the deleted subtitle first, then tries embedded subtitles, which fall back to
            // the normal lookup.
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
        if (event.data.srtxObjectId == playbackController.subtitleSource) {
            // Jumps to a subtitle line only if the event refers to the subtitle source in use.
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
        val curEpisode = kannMediaInfo?.episodeInfos?.get(episodeIndex)
        // Here curEpisode may be null; the comparison with the event id then fails unless the id
        // is also null.
        if (curEpisode?.id == event.episodeId) {
            showLoading("")
            // Export runs off the main thread, the result is handled back on the UI thread
            doAsync {
                // Reuses a file already in the export folder; otherwise downloads the audio on
                // this background thread.
                val exportPath = downloadEpisodeAudio(curEpisode, com.jallarix.kankan.StoragePaths.exportDir)
                uiThread {
                    dismissLoading()
                    // An empty path is passed when the download fails.
                    MediaExporter.shareAudio(this@PlayerActivity, exportPath ?: "", getAudioFileName(curEpisode), null)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayerCtrlNext) {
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



    private var currentPath: String? = null
    private var resumePosition = 0L
    private var lastActionTime = 0L
    private var isRetrying = false
    private var isPaused = false
    private var isSeeking = false
    private var isLocked = false
    private var retryCount = 0
    private val maxRetry = 3
    private val isLocalSource get() = coverMode == 0
    /**
     * Created on first access, so the controller exists before any handler uses it; every
     * reference goes through playbackController.
     */
    private val lazyValue by lazy { SubtitlePlayer(PlayerControlHandler(this)) }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventAccountChanged) {
        // Ignores the change while a video is playing or after logout; only a login while paused
        // can unlock the media.
        if (isPlaying || AccountManager.account == null) return
        kannMediaInfo?.let { media ->
            media.isFreeOrPurchased(object : Result<Boolean> {
                override fun onResult(result: Boolean) {
                    if (result) {
                        refreshVipState()
                        binding.lyRoot.postDelayed({ videoView?.startPlay() }, 100L)
                    }
                }
                override fun onError(errorInfo: String?, e: Throwable?) { refreshVipState() }
            })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventKannMediaPurchase) {
        // A purchase of another media is ignored.
        if (event.mediaId == kannMediaInfo?.id) {
            refreshVipState()
        }
    }

    private var loadingFlag = false

    private var episodeIndex2 = 6

    private var loopCount = 0


    val playbackController: SubtitlePlayer get() = lazyValue
    /**
     * Debounced handler for volume-down: onFlush with flag 1 lowers the volume by 3, any other
     * flag steps to the previous subtitle on the main thread.
     */
    private val ctrlListener = object : DebouncedTask() {
        override fun onFlush(flag: Int) {
            when (flag) {
                1 -> VolumeController.decreaseVolume(3)
                else -> MainThreadExecutor.runOnMainThread {
                    playbackController.seekPreviousSubtitle()
                }
            }
        }
    }

    /**
     * The volume-up counterpart: flag 1 raises the volume by 3, other flags step to the next
     * subtitle.
     */
    private val playbackCallback = object : DebouncedTask() {
        override fun onFlush(flag: Int) {
            when (flag) {
                1 -> VolumeController.increaseVolume(3)
                else -> MainThreadExecutor.runOnMainThread {
                    playbackController.seekNextSubtitle()
                }
            }
        }
    }

    /**
     * Started from onKeyDown and stopped from onKeyUp for the volume-down key; preparedFlag keeps
     * key repeats from starting it again.
     */
    private val eventListener = VolumeDownLongPressHandler()
    /**
     * Same for volume-up, guarded by downloadFlag.
     */
    private val frameListener = VolumeUpLongPressHandler()
    private var isTranscoding: Boolean = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventDownloadCurrentVideo) {
        // Both the uri and the third-party id must match the current play info before a download
        // is started.
        val currentMediaId = event.mediaPlayInfo.videoUri
        val currentMediaId2 = mediaPlayInfo?.videoUri
        if (currentMediaId == currentMediaId2 && event.mediaPlayInfo.videoThirdId == mediaPlayInfo?.videoThirdId) {
            when (coverMode) {
                1 -> {
                    // Catalog mode downloads the current episode; URL mode downloads the video
                    // URL; local files are not downloaded.
                    val episodeInfo = kannMediaInfo?.episodeInfos?.get(episodeIndex)
                    if (episodeInfo != null) DownloadManager.handleDownloadRequest(episodeInfo, kannMediaInfo!!, true)
                }
                2 -> {
                    videoUrlInfo?.let { DownloadManager.handleDownloadRequest(it, null, true) }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventExportAudioAndSub) {
        val episodeInfo3 = kannMediaInfo?.episodeInfos?.get(episodeIndex)
        val videoUrl = videoUrlInfo?.videoUrl
        // Returns unless the event URL equals either the current video URL or the current
        // episode's media URL.
        if (videoUrl != event.videoUrl && episodeInfo3?.mediaUrl != event.videoUrl) return
        var audioFilePath = event.audioFilePath
        val baseName = getFileBaseName()
        val audioFileOld = File(event.audioFilePath)
        // Give the exported audio the current video's base name when its name does not match yet
        if (!audioFileOld.name.startsWith(baseName, false)) {
            // Renames to the base name with .m4a, e.g. base My_Show_2 gives My_Show_2.m4a; if the
            // rename fails the original path is kept.
            val newFile = File(audioFileOld.parentFile, "$baseName.m4a")
            if (audioFileOld.renameTo(newFile)) {
                audioFilePath = newFile.absolutePath
            }
        }
        recognizeAudio(audioFilePath)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventPauseVideoBecauseCover) {
        videoView?.stopPlay()
    }

    // Prepares playback for the current play type: 1 = kankan media, 0 = plain media, 2 = video url
    private fun applyCoverMode() {
        // Controls are disabled first and are turned back on by refreshVipState once the player is
        // prepared or access is confirmed.
        clearPendingReset()
        when (coverMode) {
            1 -> {
                binding.videoCtrlView.setMediaInfo(kannMediaInfo, episodeIndex)
                if (kannMediaInfo != null) {
                    // A media with no episode IDs has nothing to play, so the activity closes.
                    if (kannMediaInfo?.episodeIDs.isNullOrEmpty()) {
                        finish()
                    } else {
                        loadMediaAndPlay(kannMediaInfo!!, episodeIndex, true)
                    }
                } else if (mediaEpisode != null) {
                    // With only an episode, playback starts at once using the passed title, and
                    // the parent media is then fetched to learn the episode's position; on failure
                    // the episode keeps playing alone.
                    applyMediaPlayInfo(MediaPlayInfo.newKankanPlayInfo(mediaEpisode!!, currentPath ?: "", kannMediaInfo))
                    playbackController.setTimeRanges(mediaEpisode!!.skipTimeRanges)
                    getMediaByEpisode(mediaEpisode!!.id!!, object : HttpResult<KannMediaInfo> {
                        override fun onFail(message: String?, e: java.lang.Exception?) {}

                        override fun onSuccess(data: KannMediaInfo?) {
                            if (data != null) {
                                kannMediaInfo = data
                                // findEpisodeIndex may return a negative value when the episode is
                                // not listed; it is clamped to 0 below.
                                episodeIndex = data.findEpisodeIndex(mediaEpisode!!.id!!)
                                mediaPlayInfo?.iconUrl = data.coverUrl
                                if (episodeIndex < 0) {
                                    episodeIndex = 0
                                }
                                // false here so loadMediaAndPlay does not show the loading state
                                // or restart the episode already playing.
                                loadMediaAndPlay(kannMediaInfo!!, episodeIndex, false)
                            }
                        }
                    })
                } else {
                    finish()
                }
            }
            0 -> {
                binding.videoCtrlView.setMediaUrlInfo(null)
                // Local and URL modes need mediaPlayInfo built in onCreate; they play without skip
                // ranges.
                applyMediaPlayInfo(mediaPlayInfo!!)
                playbackController.setTimeRanges(null)
            }
            2 -> {
                binding.videoCtrlView.setMediaUrlInfo(videoUrlInfo)
                applyMediaPlayInfo(mediaPlayInfo!!)
                playbackController.setTimeRanges(null)
            }
            else -> {
                finish()
            }
        }
    }


    private fun noOp() {}

    private fun reloadAfterRename() { loadSubtitle() }


    private fun openBaiduVip() {
        WebviewActivity.start(this, "https://share.example/sl/guide", "")
        isRetrying = true
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    private fun startAiGenerate(dialog: DialogInterface, which: Int) {
        AddSubtitleActivity.start(this,
            mediaPlayInfo?.name.orEmpty(),
            AiGenerateVideoFileInfo(mediaPlayInfo, videoView?.mediaDuration.orZero()),
            addSubtitleRequestCode)
        dialog.dismiss()
    }












    private var frameIndex: Int = 0



    /**
     * Runs on the single background thread from saveRecentlyWatched; it reads coverBitmap, which
     * the main thread may set at the same time.
     */
    private fun saveCoverForRecord(record: RecentlyWatchRecord) {
        val oldCover = record.videoCover
        // Local files always take the newest frame; other modes keep an existing cover and only
        // fill an empty one.
        val shouldUpdateCover = oldCover.isNullOrBlank()
                || coverMode == 0
        if (shouldUpdateCover && coverBitmap != null) {
            val bitmap = coverBitmap!!
            // A low-contrast frame is not saved and the old cover stays.
            if (BitmapUtils.isLowContrast(bitmap)) {
                return
            }
            // 缩小尺寸
            val maxSide = 800
            // Scales so the longer side is at most 800 px before saving as JPEG.
            val scaledBitmap = BitmapUtils.scaleToMaxSize(coverBitmap, maxSide)
            // Title without spaces plus a millisecond suffix, e.g. title "My Show" gives
            // MyShow_<millis>.jpg, so every save gets a new file name.
            val fileName = record.mediaTitle.replace(" ", "")
                .plus("_" + System.currentTimeMillis() + ".jpg")
            val path = com.jallarix.kankan.StoragePaths.getImagePath(fileName)
            // The record points to the new file before the old one is deleted, so a failed save
            // leaves the old cover in use.
            if (BitmapUtils.saveBitmap(scaledBitmap!!, path, Bitmap.CompressFormat.JPEG)) {
                val oldPath = record.videoCover
                record.videoCover = path
                RecentlyWatchStore.update(record)
                if (!oldPath.isNullOrBlank()) {
                    FileUtils2.deletePath(oldPath)
                }
            }
        }
    }




    var savedPosition = 0L

    private fun resetPlaybackState() {
        binding.videoCtrlView.updateVideoContainerLayout()
    }

    private var durationMs = 0L

    /**
     * Measures each touch from down to up; a release shorter than the long-press timeout counts as
     * a tap and posts EventActivityClicked.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev ?: return super.dispatchTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                durationMs = System.currentTimeMillis()
            }

            MotionEvent.ACTION_UP -> {
                // For example, with a 500 ms timeout a 200 ms press is a tap while a 700 ms press
                // is not; the event goes to super in every case.
                if ((System.currentTimeMillis() - durationMs) < ViewConfiguration.getLongPressTimeout()) {
                    EventBusHelper.postEvent(EventActivityClicked())
                }
            }

            else -> {}
        }
        return super.dispatchTouchEvent(ev)
    }

    fun setControlLineVisible(@LineVisible lineVisible: Int) {
        binding.videoCtrlView.setLineVisible(lineVisible)
    }

    /**
     * Catalog media use the English title with spaces and dots turned into underscores, sanitized,
     * plus "_" and episodeIndex, e.g. "My Show" at index 2 gives My_Show_2 when sanitizing changes
     * nothing; other modes use the play info name in the same way without the index.
     */
    fun getFileBaseName(): String {
        // If the title is null the name becomes just "_" plus the index.
        return kannMediaInfo?.let {
            it.getTitle("en")?.replace(" ", "_")
                ?.replace(".", "_").orEmpty()
                .let { name -> FileUtils2.sanitizeFileName(name) + "_" + episodeIndex }
        } ?: mediaPlayInfo?.name?.replace(" ", "_")?.replace(".", "_")
            .orEmpty()
            .let { FileUtils2.sanitizeFileName(it) }
    }

    /**
     * Replaces the player with the given type and carries the path, headers and player status over
     * from the old view.
     */
    fun forceChangeVideoView(@VideoPlayerType videoViewType: Int) {
        AppLogger.debug("PlayerActivity changeVideoViewForce videoViewType=$videoViewType")
        // The old view is kept until the end so its status can be read and then it is destroyed
        // last; destroying it first would lose the position.
        val oldVideoView = videoView
        videoView = createVideoView(videoViewType)
        binding.videoCtrlView.setVideoView(videoView as View)
        playbackController.setPlayer(videoView!!)
        videoView?.setMediaRequestHeaders(mediaPlayInfo?.videoRequestHeaders)
        videoView?.let { it.setMediaPath(mediaPlayInfo?.getVideoPlayUriFirstDownloaded(it) ?: "") }
        // initVideoPlayerStatus receives null when there was no old view.
        videoView?.initVideoPlayerStatus(oldVideoView?.getVideoPlayerStatus())
        videoView?.startPlay()
        applyVolumeAmplification()
        oldVideoView?.onLifecycleDestroy()
    }

    /**
     * Only for Baidu netdisk URLs carrying the isMyToken=true marker, and only when the stored
     * auth info reports a vipType below 2.
     */
    fun checkBaiduVipUpgrade() {
        if (videoUrlInfo?.isBaiduNetdisk == true) {
            // A null URL counts as not using the user's own token.
            val isMyToken = videoUrlInfo?.videoUrl?.contains("isMyToken=true") ?: false
            if (isMyToken) {
                BaiduAuthManager.getValidAuthInfo()?.let { authInfo ->
                    val vipType = NumberUtils.toInteger(authInfo.vipType)
                    // The upgrade button opens a web guide and sets isRetrying so onResume
                    // refreshes the Baidu user info once.
                    if (vipType < 2) {
                        VerticalChoiceButtonView(this)
                            .setTitle("提醒").setMessage1("非百度网盘超级会员，正在龟速加载文件，升级网盘超级会员后可享高速播放/下载。")
                            .addButton("升级网盘超级会员", R.color.app_light_yellow) {
                                openBaiduVip()
                            }.addButton("知道了", R.color.app_light_blue) {
                                noOp()
                            }.createDialog()
                    }
                }
            }
        }
    }

    /**
     * Used as an annotation on Int parameters and return values; the constants are the values
     * getVideoPlayerType returns and createVideoView accepts.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class VideoPlayerType {

        companion object {

            const val Unknown = -1

            const val Exo = 0

            const val Vlc = 1

        }

    }

    /**
     * Disables the controls if they were enabled; refreshVipState reverses it.
     */
    fun clearPendingReset() {
        if (controlsShown) {
            controlsShown = false
            binding.videoCtrlView.disableControls()
        }
    }




    private var playIndex = 0
    private var sourceIndex = 0
    private var downloadFlag = false
    private var isFirstPlay = true


    /**
     * 初始化视频播放器，传入类型值。
     */
    fun createVideoView(@VideoPlayerType videoViewType: Int): IVideoView {
        // Any type other than Exo builds a VLC view, including Unknown.
        val layout: FrameLayout
        val playerView: IVideoView
        // The Exo view comes from a layout while the VLC view is constructed directly; both are
        // given the video_view id, a black background and full width with wrapped height.
        if (videoViewType == VideoPlayerType.Exo) {
            val view = LayoutInflater.from(this@PlayerActivity).inflate(R.layout.exo_video_view, null) as ExoVideoView
            layout = view
            playerView = view
        } else {
            val view = VlcVideoView(this@PlayerActivity)
            layout = view
            playerView = view
        }

        // 设置ID
        layout.id = R.id.video_view
        // 设置背景颜色
        layout.setBackgroundColor(Color.BLACK)
        // 设置布局参数
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // 添加播放器状态监听器
        playerView.addPlayerStatusListener(object : VideoPlayerListener {
            /**
             * 当视频准备就绪开始播放时触发
             *
             */
            override fun onPrepared() {
                // The controls are enabled on every prepare, which undoes clearPendingReset from
                // applyCoverMode.
                refreshVipState()

                // 判断是否等待了很久才开始播放，决定是否需要弹出下载提示
                if (playStartTime > 0 && DownloadManager.canDownloadNow()
                    && System.currentTimeMillis() - playStartTime > 3 * 1000
                    && coverMode == 2
                ) {
                    // When both flags are set, the prompt is skipped. playStartTime is cleared here
                    // because the early return bypasses the reset at the end of this method.
                    if (!NumberUtils.isNullOrFalse(videoUrlInfo?.isTed)
                        && !NumberUtils.isNullOrFalse(videoUrlInfo?.isYoutube)
                    ) {
                        // playStartTime is set by startPlayback; clearing it makes only the first
                        // prepare after a start able to show the prompt.
                        playStartTime = 0
                        return
                    }

                    // The prompt is offered only when the player actually streams an http URL, not
                    // a downloaded local file.
                    val mediaUri = videoView?.mediaUri?.toString() ?: "";

                    if (mediaUri.startsWith("http")) {
                        val message = "第三方服务器可能不稳定，如果播放等待时间过长，您可以将视频下载到本地后再进行播放。" +
                                "是否立即下载？"
                        // For example, a URL video that takes 5 seconds to prepare gets the
                        // download prompt; one that takes 2 seconds does not.
                        val dialog = MaterialAlertDialogBuilder(this@PlayerActivity)
                            .setTitle("提醒")
                            .setMessage(message)
                            .setPositiveButton("下载") { dialog, _ ->
                                val videoInfo = videoUrlInfo;

                                if (videoInfo != null) {
                                    DownloadManager.startDownload(videoInfo, null)
                                }

                                dialog.dismiss()
                            }
                            .setNegativeButton("取消") { dialog, _ ->
                                dialog.dismiss()
                            }
                        dialog.showStyledDialog()
                    }
                }

                // 重置上次播放时间
                playStartTime = 0;
            }

            /**
             * 当视频正在渲染第一帧图像时触发
             *
             */
            override fun onVideoRenderingStart() {
                binding.videoCtrlView.hideLoading()
            }

            /**
             * 当视频总时长发生变化时触发
             *
             * @param duration 视频总时长（毫秒）
             */
            override fun onDuration(duration: Long) {
                binding.videoCtrlView.setDuration(duration)
            }

            /**
             * 当播放速度发生变化时触发
             *
             * @param speed 新的播放速度
             */
            override fun onSpeedChanged(speed: Float) {
                binding.videoCtrlView.setSpeed(speed)
            }

            /**
             * 播放器执行seek操作时触发
             *
             * @param isForward 是否为向前seek
             */
            override fun onSeekStart(isForward: Boolean) {
                binding.videoCtrlView.showSeekingAnim(isForward)
            }

            // Time of the last progress save; 0 means nothing has been saved yet for this view.
            private var lastReportedTime = 0L

            /**
             * 当视频时间发生变化时触发
             *
             * @param time 当前播放时间（毫秒）
             * @param duration 视频总时长（毫秒）
             */
            override fun onTimeChange(time: Long, duration: Long) {
                // 重置重试次数
                if (duration > time) {
                    // Any progress before the end resets the retry counter, so only consecutive
                    // errors count toward maxRetry.
                    retryCount = 0
                }

                // 记录播放时长
                WatchTimeTracker.onPlaybackProgress(time, coverMode);

                // The controller gets every tick so it can follow subtitle timing, loops and skip
                // ranges.
                playbackController.onTimeChange(time, duration)

                // 更新状态
                val diff = abs(time - lastReportedTime)
                // Saves whenever the time moved at least 10 seconds in either direction, e.g. a
                // tick at 12000 after 0, or a backward seek from 60000 to 40000.
                if (diff >= 10 * 1000) {
                    saveWatchProgress(instance = false)

                    // The first save of a view also writes the recently watched entry.
                    if (lastReportedTime == 0L) {
                        saveRecentlyWatched(null, null)
                    }

                    lastReportedTime = time;
                }
            }

            /**
             * 当视频分辨率发生变化时触发
             *
             * @param width 视频宽度
             * @param height 视频高度
             */
            override fun onVideoSizeChanged(width: Int, height: Int) {
                binding.videoCtrlView.setVideoSize(width, height)
            }

            /**
             * 播放错误时触发
             *
             * @param error 错误消息
             * @param exception 异常对象
             */
            @OptIn(UnstableApi::class)
            override fun onError(error: String, exception: Exception?) {
                // Watch-time tracking is reset on every error before any retry.
                WatchTimeTracker.resetTracking("onError", coverMode);

                // 累计重试次数
                retryCount += 1;
                // 获取播放地址
                val playUrlFirst =
                    mediaPlayInfo?.getVideoPlayUriFirstDownloaded(videoView) ?: ""
                // The http branch below chooses between the two players; a true value means VLC.
                var needPlayVlc = true;

                // 在线地址：未超过重试次数时重新播放，否则停止重试
                if (playUrlFirst.startsWith("http")) {
                    // Up to maxRetry (3) errors rebuild the player; the fourth shows the loading
                    // state after 200 ms instead.
                    if (retryCount <= maxRetry) {
                        // When VLC fails and the format is supported by Exo, the retry uses Exo;
                        // otherwise, including any Exo failure, it uses VLC.
                        if (getVideoPlayerType() == VideoPlayerType.Vlc) {
                            val hasLocalVideoFile = isSupportedVideo(
                                mediaPlayInfo?.videoUri ?: "", mediaPlayInfo?.name,
                                mediaPlayInfo?.extension
                            );

                            if (hasLocalVideoFile) {
                                needPlayVlc = false;
                            }
                        }

                        // Passes 1 for VLC and 0 for Exo, the same values as the VideoPlayerType
                        // constants.
                        forceChangeVideoView(if (needPlayVlc) 1 else 0);
                    } else {
                        // Retries stop here; playback is left in the loading state without a new
                        // view.
                        AppLogger.debug("PlayerActivity  playError too manany times")

                        (playerView as FrameLayout).postDelayed({
                            resetPlayStatus();
                        }, 200L)
                    }
                } else {
                    // Exo network failures are detected from the error code so they get a dialog
                    // instead of an automatic switch.
                    val isExoError = exception is ExoPlaybackException
                    val isNetworkError = if (exception is ExoPlaybackException) {
                        exception.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED ||
                                exception.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT ||
                                exception.errorCode == PlaybackException.ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE ||
                                exception.errorCode == PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS;

                    } else {
                        false;
                    };
                    // canLoadSubtitle always returns true, so VLC is always allowed.
                    val allowedVlc = canLoadSubtitle(mediaPlayInfo?.videoUri ?: "", mediaPlayInfo?.name ?: "")

                    // Local files, VLC failures and network failures get a dialog; a non-network
                    // Exo error on a non-local source switches to VLC on its own.
                    if (isLocalSource || getVideoPlayerType() == VideoPlayerType.Vlc || !allowedVlc || isNetworkError) {
                        val builder = VerticalChoiceButtonView(this@PlayerActivity)
                            .setTitle("播放错误")
                            .setMessage1(error)

                        // The switch button is offered only while Exo is the current player.
                        if (getVideoPlayerType() != VideoPlayerType.Vlc && allowedVlc) {
                            builder.addButton("切换到万能播放器", R.color.app_yellow) {
                                switchPlayerType(VideoPlayerType.Vlc, false);
                            }
                        }

                        if (coverMode == VideoPlayerType.Exo && isExoError) {
                            // The transcode option is offered only for an existing, readable local
                            // file with a stream prefix, a name not ending in _t.mp4 and a
                            // detectType value below 1.
                            val streamPrefix = MediaUrlChecker.findStreamPrefix(mediaPlayInfo?.videoUri ?: "");

                            if (!streamPrefix.isNullOrBlank() &&
                                File(mediaPlayInfo?.videoUri ?: "").exists() &&
                                File(mediaPlayInfo?.videoUri ?: "").canRead() &&
                                !((mediaPlayInfo?.videoUri ?: "").lowercase().endsWith("_t.mp4")) &&
                                DataDecryptor.detectType(mediaPlayInfo?.videoUri ?: "") < 1
                            ) {
                                val playerError = exception as ExoPlaybackException;
                                val errorType = playerError.type;

                                // Only renderer, unexpected and source error types offer
                                // transcoding.
                                if (errorType == ExoPlaybackException.TYPE_RENDERER
                                    || errorType == ExoPlaybackException.TYPE_UNEXPECTED
                                    || errorType == ExoPlaybackException.TYPE_SOURCE) {
                                    builder.addButton("转码为兼容性更好的mp4文件", R.color.app_yellow) {
                                        val manager = VideoTranscodeManager;

                                        // The activity closes only if the file was added to the
                                        // transcode queue.
                                        if (manager.addToQueue(mediaPlayInfo?.videoUri ?: "")) {
                                            finish()
                                        }
                                    }
                                }
                            }
                        }

                        // Every error dialog ends with a button that closes the player.
                        builder.addButton("退出重新尝试", R.color.app_blue) {
                            finish()
                        }
                        builder.createDialog();
                    } else {
                        // true marks the switch as automatic, which suppresses the
                        // unsupported-format toast.
                        switchPlayerType(VideoPlayerType.Vlc, true);
                    }
                }
            }

            /**
             * 视频播放结束时触发
             */
            override fun onPlayComplete() {
                // When the video ends the controller decides what plays next.
                playbackController.playNextSubtitle()
            }

            /**
             * 当缓冲状态发生变化时触发
             *
             * @param isBuffering true表示缓冲中，false表示缓冲结束
             */
            override fun onBufferingStatusChanged(isBuffering: Boolean) {
                // Loading stays visible after maxRetry errors even if buffering has ended.
                if (isBuffering || retryCount >= maxRetry) {
                    binding.videoCtrlView.showLoading()
                } else {
                    binding.videoCtrlView.hideLoading()
                }
            }

            /**
             * 播放器开始播放时触发
             */
            override fun onStart() {
                // The service is told of every start and stop so its state matches the player.
                isPlaying = true;
                onVipRequired();
            }

            /**
             * 播放器停止播放时触发
             */
            override fun onStop() {
                isPlaying = false;

                // 记录播放时长
                WatchTimeTracker.resetTracking("onStop", coverMode);

                onVipRequired();
            }

            /**
             * 当开始播放Uri时触发
             */
            override fun onSetUri() {
                // A new uri shows loading until the first frame renders.
                binding.videoCtrlView.showLoading()
            }

            // Shows loading and a playing state after retries are exhausted.
            private fun resetPlayStatus() {
                binding.videoCtrlView.showLoading();
                binding.videoCtrlView.setPlayStatus(true);
            }
        })

        return playerView
    }




    // Set once the automatic subtitle prompt has been checked
    private var subtitlePromptChecked = false



    /**
     * Opens the editor only for editable subtitles and requires a non-null subtitle source.
     */
    fun openSubtitleEditor() {
        if (mediaPlayInfo?.isSubtitleEditable == true) {
            // Compute initial subtitle index based on current playback position
            var index = playbackController.curPlayIndex
            // With no usable play index, the index is taken from the playback time as the last
            // frame that starts at or before it.
            if (index < 1) {
                videoView?.let {
                    val curProgress = it.mediaCurrentTime.toLong()
                    index = 0
                    playbackController.playSubtitles?.let { frames ->
                        for ((i, frame) in frames.withIndex()) {
                            // For example, frames starting at 0, 4000 and 9000 with the time at
                            // 5000 give index 1.
                            if (frame.startTime > curProgress) break
                            index = i
                        }
                    }
                }
            }
            // Passes the first downloaded play URI so the editor can play the local copy when one
            // exists.
            SubtitleEditListActivity.start(
                activity,
                playbackController.subtitleSource!!,
                playbackController.subtitleTitles,
                mediaPlayInfo?.name,
                mediaPlayInfo?.iconUrl,
                index,
                null,
                mediaPlayInfo?.getVideoPlayUriFirstDownloaded(),
                mediaPlayInfo?.videoRequestHeaders
            )
        } else {
            ToastUtils.makeText(this, "当前字幕不可编辑", Toast.LENGTH_LONG).show()
        }
    }


    /**
     * Enables the controls only on the first call after they were disabled.
     */
    fun refreshVipState() {
        if (!controlsShown) {
            controlsShown = true
            binding.videoCtrlView.enableControls()
        }
    }

    /**
     * Shows loading and runs ExportWorker on a background thread with this activity and the audio
     * path.
     */
    fun recognizeAudio(audioFilePath: String) {
        showLoading("")
        doAsync {
            ExportWorker(audioFilePath, this@PlayerActivity)(this)
        }
    }

    // =====================================================================
    // Video Player
    // =====================================================================

    @VideoPlayerType
    fun getVideoPlayerType(): Int {
        // Determined from the view's class; a null view gives Unknown.
        return when (videoView) {
            is ExoVideoView -> VideoPlayerType.Exo
            is VlcVideoView -> VideoPlayerType.Vlc
            else -> VideoPlayerType.Unknown
        }
    }

    /**
     * Gets the audio file name for an episode.
     */
    fun getAudioFileName(episode: MediaEpisode): String {
        // The extension comes from the audio URL, e.g. an .mp3 URL gives <base name>.mp3.
        val suffix = FileUtils2.getExtension(episode.audioUrl ?: "")
        return "${getFileBaseName()}.$suffix"
    }

    /**
     * Builds the view only once; later calls keep the existing view even when the new media would
     * need the other player.
     */
    fun initVideoView(videoUri: String, title: String?, extension: String?) {
        // Determine player type
        if (videoView == null) {
            // Exo is used only when the setting prefers it and the format is supported; otherwise
            // VLC.
            val initType =
                if (AppSettings.playerType == VideoPlayerType.Exo
                    && isSupportedVideo(videoUri, title, extension)
                ) VideoPlayerType.Exo else VideoPlayerType.Vlc
            videoView = createVideoView(initType)
            binding.videoCtrlView.setVideoView(videoView as View)
            playbackController.setPlayer(videoView!!)
            applyVolumeAmplification()
        }
    }

    /**
     * With showDialog the user is asked first and the button calls this method again with false.
     */
    fun addSubtitle(showDialog: Boolean) {
        if (showDialog) {
            MaterialAlertDialogBuilder(this)
                .setTitle("提示")
                .setMessage("此功能需要添加外挂字幕才可使用")
                .setPositiveButton("添加字幕") { _, _ -> addSubtitle(false) }
                .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                .showStyledDialog()
        } else {
            // The duration is 0 when there is no view yet.
            val videoDuration = videoView?.mediaDuration?.toLong() ?: 0L
            AddSubtitleActivity.start(
                this,
                mediaPlayInfo?.name ?: "",
                AiGenerateVideoFileInfo(mediaPlayInfo, videoDuration),
                addSubtitleRequestCode
            )
        }
    }

    /**
     * The subtitle export name, e.g. My_Show_2.srt.
     */
    fun getExportFilePath(): String {
        return "${getFileBaseName()}.srt"
    }

    fun canLoadSubtitle(videoUri: String, title: String): Boolean {
        return true
    }

    /**
     * The markers .ytenc, .plk and .kkv are removed from the uri and title before the file type
     * lookup; the unmodified uri is still passed to VideoPathResolver, and .mpv is accepted by
     * name.
     */
    fun isSupportedVideo(
        videoUri: String,
        title: String?,
        extension: String?
    ): Boolean {
        val cleanVideoUri = videoUri.replace(".ytenc", "").replace(".plk", "").replace(".kkv", "")
        val cleanName = title?.replace(".ytenc", "")?.replace(".plk", "")?.replace(".kkv", "")

        // Any one match is enough: the resolver, the cleaned uri, the extension with a leading
        // dot, or the cleaned title.
        return VideoPathResolver.isSupportedVideo(videoUri) ||
                ExoFileTypeUtil.getFileType(cleanVideoUri) != -1
                || ExoFileTypeUtil.getFileType(".${extension ?: ""}") != -1
                || ExoFileTypeUtil.getFileType(cleanName ?: "") != -1
                || videoUri.endsWith(".mpv")
    }

    /**
     * Loads a subtitle file and links it to the current video so loadSubtitle() finds it again on
     * the next open.
     */
    fun loadSubtitle(
        subtitlePath: String,
        checkFilePath: Boolean,
        name: String?
    ) {
        // Outside catalog mode, when asked to check, a readable file outside the target folder is
        // copied into the video's folder or the subtitles folder.
        val filePath = if (coverMode != 1 && checkFilePath) {
            val defaultFolderPath = videoUrlInfo?.fileFolderPath?.takeIf { !it.isBlank() }
                ?.let { FileUtils2.ensureFolder(videoUrlInfo?.fileFolderPath ?: "") }
                ?: StoragePaths.subtitlesDir
            // A missing or unreadable file, or one already under the target folder, is used as is.
            if (!File(subtitlePath).exists() || !File(subtitlePath).canRead() || subtitlePath.startsWith(
                    defaultFolderPath
                )
            ) {
                subtitlePath
            } else {
                // The copy keeps the file name, so an older copy with the same name in the folder
                // is replaced.
                val tempPath = "$defaultFolderPath/${File(subtitlePath).name}"
                try {
                    org.apache.commons.io.FileUtils.copyFile(File(subtitlePath), File(tempPath))
                    if (File(tempPath).exists()) {
                        tempPath
                    } else {
                        subtitlePath
                    }
                } catch (e: Exception) {
                    // If copying fails the original path is used.
                    e.printStackTrace()
                    subtitlePath
                }
            }
        } else {
            subtitlePath
        }

        // Catalog episodes are not linked, matching loadSubtitle(), which does not look up links
        // for them.
        if (coverMode != 1) {
            LinkedSubTitleStore.upsertSubTitle(
                mediaPlayInfo?.videoUri!!,
                mediaPlayInfo?.videoThirdId,
                filePath
            )
        }
        // The play info then holds exactly one subtitle entry, the chosen file.
        mediaPlayInfo?.subtitleUris = hashMapOf("" to File(filePath).absolutePath)
        playbackController.shareSubtitleFile(
            File(filePath),
            name ?: File(filePath).name,
            mediaPlayInfo?.iconUrl
        )
    }

    /**
     * Returns success only for a successful response with at least one episode; otherwise an error
     * with the server message, an empty message, or "no episodeIDs".
     */
    fun fetchEpisodes(
        mediaInfo: KannMediaInfo,
        currentPlayPosition: Int
    ): ResultInfo<List<MediaEpisode>> {
        return if (!mediaInfo.episodeIDs.isNullOrEmpty()) {
            // Buy tips are requested through a callback; an error clears them.
            mediaInfo.getVideoBuyTips(currentPlayPosition, object : Result<String> {
                override fun onResult(result: String) {
                    this@PlayerActivity.binding.videoCtrlView.setBuyTips(result)
                }

                override fun onError(errorInfo: String?, e: Throwable?) {
                    this@PlayerActivity.binding.videoCtrlView.setBuyTips("")
                }
            })
            val mediaResp =
                getMediaEpisodes(mediaInfo.episodeIDs!!)
            if (mediaResp?.isSuccess == true && mediaResp.data?.isNotEmpty() == true) {
                val mediaEpiList = mediaResp.data!!
                ResultInfo.newSuccessInfo(mediaEpiList)
            } else {
                ResultInfo.newErrorInfo(mediaResp?.msg ?: "")
            }
        } else {
            ResultInfo.newErrorInfo("no episodeIDs")
        }
    }

    /**
     * The work is done by MediaLoadingTask inside a main-thread coroutine tied to the activity's
     * lifecycle.
     */
    fun loadMediaAndPlay(mediaInfo: KannMediaInfo, currentPlayPosition: Int, showLoadingAndPlay: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            MediaLoadingTask(showLoadingAndPlay, this@PlayerActivity, mediaInfo, currentPlayPosition)
        }
    }

    /**
     * Runs at most once per activity, and only when there is no subtitle source.
     */
    fun checkSubtitlePrompt() {
        if (!subtitlePromptChecked) {
            val loadSources = playbackController.subtitleSource
            if (loadSources.isNullOrBlank()) {
                subtitlePromptChecked = true
                AppSettings.let {
                    // The automatic prompt is shown until the stored counter reaches 3, and only
                    // when the video has a display name.
                    if (it.autoSearchSubtitleNum < 3 && getVideoDisplayName() != null) {
                        EventBusHelper.postEvent(EventGoToAddSubtitleActivity(false))
                        it.incAutoSearchSubtitleNum()
                    }
                }
            }
        }
    }



    /**
     * Set when playback is started and cleared on the first prepare; onPrepared uses it to measure
     * how long preparing took.
     */
    var playStartTime: Long = 0L




    /**
     * Chooses the subtitle source in this order: a linked file, the play info's subtitles for the
     * target language, an AI subtitle task for the signed-in account, or none.
     */
    fun loadSubtitle() {
        val mediaInfo = mediaPlayInfo ?: return
        // Runs on a background thread; controller updates that clear the list go through uiThread.
        doAsync {
            // Clears the subtitles on the UI thread and resets the subtitle UI
            fun showNoSubtitle() {
                uiThread { playbackController.setSubtitles(ArrayList(0)) }
                uiThread { checkSubtitlePrompt() }
            }

            // A subtitle file linked to this video takes precedence
            val linkedSubTitle = if (coverMode != 1) {
                // Links are stored per video uri and third-party id; catalog mode skips them.
                LinkedSubTitleStore.findByVideo(mediaInfo.videoUri, mediaInfo.videoThirdId)
            } else null
            // A link whose file no longer exists is ignored.
            val linkedFile = if (linkedSubTitle != null && File(linkedSubTitle.subTitleUri).exists()) {
                File(linkedSubTitle.subTitleUri)
            } else null

            if (linkedFile != null) {
                playbackController.shareSubtitleFile(
                    File(linkedFile.absolutePath),
                    mediaInfo.name ?: "",
                    mediaInfo.iconUrl
                )
            } else {
                val srtUrls = mediaInfo.getAllLanguageSubtitles(LanguageConfig.targetLanguage)
                if (!srtUrls.isNullOrEmpty()) {
                    // URL videos with a local folder store their subtitles there instead of
                    // loading the URLs directly.
                    if (coverMode == 2 && !videoUrlInfo?.fileFolderPath.isNullOrBlank()) {
                        // A single subtitle that already exists as a file is loaded directly,
                        // which also links it.
                        if (srtUrls.size == 1) {
                            val url = srtUrls.values.first()
                            val file = File(url)
                            if (file.exists()) {
                                loadSubtitle(srtUrls.values.first(), true, null)
                                return@doAsync
                            }
                        }

                        // Paths and language keys are joined with ";;" in the same order, so each
                        // parsed path keeps its language.
                        val subtitlePaths = AppStringUtils.joinWithSeparator(srtUrls.values, ";;")
                        val subTitleLanguage = AppStringUtils.joinWithSeparator(srtUrls.keys, ";;")
                        val result = SubtitleFileManager.parseSubtitleUris(
                            subtitlePaths,
                            StoragePaths.localResourcesDir,
                            subTitleLanguage
                        )
                        if (!result.isNullOrEmpty()) {
                            // Merge the downloaded subtitles into one file and load it
                            val destFolder = FileUtils.ensureFolder(
                                videoUrlInfo?.fileFolderPath ?: ""
                            )
                            // The merged file is named by the video URL info from the language
                            // keys.
                            val destFile =
                                File(destFolder, videoUrlInfo!!.getSrtFileName(srtUrls.keys))

                            // With more than one language the merge uses the source language; a
                            // single language passes null.
                            SubtitleFileManager.writeToFile(
                                result.toMutableList(), destFile, if (srtUrls.size > 1) {
                                    LanguageConfig.sourceLanguage
                                } else null
                            )

                            if (destFile.exists()) {
                                loadSubtitle(destFile.absolutePath, true, null)
                            } else {
                                // If the merged file was not written, the parsed frames are shown
                                // without a file.
                                uiThread { playbackController.setSubtitles(ArrayList(result)) }
                            }
                        } else {
                            uiThread { playbackController.setSubtitles(ArrayList(result.orEmpty())) }
                        }
                        return@doAsync
                    }

                    // Other modes let the controller load the subtitle URLs directly.
                    playbackController.shareSubtitles(
                        srtUrls,
                        mediaInfo.isSubtitleEditable,
                        mediaInfo.name ?: "",
                        mediaInfo.iconUrl
                    )
                } else {
                    // AI subtitle records are kept per account and video id, so a guest never
                    // finds one.
                    val subtitleTaskInfo = if (AccountManager.account != null) {
                        AIGenerateSubtitleRecordStore.findByAccountAndVideo(
                            AccountManager.account?.objectId ?: "",
                            mediaInfo.getVideoUniqueIdentifier()
                        )
                    } else null

                    if (subtitleTaskInfo != null) {
                        getSubtitleTask(subtitleTaskInfo.taskId, object : HttpResult<AISubtitleDetailResponse> {
                            override fun onSuccess(task: AISubtitleDetailResponse?) {
                                // A successful response with a task does not load anything here;
                                // only a missing task or a failure clears the subtitles.
                                if (task == null) {
                                    showNoSubtitle()
                                }
                            }

                            override fun onFail(message: String?, e: java.lang.Exception?) {
                                showNoSubtitle()
                            }
                        })
                    } else {
                        showNoSubtitle()
                    }
                }
            }
        }
    }

    /**
     * Starts the current mediaPlayInfo: stop the old playback, create the view if needed, set
     * headers and path, start, then choose where to resume.
     */
    fun startPlayback() {
        val mediaInfo = mediaPlayInfo ?: return
        // The title shows the episode count, or 1 when there is no catalog media.
        binding.videoCtrlView.setTitle(
            mediaInfo.name,
            (kannMediaInfo?.episodeIDs?.size).orDefault(1)
        )

        // Stops the previous episode before the path changes.
        videoView?.stopPlay()
        initVideoView(
            mediaInfo.videoUri,
            mediaInfo.name,
            mediaInfo.extension
        )
        videoView?.setMediaRequestHeaders(mediaInfo.videoRequestHeaders)
        videoView?.let { it.setMediaPath(mediaInfo.getVideoPlayUriFirstDownloaded(it)) }
        // Recorded just before start so onPrepared can measure how long preparing takes.
        playStartTime = System.currentTimeMillis()
        videoView?.startPlay()

        // Only http videos get the Baidu upgrade check.
        if (mediaInfo.videoUri.startsWith("http")) {
            checkBaiduVipUpgrade()
        }

        // The play record is looked up by video uri and supplies the saved size and position.
        val record = VideoPlayRecordStore.findByVideoUrl(mediaInfo.videoUri)
        // Restore the player size from the play record
        if (record != null && record.videoWidth > 0 && record.videoHeight > 0) {
            binding.videoCtrlView.setVideoSize(record.videoWidth, record.videoHeight)
        }

        // Prefer the cached auto segment info, otherwise resume from the recorded position
        val cachedSegmentInfo = record?.videoAutoSegmentInfo
        // A cached segment setup is used only if subtitles are already loaded; then no resume seek
        // is done.
        if (cachedSegmentInfo != null && playbackController.hasSubtitles()) {
            playbackController.setSegmentInfo(cachedSegmentInfo)
        } else {
            val recordCurrentTime = record?.currentTime.orZero()
            val recordDuration = record?.duration.orZero()
            // Resumes only with at least 20 seconds left, e.g. 60000 of 100000 resumes at 60000
            // while 90000 of 100000 starts from 0.
            if (recordCurrentTime > 0 && (recordDuration - recordCurrentTime) >= 20000) {
                playbackController.seekTo(recordCurrentTime)
            } else {
                playbackController.seekTo(0)
            }
        }
    }

    /**
     * Tries subtitles embedded in a local file once per file before the normal lookup.
     */
    fun extractEmbeddedSubtitles() {
        // Only local-file mode sets localFileInfo, so other modes go straight to loadSubtitle().
        if (localFileInfo != null) {
            // Skips missing files and files already marked in ExtractedSubtitleRegistry.
            if (!mediaPlayInfo?.videoUri.isNullOrBlank()
                && File(mediaPlayInfo?.videoUri ?: "").exists()
                && !ExtractedSubtitleRegistry.isExtracted(mediaPlayInfo?.videoUri ?: "")
            ) {
                doAsync {
                    val localFileParent = File(mediaPlayInfo?.videoUri ?: "").parent
                    val videoDisplayName = FileUtils.sanitizeFileName(File(mediaPlayInfo?.videoUri ?: "").name)

                    class SubIndex(val index: Int, val format: String)

                    // Keep the first subtitle stream of each language
                    val subIndexes = HashMap<String, SubIndex>()
                    // FFprobe lists all streams; only subtitle streams are kept, and their
                    // position in that filtered list is the index ffmpeg's 0:s: selector uses.
                    val subtitleMediaInfo = FFprobeKit.getMediaInformation(mediaPlayInfo?.videoUri ?: "")

                    val subtitleLanguageStreams =
                        subtitleMediaInfo?.mediaInformation?.streams?.filter { it.type == "subtitle" }
                    subtitleLanguageStreams?.forEachIndexed { index, streamInformation ->
                        val language = streamInformation.tags?.optString("language") ?: ""
                        // For each language tag only the first stream is kept; streams without a
                        // tag share one entry.
                        if (!subIndexes.containsKey(language)) {
                            subIndexes[language] = SubIndex(index, streamInformation.codec ?: "")
                        }
                    }

                    // A file with no subtitle streams falls back to the normal lookup.
                    if (subIndexes.isNotEmpty()) {
                        val cmd = StringBuilder()
                        cmd.append("-i \"${mediaPlayInfo?.videoUri ?: ""}\"")

                        val resultSubtitlePaths = ArrayList<String>()
                        val resultSubtitleHeaders = ArrayList<String>(2)
                        // Numbers the outputs in the map's iteration order, not stream order.
                        var outputIndex = 1

                        subIndexes.forEach { language, subIndex ->
                            val lang = if (language.isEmpty()) "default" else language
                            // The running outputIndex keeps names unique even if two languages map
                            // to the same label. The codec name is the file extension, SubRip's as "srt" (ffmpeg
                            // knows no ".subrip" output, the subtitle loader reads ".srt").
                            val subtitlePath = "$localFileParent/$videoDisplayName-$lang-$outputIndex.${subIndex.format.replace("subrip", "srt")}"
                            // For example, a parent P, name N, language eng, index 1 and codec
                            // subrip gives the output P/N-eng-1.srt mapped from subtitle stream 1;
                            // codec ass would give .ass.
                            cmd.append(" -map 0:s:${subIndex.index} \"$subtitlePath\"")
                            resultSubtitlePaths.add(subtitlePath)
                            resultSubtitleHeaders.add(subIndex.format)
                            outputIndex++
                        }

                        AppLogger.debug("PlayerActivity Extract Subtitle : $cmd")
                        FFmpegUtil.executeCommand(cmd.toString(), object : FFmpegListener {
                            override fun onProgress(curTime: Int, duration: Int) {}
                            // Failure and cancel run the same path as success, which checks which
                            // output files actually exist.
                            override fun onFail(errorInfo: String) = onSuccess()
                            override fun onCancel() = onSuccess()
                            override fun onSuccess() {
                            // The first output that exists is loaded and linked; if none exists
                            // the normal lookup runs.
                            val extracted = resultSubtitlePaths.firstOrNull { File(it).exists() }
                            if (extracted != null) {
                                loadSubtitle(extracted, true, null)
                            } else {
                                loadSubtitle()
                            }
                            }
                        })
                    } else {
                        loadSubtitle()
                    }
                }
                // The background task calls a loader, so the direct call below is skipped.
                return
            }
        }
        loadSubtitle()
    }

    /**
     * Prefers the sanitized play info name, otherwise the file name of the URL-decoded uri,
     * otherwise null.
     */
    fun getVideoDisplayName(): String? {
        if (!mediaPlayInfo?.name.isNullOrBlank()) {
            return FileUtils.sanitizeFileName(mediaPlayInfo?.name ?: "")
        }
        if (!mediaPlayInfo?.videoUri.isNullOrBlank()) {
            return File(URLDecoder.decode(mediaPlayInfo?.videoUri!!)).name
        }
        return null
    }

    /**
     * Reflects play or pause on the control view only.
     */
    fun updatePlayStatus(isStart: Boolean) {
        binding.videoCtrlView.setPlayStatus(isStart)
    }

    /**
     * Runs the subtitle step on the UI thread so it can be called from any thread.
     */
    fun seekAsync(isForward: Boolean) {
        runOnUiThread { if (isForward) playbackController.seekNextSubtitle() else playbackController.seekPreviousSubtitle() }
    }

















    private var preparedFlag: Boolean = false

    /**
     * Series episodes show "title - n" with n one higher than the position, e.g. position 2 gives
     * "Title - 3"; other media show the title alone.
     */
    fun playEpisode(episode: MediaEpisode, position: Int) {
        val title = kannMediaInfo?.getTitle(LanguageConfig.targetLanguage) ?: ""
        val mediaName = if (kannMediaInfo?.isSeriesMedia().orFalse()) "$title - ${position + 1}" else title
        applyMediaPlayInfo(
            MediaPlayInfo.newKankanPlayInfo(
                episode,
                mediaName,
                kannMediaInfo
            )
        )

        //设置片头、片尾跳过
        playbackController.setTimeRanges(episode.skipTimeRanges)
    }


    /**
     * 设置播放信息，参数必传
     */
    fun applyMediaPlayInfo(mediaPlayInfo: MediaPlayInfo) {
        // Must be called with the media to play; it replaces mediaPlayInfo, starts playback and
        // loads subtitles, in that order.
        this.mediaPlayInfo = mediaPlayInfo
        // Media type 0 computes its identifier on a background thread and sets it on the UI
        // thread; other types set it at once.
        when (mediaPlayInfo.mediaType) {
            0 -> doAsync {
                val identifier = mediaPlayInfo.getVideoUniqueIdentifier()
                uiThread {
                    binding.videoCtrlView.setVideoUniqueIdentifier(identifier)
                }
            }
            else -> binding.videoCtrlView.setVideoUniqueIdentifier(mediaPlayInfo.getVideoUniqueIdentifier())
        }
        startPlayback()
        loadSubtitle()
    }

    /**
     * 参数为 null 时从播放器读取
     */
    fun saveWatchProgress(
        currentPosition: Int? = null,
        duration: Int? = null,
        width: Int? = null,
        height: Int? = null,
        instance: Boolean
    ) {
        // Without play info or a view nothing is saved; missing arguments are read from the player
        // and the control view.
        val mediaPlayInfo = mediaPlayInfo ?: return
        val videoPlayer = videoView ?: return
        val vCurrentTime = currentPosition ?: videoPlayer.mediaCurrentTime.toInt()
        val vDuration = duration ?: videoPlayer.mediaDuration.toInt()
        val vWidth = width ?: binding.videoCtrlView.getVideoWidth()
        val vHeight = height ?: binding.videoCtrlView.getVideoHeight()
        // Saves only strictly inside the video, e.g. 0 or 5000 of 5000 is not saved, while 2500 of
        // 5000 is.
        if (vCurrentTime in 1 until vDuration) {
            // When instance is true, the record is written on the calling thread before returning.
            // Otherwise it is queued on the single background thread, keyed by the uri of the
            // play info that was current when it was queued.
            if (instance) {
                VideoPlayRecordStore.save(
                    VideoPlayRecord(
                        mediaPlayInfo.videoUri,
                        vCurrentTime.toLong(),
                        vDuration.toLong(),
                        vWidth,
                        vHeight
                    ).also {
                        it.videoAutoSegmentInfo = playbackController.getSegmentInfo()
                    }
                )
            } else {
                doAsyncSingleThread {
                    VideoPlayRecordStore.save(
                        VideoPlayRecord(
                            mediaPlayInfo.videoUri,
                            vCurrentTime.toLong(),
                            vDuration.toLong(),
                            vWidth,
                            vHeight
                        ).also {
                            it.videoAutoSegmentInfo = playbackController.getSegmentInfo()
                        }
                    )
                }
            }
        }
    }

    /**
     * @param playRecycleMode 请对照  [PlayRecycleMode]
     */
    fun setPlayRecycleMode(@PlayRecycleMode playRecycleMode: Int) {
        // The mode values are those of PlayRecycleMode.
        binding.videoCtrlView.setPlayRecycleMode(playRecycleMode)
    }

    /**
     * Both flags are cleared even if unbindService throws.
     */
    fun unbindPlayerService() {
        if (isServiceBound) {
            try {
                unbindService(serviceConnection)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            isServiceBound = false
            playerBinder = null
        }
    }

    /**
     * Hands the controller, view and play info to the service's play; it is skipped until the
     * view, play info and binder all exist.
     */
    fun onVipRequired() {
        if (videoView != null && mediaPlayInfo != null) {
            playerBinder?.play(playbackController, videoView!!, mediaPlayInfo!!)
        }
    }

    /**
     * Writes the original subtitles to <base name>.srt in the given folder and returns its path,
     * or null when there is nothing to write or writing fails.
     */
    fun exportSubtitle(
        isToTinglee: Boolean,
        outFileFolder: String
    ): String? {

        val outFile =
            File(outFileFolder, getExportFilePath())

        // An older export is deleted first so a failed write cannot leave it looking current.
        if (outFile.exists()) {
            outFile.delete()
        }

        val subTitleFrames = playbackController.originSubtitles
        // The check is true for null and for an empty list.
        if (subTitleFrames?.isEmpty() != false) {
            return null
        }

        try {
            // The first flag passes the source language to the writer; the other branch writes
            // without it.
            if (isToTinglee) {
                SubtitleFileManager.writeToFile(
                    subTitleFrames,
                    outFile,
                    LanguageConfig.sourceLanguage
                )
            } else {
                SubtitleFileManager.writeToFile(subTitleFrames, outFile)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return outFile.absolutePath
    }

    /**
     * Passes the controller, view and play info to the service's showNotification when all exist.
     */
    fun pausePlayback() {
        if (videoView != null && mediaPlayInfo != null) {
            playerBinder?.showNotification(playbackController, videoView!!, mediaPlayInfo!!)
        }
    }

    /**
     * 开启或者关闭音量放大
     */
    fun applyVolumeAmplification() {
        // The factor is 2 when amplification is on and 1 otherwise; other view types are left
        // unchanged.
        when (val v1 = videoView) {
            is ExoVideoView -> v1.setVolumeAmplificationFactor(
                if (AppSettings.isAmplifyAudioSound) 2f else 1f)
            is VlcVideoView -> v1.setVolumeAmplificationFactor(
                if (AppSettings.isAmplifyAudioSound) 2f else 1f)
        }
    }

    /**
     * Does nothing without a view.
     */
    fun togglePlay() {
        when (val v = videoView) {
            null -> {
            }
            else -> if (v.isStarted.orFalse()) v.stopPlay() else v.startPlay()
        }
    }

    /**
     * @param outFileFolder 文件保存路径
     * @return 文件地址，null则代表下载失败了
     */
    fun downloadEpisodeAudio(
        episode: MediaEpisode,
        outFileFolder: String
    ): String? {
        // Downloads an episode's audio into the folder; a file already there is reused, and a
        // failed open or copy returns null.
        val url = episode.audioUrl ?: ""
        val outFile =
            File(outFileFolder, getAudioFileName(episode))
        if (outFile.exists()) return outFile.absolutePath

        val inputStream = HttpUtils.openStream(url) ?: return null
        return if (FileUtils2.copyStream(inputStream, outFile)) outFile.absolutePath else null
    }

    /**
     * 播放记录异步保存
     */
    fun saveRecentlyWatched(currentPosition: Int?, videoDuration: Int?) {
        // Returns when there is no view; position and duration default to the player's values.
        val videoPlayer = videoView ?: return
        val vCurrentTime = currentPosition ?: videoPlayer.mediaCurrentTime.toInt()
        val vDuration = videoDuration ?: videoPlayer.mediaDuration.toInt()
        // The cover and play info are captured now so the queued task uses the media current at
        // queue time.
        val queuedCover = coverBitmap
        val playInfo = mediaPlayInfo
        doAsyncSingleThread {
            // These checks run on the background thread, but the play info is the one that was
            // current when the task was queued.
            if (playInfo != null && vCurrentTime > 0 && vDuration > 0) {
                // Local files and URL videos get a cover; catalog episodes only get progress
                // saved.
                when (coverMode) {
                    0 -> {
                        RecentlyWatchStore.saveWatchProgress(
                            RecentlyWatchRecord(playInfo.videoUri),
                            vCurrentTime.toLong(),
                            vDuration.toLong(),
                            episodeIndex
                        )?.let { saveCoverForRecord(it) }
                    }

                    2 -> {
                        RecentlyWatchStore.saveWatchProgress(
                            RecentlyWatchRecord(videoUrlInfo!!),
                            vCurrentTime.toLong(),
                            vDuration.toLong(),
                            episodeIndex
                        )?.let { saveCoverForRecord(it) }
                    }

                    else -> {
                        // The episode is read at episodeIndex when the task runs, which may differ
                        // from the index when it was queued.
                        val record =
                            if (!kannMediaInfo?.episodeInfos.isNullOrEmpty()) {
                                kannMediaInfo!!.episodeInfos?.get(episodeIndex)?.let {
                                    RecentlyWatchRecord(
                                        kannMediaInfo!!,
                                        it,
                                        episodeIndex
                                    )
                                }
                            } else {
                                null
                            }
                        record?.also {
                            RecentlyWatchStore.saveWatchProgress(
                                it,
                                vCurrentTime.toLong(),
                                vDuration.toLong(), episodeIndex
                            )
                        }
                    }
                }
            }
            // The frame is cleared on the main thread whether or not a record was saved, unless a
            // newer frame has replaced it.
            MainThreadExecutor.runOnMainThread { if (coverBitmap === queuedCover) coverBitmap = null }
        }
    }

    /**
     * 应用，切换到打算另一种播放器
     */
    fun switchPlayerType(@VideoPlayerType videoViewType: Int, isAutoChange: Boolean) {
        // Requesting the current type only restarts playback.
        if (videoView == null) return
        if (videoViewType == getVideoPlayerType()) {
            videoView?.startPlay()
            return
        }
        // Exo requires a supported format; VLC depends on canLoadSubtitle, which always returns
        // true.
        if (mediaPlayInfo?.videoUri != null) {
            when (videoViewType) {
                VideoPlayerType.Exo -> {
                    if (!isSupportedVideo(
                            mediaPlayInfo?.videoUri
                                ?: "", mediaPlayInfo?.name,
                            mediaPlayInfo?.extension
                        )
                    ) {
                        // Automatic switches fail silently; user-initiated ones show a toast.
                        if (!isAutoChange) {
                            ToastUtils.makeText(
                                this,
                                "当前视频不支持切换到此播放器！"
                            ).show()
                        }
                        return
                    }
                }
                VideoPlayerType.Vlc -> {
                    if (!canLoadSubtitle(
                            mediaPlayInfo?.videoUri
                                ?: "", mediaPlayInfo?.name ?: ""
                        )
                    ) {
                        if (!isAutoChange) {
                            ToastUtils.makeText(
                                this,
                                "当前视频不支持切换到此播放器！"
                            ).show()
                        }
                        return
                    }
                }
            }
        }

        // Only reached after the format check passes.
        forceChangeVideoView(videoViewType)
        isTranscoding = true
    }

    /**
     * 打开集数
     */
    fun openEpisode(data: MediaEpisode, position: Int) {
        // 播放下一集前先保存一下目前的播放进度
        if (mediaPlayInfo != null) {
            // Saves the previous episode's position on this thread before its play info is
            // replaced.
            saveWatchProgress(instance = true)
        }

        // The index must be set first, because playEpisode and the later record save read it.
        episodeIndex = position
        playEpisode(data, position)
        // The recently-watched entry is saved 3 seconds later, once the new episode has a time.
        MainThreadExecutor.postDelayed({ saveRecentlyWatched(null, null) }, 3000L)
    }

    /**
     * Starts PlayerService in the foreground and binds to it once; onServiceConnected then stores
     * the binder.
     */
    fun bindPlayerService() {
        if (playerBinder == null && !isServiceBound) {
            isServiceBound = true
            val intent = PlayerService.getIntent(this@PlayerActivity)
            // Started before binding, so the service is running as a foreground service, not only
            // bound.
            startForegroundService(intent)
            bindService(
                intent,
                serviceConnection,
                Context.BIND_IMPORTANT
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A chosen local subtitle is copied next to the video; an added subtitle is loaded where
        // it is.
        if (requestCode == SEARCH_SUBTITLE_REQUEST_CODE) {

            // Reads the path from the SelectLocalPath extra; an empty or missing value is ignored.
            data?.getStringExtra("SelectLocalPath").let { language ->
                if (!language.isNullOrEmpty()) {
                    loadSubtitle(language, true, null)
                }
            }

        } else if (requestCode == addSubtitleRequestCode) {

            // AddSubtitleActivity extracts the path from the result; the fixed
            // addSubtitleRequestCode must match the code used when starting it.
            AddSubtitleActivity.handleAddResult(data) { language: String? ->
                if (!language.isNullOrEmpty()) {
                    loadSubtitle(language, false, null)
                }
            }

        }
    }

    /**
     * Landscape hides the status and navigation bars with sticky immersive mode; portrait removes
     * both.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        binding.videoCtrlView.setScreenOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.decorView.systemUiVisibility = 0
        }
    }











    private var lastSavePlayTime: Long = 0


    private var retryPlayValue: Int = 0



    private var highlightEnabled = false



    private var savedPlayingFlag: Boolean = false

    /**
     * Parses the extras for the MediaType, installs the control callback, then starts playback and
     * binds the service; missing media data closes the activity before anything else runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the screen on for the activity's whole life.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding = ActivityPlayerBinding.inflate(layoutInflater)
        ctrlViewBinding = VideoCtrlViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 0 local file, 1 catalog media or episode, 2 network URL; any other value closes the
        // activity.
        coverMode = intent.getIntExtra("MediaType", 0)
        when (coverMode) {
            0 -> {
                // The local file info arrives as JSON from playLocalVideo.
                val localFileVideo = getIntentString("LocalFileVideo", null)
                if (localFileVideo != null && !StringUtils.isBlank(localFileVideo)) {
                    this.localFileInfo = JsonUtil.fromJson(
                        localFileVideo,
                        VideoLocalFileInfo::class.java
                    )
                }
                if (this.localFileInfo == null) {
                    finish()
                    return
                }
                // The play info is built from the video path and an optional subtitle path.
                mediaPlayInfo = MediaPlayInfo.newLocalFilePlayInfo(
                    localFileInfo!!.videoFilePath,
                    localFileInfo!!.subtitleFilePath
                )
            }

            2 -> {
                // The URL info arrives as JSON from playUrlVideo.
                val urlVideo = getIntentString("UrlVideo", null)
                if (urlVideo != null && !StringUtils.isBlank(urlVideo)) {
                    videoUrlInfo = JsonUtil.fromJson(urlVideo, VideoUrlInfo::class.java)
                }
                if (videoUrlInfo == null) {
                    finish()
                    return
                }
                mediaPlayInfo = MediaPlayInfo.newNetUrlPlayInfo(videoUrlInfo!!)
            }

            1 -> {
                // The position is clamped to the last episode, e.g. 5 IDs and position 7 gives 4;
                // with no IDs it becomes -1 and applyCoverMode then closes the activity.
                episodeIndex = intent.getIntExtra("CurrentPlayPosition", 0)
                val serial = intent.getSerializableExtra("MediaInfo") as KannMediaInfo?
                if (serial != null) {
                    val count = serial.episodeIDs?.size.orZero()
                    if (episodeIndex >= count) {
                        episodeIndex = count - 1
                    }
                }
                kannMediaInfo = serial
                mediaEpisode = intent.getSerializableExtra("MediaEpisode") as MediaEpisode?
                currentPath = intent.getStringExtra("episodeTitle")
                // At least one of the media or the episode is needed to play.
                if (kannMediaInfo == null && mediaEpisode == null) {
                    finish()
                    return
                }
                // Defaults to true when the extra is missing.
                autoPlay = this@PlayerActivity.getIntentBoolean("CheckCopyright", true)
            }

            else -> {
                finish()
                return
            }
        }
        // The control view calls back here for user actions; most forward to the subtitle
        // controller or the player.
        binding.videoCtrlView.setCtrlCallback(object : PlayerControl {
            override fun selectTrack(position: Int) {
                // Changes the current segment of segmented playback and restarts the current
                // media; nothing happens without segment info.
                val virtualVideoInfo = this@PlayerActivity.playbackController.getSegmentInfo()
                if (virtualVideoInfo != null) {
                    this@PlayerActivity.playbackController.setSegmentInfo(
                        virtualVideoInfo.copy(curSegIndex = position))
                    if (mediaPlayInfo != null) {
                        startPlayback()
                    }
                }
            }

            // Opens the word list for the original subtitles when any exist.
            override fun onPlayerReady() {
                val originSubtitles =
                    this@PlayerActivity.playbackController.originSubtitles
                if (originSubtitles.isNotEmpty())
                    WordListDialog(
                        this@PlayerActivity,
                        originSubtitles,
                        "全部",
                        mediaPlayInfo?.name
                    ).show()
            }

            // Plays the chosen line, moving the play index and replaying it even if it is already
            // current.
            override fun showSubtitle(subtitle: SubTitleFrame) {
                this@PlayerActivity.playbackController.playSubtitle(
                    subtitle,
                    changePlayIndex = true,
                    forceReplay = true
                )
            }

            override fun showEpisode(data: MediaEpisode, position: Int) {
                playEpisode(data, position)
            }

            // With segments active the user may exit, edit or cancel; otherwise the segment dialog
            // opens at once.
            override fun pausePlayback() {
                // Both dialogs install the chosen segments through setSegmentInfo.
                if (this@PlayerActivity.playbackController.getSegmentInfo() != null) {
                    VerticalChoiceButtonView(this@PlayerActivity).apply {
                        setTitle("分段播放")
                        addButton("退出分段播放模式", R.color.app_yellow) {
                            this@PlayerActivity.playbackController.setSegmentInfo(null)
                        }
                        addButton("重新选择/编辑分段", R.color.app_yellow) {
                            val dialog = AutoSegmentDialog(
                                this@PlayerActivity,
                                this@PlayerActivity.playbackController.originSubtitles,
                                this@PlayerActivity.playbackController.getSegmentInfo()
                            )
                            dialog.setListener { info: VideoAutoSegmentInfo ->
                                    this@PlayerActivity.playbackController.setSegmentInfo(info)
                            }
                            dialog.show()
                        }
                        addButton("取消", R.color.app_blue) {
                        }
                    }.createDialog()
                } else {
                    val dialog = AutoSegmentDialog(
                        this@PlayerActivity,
                        this@PlayerActivity.playbackController.originSubtitles,
                        this@PlayerActivity.playbackController.getSegmentInfo()
                    )
                    dialog.setListener { info: VideoAutoSegmentInfo ->
                            this@PlayerActivity.playbackController.setSegmentInfo(info)
                    }
                    dialog.show()
                }
            }

            override fun resumePlayback() {
                this@PlayerActivity.playbackController.seekPreviousSubtitle()
            }

            override fun playNext() {
                this@PlayerActivity.playbackController.seekNextSubtitle()
            }

            override fun playPrevious() {
                this@PlayerActivity.playbackController.seekPreviousSubtitle()
            }

            // Reports 1.0 when there is no view.
            override val playbackSpeed: Float get() {
                return videoView?.speed.orDefault(1.0f)
            }

            // The controller decides whether the speech mode can be applied and returns the
            // result.
            override fun setSpeechModeStatus(speechModeStatus: Int): Boolean {
                return this@PlayerActivity.playbackController.applySpeechMode(speechModeStatus)
            }

            override val subtitleFrames: List<SubTitleFrame>? get() {
                return this@PlayerActivity.playbackController.playSubtitles
            }

            override fun togglePlayPause() {
                togglePlay()
            }

            override fun openSubtitleSettings() {
                this@PlayerActivity.openSubtitleEditor()
            }

            // Sets the speed on both the view and the controller so subtitle timing follows.
            override fun changeSpeed(speed: Float) {
                videoView?.speed = speed
                this@PlayerActivity.playbackController.setPlaySpeed(speed)
            }

            // Flips between portrait and landscape using the sensor variants.
            override fun toggleFullscreen() {
                if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                } else {
                    requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
            }

            override fun setSpeed(speed: Float) {
                videoView?.speed = speed
            }

            // Seeks only inside a known duration, e.g. 5000 of 10000 seeks and 10000 does not.
            override fun seekTo(position: Int) {
                if (videoView != null && videoView?.mediaDuration.orZero() > 0L &&
                    position.toLong() < videoView?.mediaDuration.orZero()
                ) {
                    this@PlayerActivity.playbackController.seekTo(position.toLong(), true)
                }
            }

            // This callback closes the activity.
            override fun showControls() {
                finish()
            }

            override fun hideControls() {
                binding.videoCtrlView.hideControls()
            }

            override fun onPlayCompleted() {
                this@PlayerActivity.playbackController.seekPreviousSubtitle()
            }

            // Applies the A-B range at once, and saves it as history only when it is new and not
            // picked from history.
            override fun changeAbRepeatMode(timeRange: TimeRange?, isFromHistory: Boolean) {
                this@PlayerActivity.playbackController.setSubtitleRange(timeRange)
                if (timeRange != null && !isFromHistory && mediaPlayInfo != null) {
                    mediaPlayInfo?.apply {
                        val history =
                            AbRepeatHistory(
                                getVideoUniqueIdentifier(),
                                timeRange.startTime.toLong(),
                                timeRange.endTime.toLong(),
                                null
                            )
                        // The thumbnail is loaded only after a successful save.
                        if (AbRepeatHistoryStore.save(history) > 0L) {
                            // 保存成功后更新缩略图
                            history.loadAndUpdateVideoThumb(
                                this,
                                3
                            )
                        }
                    }
                }
            }

            // Opens the speed dialog unless the controller is in its speed-loop mode; one
            // hard-coded account instead toggles between 1x and 0.6x.
            override fun refreshPlayerUi() {
                if (this@PlayerActivity.videoView != null && !this@PlayerActivity.playbackController.isSpeedLoopMode()) {
                    val account = AccountManager.account
                    if (account?.email == "tester@mail.example") {
                        videoView?.speed = if (videoView?.speed.orDefault(1f) == 1f
                        ) 0.6f else 1f
                        return
                    }
                    // Seek bar values are tenths of a speed, e.g. a range of 0.5 to 2.0 maps to 5
                    // to 20.
                    val minSpeed = AppEnvironment.minSpeed
                    val speedMin =
                        (minSpeed * 10).toInt()
                    val maxSpeed = AppEnvironment.maxSpeed
                    val speedMax =
                        (10 * maxSpeed).toInt()
                    if (this@PlayerActivity.playbackController == null) {
                        return
                    }
                    val playSpeed = this@PlayerActivity.videoView?.speed.orDefault(1.0f)
                    val view = this@PlayerActivity.layoutInflater
                        .inflate(R.layout.dialog_play_speed, null, false)
                    val tvSpeed = view.findViewById<TextView>(R.id.tvSpeed)
                    tvSpeed.text = playSpeed.toString()
                    val sbSpeed = view.findViewById<SeekBar>(R.id.sbSpeed)
                    sbSpeed.setMin(speedMin)
                    sbSpeed.setMax(speedMax)
                    // The bar starts at the current speed converted by clampProgress.
                    sbSpeed.setProgress(clampProgress(speedMax, speedMin, playSpeed))
                    // Dragging only changes the label; the speed itself changes only through the
                    // buttons below.
                    sbSpeed.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(
                            seekBar: SeekBar, progress: Int,
                            fromUser: Boolean
                        ) {
                            tvSpeed.text = progressToSpeed(progress).toString()
                        }

                        override fun onStartTrackingTouch(seekBar: SeekBar) {
                            // 开始拖动不用处理
                        }

                        override fun onStopTrackingTouch(seekBar: SeekBar) {
                            // 停止拖动不用处理
                        }
                    })
                    // Each button press moves one step of 0.1 and applies it, staying inside the
                    // allowed range.
                    view.findViewById<View>(R.id.btnSlow).setOnClickListener {
                        if (sbSpeed.progress > minSpeed * 10) {
                            sbSpeed.progress -= 1
                            val ctrl =
                                this@PlayerActivity.videoView
                            ctrl?.speed =
                                progressToSpeed(sbSpeed.progress)
                        }
                    }
                    view.findViewById<View>(R.id.btnFast)
                        .setOnClickListener {
                            if (sbSpeed.progress < maxSpeed * 10) {
                                sbSpeed.progress += 1
                                val ctrl =
                                    this@PlayerActivity.videoView
                                ctrl?.speed =
                                    progressToSpeed(sbSpeed.progress)
                            }
                        }
                    // Closing the dialog checks the result: a speed of 0.9 or less needs the
                    // function check, otherwise it is reset to 1 and the VIP dialog opens.
                    MaterialAlertDialogBuilder(this@PlayerActivity)
                        .setTitle("语速调整")
                        .setView(view).setPositiveButton(
                            "确定"
                        ) { dialogInterface, i -> dialogInterface.dismiss() }
                        .setOnDismissListener { dialogInterface ->
                            val playSpeedH =
                                this@PlayerActivity.videoView?.speed
                            if (playSpeedH != null && playSpeedH <= 0.9f) {
                                //低速播放需要VIP功能
                                val res = VipFuncManager.tryUseFunction(3)
                                if (!res) {
                                    //不能使用时恢复原速并提示
                                    val player =
                                        this@PlayerActivity.videoView
                                    player?.speed = 1f
                                    DownloadVipDialogs.showVipFunctionDialog(
                                        this@PlayerActivity,
                                        3
                                    )
                                }
                            }
                        }
                        .showStyledDialog()
                }
            }

            // 将语速换算成进度, 并限制在[min, max]之间
            private fun clampProgress(max: Int, min: Int, speed: Float): Int {
                // Starts at max so a speed above the range shows at max.
                var result = max
                // For example, with min 5 and max 20, speed 1.5 gives 15, 3.0 gives 20 and 0.2
                // gives 5.
                val progress = (speed * 10).toInt()
                if (progress <= max) {
                    result = if (progress < min) min else progress
                }
                return result
            }

            // The inverse mapping, e.g. progress 15 gives 1.5.
            private fun progressToSpeed(progress: Int): Float {
                return progress / 10.0f
            }

            // Opens the more-options dialog with the title, uris, subtitles and audio tracks, then
            // pauses the video through an event.
            override fun onPlayerError() {
                this@PlayerActivity.videoView?.let {
                    val videoTitle = binding.videoCtrlView.getCurrentTitle()
                    val videoUri = mediaPlayInfo?.videoUri ?: ""
                    val originSrtUri =
                        playbackController.subtitleSource ?: ""
                    val originSubtitles =
                        playbackController.originSubtitles
                    val audioTracks = it.getAllAudioTrackInfos()
                    val currentAudioTrack = it.getSelectedAudioTrackInfo()
                    // indexOf gives -1 when the selected track is not in the list.
                    val currentIndex = audioTracks.indexOf(currentAudioTrack)
                    PlayerMoreDialog(
                        this@PlayerActivity,
                        videoTitle,
                        videoUri,
                        originSrtUri,
                        originSubtitles,
                        audioTracks,
                        currentAudioTrack,
                        currentIndex
                    ).show()
                    EventBusHelper.postEvent(EventPauseVideoBecauseCover())
                }
            }

            override fun showTitle(title: String?) {
                var videoTitle: String? = null
                val originSrtUri =
                    playbackController.subtitleSource
                if (originSrtUri == null || StringUtils.isBlank(originSrtUri)) {
                    this@PlayerActivity.addSubtitle(true)
                    return
                }
                videoTitle = mediaPlayInfo?.name
                SubTitleNoteListActivity.start(
                    this@PlayerActivity,
                    originSrtUri,
                    null,
                    videoTitle,
                    mediaPlayInfo?.iconUrl,
                    0,
                    true,
                    if (playbackController.curPlayIndex >= 0) playbackController.curPlayIndex else 0,
                    null,
                    mediaPlayInfo?.getVideoPlayUriFirstDownloaded()
                )
            }

            override fun clearSubtitle() {
                this@PlayerActivity.playbackController.seekNextSubtitle()
            }

            // Toggles skipping of blank stretches when subtitles exist; otherwise offers to add
            // subtitles.
            override fun openSubtitleEditor() {
                if (this@PlayerActivity.playbackController.hasSubtitles()) {
                    this@PlayerActivity.playbackController.toggleSkipSpace()
                } else {
                    this@PlayerActivity.addSubtitle(true)
                }
            }

            private var onlyInfoDialog = false

            // Switches which subtitle lines are visible, with more options when the function check
            // passes.
            override fun hideSubtitle() {
                if (this@PlayerActivity.playbackController.hasSubtitles()) {
                    val advancedFlag =
                        VipFuncManager.tryUseFunction(2)
                    this@PlayerActivity.playbackController.switchLineVisible(advancedFlag)
                    // With a single-language subtitle only show and hide are possible, explained
                    // once per callback object in a dialog that closes after 5 seconds.
                    if (!this@PlayerActivity.playbackController
                            .subtitleLineCountGreT2
                    ) {
                        if (!onlyInfoDialog) {
                            onlyInfoDialog = true
                            MaterialAlertDialogBuilder(this@PlayerActivity)
                                    .setTitle("提醒").setMessage(
                                        "当前字幕只包含一种语言，仅支持“显示”和“隐藏”之间切换"
                                    ).setPositiveButton(
                                        "Got it!"
                                    ) { dialogInterface, i -> dialogInterface.dismiss() }.showAutoDismissDialog(
                                (5 * 1000).toLong()
                            )
                        }
                    }
                } else {
                    this@PlayerActivity.addSubtitle(true)
                }
            }

            // With subtitles it changes the repeat mode; otherwise it offers to add subtitles.
            override fun showSubtitleSettings() {
                if (this@PlayerActivity.playbackController.hasSubtitles()) {
                    this@PlayerActivity.playbackController.updatePlayRecycleMode(true)
                } else {
                    this@PlayerActivity.addSubtitle(true)
                }
            }

            override fun onSpeechModeChanged(isSpeechMode: Boolean) {
                playbackController.speechMode = isSpeechMode
            }

            override fun stopPlay() {
                this@PlayerActivity.videoView?.let {
                    it.stopPlay()
                }
            }
        })
        // Must run after the callback is set, since it starts playback that can call back into the
        // controls.
        applyCoverMode()
        // Binding after playback starts is fine because onServiceConnected hands the current state
        // over.
        bindPlayerService()
        MyApplication.instance.reportLaunchCount()
    }



    /**
     * Releases the service, closes the speech score store, destroys the player and saves final
     * progress.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The service is unbound before the view is destroyed.
        unbindPlayerService()
        val videoId = binding.videoCtrlView.getVideoUniqueIdentifier()

        if (videoId != null) {
            SpeechScoreStore.closeStore(videoId)
        }

        // Position and size are read before onLifecycleDestroy, since the view cannot report them
        // afterwards.
        val currentPosition = videoView?.mediaCurrentTime.orZero()
        val duration = videoView?.mediaDuration.orZero()
        val videoWidth = binding.videoCtrlView.getVideoWidth()
        val videoHeight = binding.videoCtrlView.getVideoHeight()

        videoView?.onLifecycleDestroy()
        WatchTimeTracker.resetTracking("onDestroy", coverMode)
        // Nothing is saved for a video whose duration was never known; the progress write runs on
        // this thread.
        if (duration > 0) {
            saveWatchProgress(currentPosition.toInt(), duration.toInt(), videoWidth, videoHeight, true)
            saveRecentlyWatched(currentPosition.toInt(), duration.toInt())
        }
    }

    /**
     * With the setting on, the volume keys are used for subtitle navigation and do not change the
     * volume through the system.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        AppLogger.debug("HeadsetCtrl  activity  onKeyDown  $keyCode  ${event?.action}")
        if (AppSettings.isSoundKeyDoubleClickNextSub) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                // Key repeat delivers more downs; the flag makes the long-press handler start only
                // on the first.
                if (!downloadFlag) {
                    frameListener.start()
                }
                downloadFlag = true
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

    /**
     * On release the debounced task restarts its timer and the long-press handler stops; the flags
     * then allow a new press.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        AppLogger.debug("HeadsetCtrl  activity  onKeyUp  $keyCode  ${event?.action}")
        if (AppSettings.isSoundKeyDoubleClickNextSub) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                playbackCallback.restartTimer()
                frameListener.stop()
                downloadFlag = false
                return true
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                ctrlListener.restartTimer()
                eventListener.stop()
                preparedFlag = false
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Grabs a cover frame, pauses when set to auto-pause in the background, then passes the pause
     * to the view.
     */
    override fun onPause() {
        // 从播放器获取当前帧作为封面图
        try {
            videoView?.let { player ->
                val position = player.mediaCurrentTime
                val duration = player.mediaDuration
                // 视频进度大于1秒且未播放完成时，获取当前帧
                if (position > 1000 && position < (duration * 0.90)) {
                    // Only between 1 second and 90% of the duration, e.g. with 100000 ms a frame
                    // at 50000 is taken but not one at 95000.
                    coverBitmap = player.getCurrentFrame()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Remembers whether the video was playing so onResume restarts only a video this method
        // paused.
        if (AppSettings.isPlayerBackgroundAutoPause) {
            loadingFlag = (videoView?.isPlaying).orFalse()
            if (loadingFlag) {
                videoView?.stopPlay()
            }
        } else {
            loadingFlag = false
        }
        super.onPause()
        // The view's pause hook runs after super.onPause.
        videoView?.onLifecyclePause()
    }

    override fun onResume() {
        super.onResume()
        videoView?.onLifecycleResume()
        // Resumes only playback paused by onPause, then clears the flag.
        if (loadingFlag) {
            videoView?.startPlay()
            loadingFlag = false
        }
        
        // Set when the Baidu upgrade guide was opened; the user info is refreshed once on return.
        if (isRetrying) {
            isRetrying = false
            BaiduAuthManager.refreshUserInfo()
        }

        // 重新应用音量设置
        applyVolumeAmplification()
    }

    /**
     * Each lifecycle call is forwarded to the current view.
     */
    override fun onStart() {
        super.onStart()
        videoView?.onLifecycleStart()
    }

    override fun onStop() {
        super.onStop()
        videoView?.onLifecycleStop()
    }

    companion object {
        /**
         * Taken from a shared counter so each code differs from other codes made the same way.
         */
        private val PLAYER_ACTIVITY_EXPORT_AUDIO_REQ_CODE = SequenceCounter.nextSequence()
        private val ADD_SUBTITLE_REQ_CODE = SequenceCounter.nextSequence()
        private val SEARCH_SUBTITLE_REQUEST_CODE = SequenceCounter.nextSequence()

        /**
         * A fixed code used by the add-subtitle calls and checked in onActivityResult.
         */
        @JvmField
        val addSubtitleRequestCode = 0x001

        /**
         * Starts playback of a catalog media after finishing any open player.
         */
        @JvmStatic
        fun playKannMedia(
            kannMediaInfo: KannMediaInfo,
            currentPlayPosition: Int?,
            checkCopyright: Boolean
        ) {
            if (AccountManager.account == null) {
                // Guests with at least one hour (3600000 ms) of total watch time are asked to log
                // in and nothing is played.
                if (WatchTimeTracker.totalWatchTime >= 1000 * 60 * 60) {
                    showLoginIfNeeded()
                    return
                }
            }
            var position = currentPlayPosition ?: 0
            // Without a given position, a series resumes from its stored episode position, or 0.
            if (currentPlayPosition == null && kannMediaInfo.isSeriesMedia()) {
                val recordStore = MediaEpisodeRecordStore
                val mediaEpisodeRecord = recordStore.findByMediaId(kannMediaInfo.id!!)
                position = mediaEpisodeRecord?.episodePosition.orZero()
            }
            val activity = AppActivityTracker.getTopActivity() ?: return
            // Any open player is finished first, so only one PlayerActivity exists.
            AppActivityTracker.finishActivity(PlayerActivity::class.java)

            // The extras match what onCreate reads for MediaType 1.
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

        /**
         * Plays a single episode; onCreate then fetches its parent media to fill in the list.
         */
        @JvmStatic
        fun playEpisode(
            episode: MediaEpisode, episodeTitle: String?, currentPlayPosition: Int = 0
        ) {
            // Needs a top activity to start from; without one nothing happens.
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

        /**
         * Opens a local file unless it is in the transcode queue or being transcoded.
         */
        @JvmStatic
        fun playLocalVideo(videoInfo: VideoLocalFileInfo) {
            val activity = AppActivityTracker.getTopActivity() ?: return

            // 先检查视频是否正在转码
            val transcodeManager = VideoTranscodeManager

            // 如果已在转码队列中，跳转到转码管理页面
            if (transcodeManager.getTaskInfo(videoInfo.videoFilePath) != null) {
                // A queued file opens the transcode manager instead of the player.
                AppIntents.openActivity(activity, VideoTranscodeManagerActivity::class.java)
                return
            }

            // 如果视频正在转码，显示提示
            if (transcodeManager.isCurrentTask(videoInfo.videoFilePath)) {
                // A file being transcoded is refused with a toast.
                ToastUtils.makeText(activity, "此视频正在转码，请等待任务执行完成").show()
                return
            }

            // 视频未在转码，打开播放器
            AppActivityTracker.finishActivity(PlayerActivity::class.java)

            // The file info is sent as JSON for onCreate to parse.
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
                // An invalid URL with no finished download whose file exists shows a dialog
                // instead of playing.
                val activity = AppActivityTracker.getTopMvpActivity() ?: return

                // 根据不同的视频源类型显示不同的提示信息
                val message = when {
                    // The message and the extra button depend on the source: Baidu netdisk, Aliyun
                    // drive, YouTube, or other.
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
                        // Offers to open the matching netdisk file list so a new stream URL can be
                        // chosen.
                        setPositiveButton("去百度网盘") { di, _ ->
                            BaiduNetdiskFileListActivity.launch(activity)
                            di.dismiss()
                        }
                    } else if (netUrl.isAliyunNetdisk) {
                        setPositiveButton("去阿里云盘") { di, _ ->
                            AliyunNetdiskDrivesActivity.openDrivesOrAuth(activity)
                            di.dismiss()
                        }
                    }
                }.showStyledDialog()
                return
            }

            // 确保User-Agent请求头存在
            if (netUrl.videoRequestHeaders == null) {
                // Headers are created when missing so the User-Agent can be added.
                netUrl.videoRequestHeaders = mutableMapOf()
            }
            // An existing User-Agent is kept; otherwise the app's one is added.
            if (!netUrl.videoRequestHeaders.orEmpty().containsKey("User-Agent")) {
                netUrl.videoRequestHeaders = netUrl.videoRequestHeaders.orEmpty() + ("User-Agent" to HttpHelper.getUserAgent())
            }

            // As with the other launchers, any open player is finished before the new one starts.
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

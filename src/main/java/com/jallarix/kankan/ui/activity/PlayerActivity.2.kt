package com.jallarix.kankan.ui.activity

import android.content.DialogInterface
import android.graphics.Bitmap
import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.databinding.ActivityPlayerBinding
import com.jallarix.common.model.EventPauseVideoBecauseCover
import com.jallarix.common.model.HttpResult
import com.jallarix.common.model.Result
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.kankan.model.AiGenerateVideoFileInfo
import com.jallarix.kankan.model.EventDownloadCurrentVideo
import com.jallarix.kankan.model.EventExportAudioAndSub
import com.jallarix.kankan.model.EventKannMediaPurchase
import com.jallarix.kankan.model.IVideoView
import com.jallarix.kankan.model.KannMediaInfo
import com.jallarix.kankan.model.MediaEpisode
import com.jallarix.kankan.model.MediaPlayInfo
import com.jallarix.kankan.model.VideoUrlInfo
import com.jallarix.logic.AccountManager
import com.jallarix.model.EventAccountChanged
import ext.orZero
import app.http.callback.DownloadManager
import app.http.callback.KankanApi
import java.io.File
import app.media.DebouncedTask
import app.media.VolumeController
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.translation.SubtitlePlayer
import app.utils2.MainThreadExecutor

class PlayerActivity : BaseActivity() {

    private var isPlaying = true
    private lateinit var binding: ActivityPlayerBinding
    private var coverBitmap: Bitmap? = null
    private var kannMediaInfo: KannMediaInfo? = null
    private var videoUrlInfo: VideoUrlInfo? = null

    private var coverMode = 0
    private var mediaPlayInfo: MediaPlayInfo? = null
    private var mediaEpisode: MediaEpisode? = null
    private var currentPath: String? = null
    private var episodeIndex = 0
    private var videoView: IVideoView? = null
    private var resumePosition = 0L
    private var lastActionTime = 0L
    private var isRetrying = false
    private var isPaused = false
    private var isSeeking = false
    private var isLocked = false
    private var retryCount = 0
    private val lazyValue by lazy { SubtitlePlayer(PlayerControlHandler(this)) }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventAccountChanged) {
        // Acts only when playback is stopped and an account is present. The purchase check is
        // rerun because the new account may own this media.
        if (isPlaying || AccountManager.account == null) return
        kannMediaInfo?.let { media ->
            media.isFreeOrPurchased(object : Result<Boolean> {
                override fun onResult(result: Boolean) {
                    if (result) {
                        refreshVipState()
                        // Playback is posted 100 ms later rather than started directly, so it runs
                        // after refreshVipState has returned.
                        binding.lyRoot.postDelayed({ videoView?.startPlay() }, 100L)
                    }
                }
                // On error the VIP state is still refreshed, but playback is not restarted.
                override fun onError(errorInfo: String?, e: Throwable?) { refreshVipState() }
            })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventKannMediaPurchase) {
        if (event.mediaId == kannMediaInfo?.id) {
            refreshVipState()
        }
    }

    private var loadingFlag = false

    private var episodeIndex2 = 6

    private var loopCount = 0
    private var autoPlay = true

    private var pendingCount = -1

    private val playbackController: SubtitlePlayer get() = lazyValue
    /**
     * Flag 1 lowers the volume by 3. Any other flag jumps to the previous subtitle, and that jump
     * is always dispatched to the main thread.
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
     * Flag 1 raises the volume by 3. Any other flag jumps to the next subtitle on the main thread.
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

    private val eventListener = VolumeDownLongPressHandler()
    private val frameListener = VolumeUpLongPressHandler()
    private var isTranscoding: Boolean = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventDownloadCurrentVideo) {
        val currentMediaId = event.mediaPlayInfo.videoUri
        val currentMediaId2 = mediaPlayInfo?.videoUri
        // The request applies here only when both videoUri and videoThirdId match the current play
        // info. Play type 0 downloads nothing.
        if (currentMediaId == currentMediaId2 && event.mediaPlayInfo.videoThirdId == mediaPlayInfo?.videoThirdId) {
            when (coverMode) {
                1 -> {
                    // episodeIndex must lie within episodeInfos for this lookup.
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
        // The export is ignored unless its url matches either the video url info or the current
        // episode's media url.
        if (videoUrl != event.videoUrl && episodeInfo3?.mediaUrl != event.videoUrl) return
        var audioFilePath = event.audioFilePath
        val baseName = getFileBaseName()
        val audioFileOld = File(event.audioFilePath)
        // Give the exported audio the current video's base name when its name does not match yet
        if (!audioFileOld.name.startsWith(baseName, false)) {
            val newFile = File(audioFileOld.parentFile, "$baseName.m4a")
            // If the rename fails, recognition runs on the original exported path.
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
        clearPendingReset()
        when (coverMode) {
            1 -> {
                binding.videoCtrlView.setMediaInfo(kannMediaInfo, episodeIndex)
                if (kannMediaInfo != null) {
                    // A media with no episode IDs cannot be played, so the screen closes.
                    if (kannMediaInfo?.episodeIDs.isNullOrEmpty()) {
                        finish()
                    } else {
                        loadMediaAndPlay(kannMediaInfo!!, episodeIndex, true)
                    }
                } else if (mediaEpisode != null) {
                    applyMediaPlayInfo(MediaPlayInfo.newKankanPlayInfo(mediaEpisode!!, currentPath ?: "", kannMediaInfo))
                    playbackController.setTimeRanges(mediaEpisode!!.skipTimeRanges)
                    KankanApi.getMediaByEpisode(mediaEpisode!!.id!!, object : HttpResult<KannMediaInfo?> {
                        // On failure the episode keeps playing without the media info.
                        override fun onFail(message: String?, e: java.lang.Exception?) {}

                        override fun onSuccess(data: KannMediaInfo?) {
                            if (data != null) {
                                kannMediaInfo = data
                                episodeIndex = data.findEpisodeIndex(mediaEpisode!!.id!!)
                                mediaPlayInfo?.iconUrl = data.coverUrl
                                // findEpisodeIndex gives a negative value when the episode is
                                // absent, for example -1, which falls back to the first episode.
                                if (episodeIndex < 0) {
                                    episodeIndex = 0
                                }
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
                // Play types 0 and 2 require mediaPlayInfo to be set, and no skip ranges apply to
                // them.
                applyMediaPlayInfo(mediaPlayInfo!!)
                playbackController.setTimeRanges(null)
            }
            2 -> {
                binding.videoCtrlView.setMediaUrlInfo(videoUrlInfo)
                applyMediaPlayInfo(mediaPlayInfo!!)
                playbackController.setTimeRanges(null)
            }
            else -> {
                // Any play type other than 0, 1 or 2 closes the screen.
                finish()
            }
        }
    }

    private var lastCheckTime = 0L

    private fun noOp() {}

    private fun reloadAfterRename() { loadSubtitle() }

    private fun setCtrlMode(z: Boolean) { binding.videoCtrlView.setCtrlMode(z) }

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
}

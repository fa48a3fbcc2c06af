package com.jallarix.kankan.ui.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.view.WindowManager
import async.doAsyncSingleThread
import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.databinding.ActivityPlayerBinding
import com.jallarix.common.model.PlayRecycleMode
import com.jallarix.kankan.model.IVideoView
import com.jallarix.kankan.model.KannMediaInfo
import com.jallarix.kankan.model.MediaEpisode
import com.jallarix.kankan.model.MediaPlayInfo
import com.jallarix.kankan.model.RecentlyWatchRecord
import com.jallarix.kankan.model.VideoLocalFileInfo
import com.jallarix.kankan.model.VideoPlayRecord
import com.jallarix.kankan.model.VideoUrlInfo
import com.jallarix.kankan.service.PlayerService
import com.jallarix.kankan.ui.view.vlc.VlcVideoView
import com.jallarix.video.exoplayer.ExoVideoView
import app.config2.LanguageConfig
import app.database.RecentlyWatchStore
import app.database.VideoPlayRecordStore
import ext.orFalse
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import app.media2.AppSettings
import app.media.SubtitleFileManager
import app.toast.view.ToastFactory as ToastUtils
import app.translation.SubtitlePlayer
import app.util2.FileUtils.INSTANCE as FileUtils2
import app.utils2.HttpUtils
import app.utils2.MainThreadExecutor
import java.io.File

class PlayerActivity : BaseActivity() {

    @Retention(AnnotationRetention.RUNTIME)
    annotation class VideoPlayerType {
        companion object {
            const val Exo = 0
            /**
             * Unknown is -1, outside both real player types.
             */
            const val Unknown = -1
            const val Vlc = 1
        }
    }

    private lateinit var binding: ActivityPlayerBinding

    private var mediaPlayInfo: MediaPlayInfo? = null

    private var kannMediaInfo: KannMediaInfo? = null

    private var localFileInfo: VideoLocalFileInfo? = null

    private var videoUrlInfo: VideoUrlInfo? = null

    private var videoView: IVideoView? = null

    private var episodeIndex: Int = 0

    private var playSourceType: Int = 0

    private var coverMode: Int = 0

    private var episodeIndex2: Int = 0

    /**
     * 播放服务
     */
    private var playerBinder: PlayerService.PlayerBinder? = null

    private var isServiceBound: Boolean = false

    private var isPlaying: Boolean = false

    private var isRetrying: Boolean = false

    private var isTranscoding: Boolean = false

    private var preparedFlag: Boolean = false

    fun playEpisode(episode: MediaEpisode, position: Int) {
        val title = kannMediaInfo?.getTitle(LanguageConfig.getTargetLanguage()) ?: ""
        // position is zero-based, so index 2 of a series gives "Title - 3". A null kannMediaInfo
        // counts as not a series.
        val mediaName = if (kannMediaInfo?.isSeriesMedia.orFalse()) "$title - ${position + 1}" else title
        applyMediaPlayInfo(
            MediaPlayInfo.newKankanPlayInfo(
                episode,
                mediaName,
                kannMediaInfo
            )
        )

        //设置片头、片尾跳过
        obtainPlayController().timeRanges = episode.skipTimeRanges
    }

    val playController: SubtitlePlayer
        get() = obtainPlayController()

    /**
     * 设置播放信息，参数必传
     */
    fun applyMediaPlayInfo(mediaPlayInfo: MediaPlayInfo) {
        this.mediaPlayInfo = mediaPlayInfo
        when (mediaPlayInfo.mediaType) {
            // For mediaType 0, the identifier is computed off the main thread and applied on the
            // UI thread. The views update and playback preparation below can therefore run before
            // the identifier is set.
            0 -> doAsync {
                val identifier = mediaPlayInfo.videoUniqueIdentifier
                uiThread {
                    binding.videoCtrlView.setVideoUniqueIdentifier(identifier)
                }
            }
            else -> binding.videoCtrlView.setVideoUniqueIdentifier(mediaPlayInfo.videoUniqueIdentifier)
        }
        updatePlayInfoViews()
        preparePlayback()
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
        val mediaPlayInfo = mediaPlayInfo ?: return
        val videoPlayer = videoView ?: return
        val vCurrentTime = currentPosition ?: videoPlayer.mediaCurrentTime.toInt()
        val vDuration = duration ?: videoPlayer.mediaDuration.toInt()
        val vWidth = width ?: binding.videoCtrlView.videoWidth
        val vHeight = height ?: binding.videoCtrlView.videoHeight
        // Saves only when the position is above zero and strictly below the duration. With a
        // duration of 60000, positions 0 and 60000 are both skipped, and a duration of zero or
        // less saves nothing.
        if (vCurrentTime in 1 until vDuration) {
            // When instance is true, the record is written on the calling thread before returning.
            // Otherwise it is queued on the single background thread, which reads the
            // mediaPlayInfo field when it runs, not when it is queued.
            if (instance) {
                VideoPlayRecordStore.save(
                    VideoPlayRecord(
                        mediaPlayInfo.videoUri,
                        vCurrentTime.toLong(),
                        vDuration.toLong(),
                        vWidth,
                        vHeight
                    ).also {
                        it.videoAutoSegmentInfo = obtainPlayController().segmentInfo
                    }
                )
            } else {
                doAsyncSingleThread {
                    VideoPlayRecordStore.save(
                        VideoPlayRecord(
                            this@PlayerActivity.mediaPlayInfo!!.videoUri,
                            vCurrentTime.toLong(),
                            vDuration.toLong(),
                            vWidth,
                            vHeight
                        ).also {
                            it.videoAutoSegmentInfo = obtainPlayController().segmentInfo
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
        binding.videoCtrlView.setPlayRecycleMode(playRecycleMode)
    }

    fun unbindPlayerService() {
        if (playerBinder != null) {
            // Exceptions from unbinding are caught and logged so they do not propagate.
            try {
                unbindService(serviceConnection)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun onVipRequired() {
        if (videoView != null && mediaPlayInfo != null) {
            // Nothing happens unless both the view and the play info exist and the service binder
            // is connected.
            playerBinder?.play(obtainPlayController(), videoView!!, mediaPlayInfo!!)
        }
    }

    fun exportSubtitle(
        isToTinglee: Boolean,
        outFileFolder: String
    ): String? {

        val outFile =
            File(outFileFolder, subtitleFileName())

        if (outFile.exists()) {
            // Any earlier export is removed before the subtitle check, so it is gone even when
            // this returns null.
            outFile.delete()
        }

        val subTitleFrames = obtainPlayController().originSubtitles
        // A null or empty subtitle list means nothing is written and null is returned.
        if (subTitleFrames?.isEmpty() != false) {
            return null
        }

        try {
            if (isToTinglee) {
                SubtitleFileManager.writeToFile(
                    subTitleFrames,
                    outFile,
                    LanguageConfig.getSourceLanguage()
                )
            } else {
                SubtitleFileManager.writeSubtitleFile(subTitleFrames, outFile)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        return outFile.absolutePath
    }

    fun pausePlayback() {
        if (videoView != null && mediaPlayInfo != null) {
            playerBinder?.showNotification(obtainPlayController(), videoView!!, mediaPlayInfo!!)
        }
    }

    /**
     * 开启或者关闭音量放大
     */
    fun applyVolumeAmplification() {
        // The factor is 2 when amplification is enabled and 1 otherwise. Other view types are left
        // unchanged.
        when (val v1 = videoView) {
            is ExoVideoView -> v1.volumeAmplificationFactor =
                if (AppSettings.isAmplifyAudioSound) 2f else 1f
            is VlcVideoView -> v1.volumeAmplificationFactor =
                if (AppSettings.isAmplifyAudioSound) 2f else 1f
        }
    }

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
        val url = episode.audioUrl ?: ""
        val outFile =
            File(outFileFolder, episodeAudioFileName(episode))
        // An existing file is returned as-is and is never downloaded again.
        if (outFile.exists()) return outFile.absolutePath

        val inputStream = HttpUtils.openStream(url) ?: return null
        return if (FileUtils2.copyStream(inputStream, outFile)) outFile.absolutePath else null
    }

    /**
     * 播放记录异步保存
     */
    fun saveRecentlyWatched(currentPosition: Int?, videoDuration: Int?) {
        val videoPlayer = videoView ?: return
        val vCurrentTime = currentPosition ?: videoPlayer.mediaCurrentTime.toInt()
        val vDuration = videoDuration ?: videoPlayer.mediaDuration.toInt()
        doAsyncSingleThread {
            // These checks run on the background thread, so mediaPlayInfo is read when the task
            // executes.
            if (mediaPlayInfo != null && vCurrentTime > 0 && vDuration > 0) {
                // Source type 0 keys the record by the video uri and type 2 by videoUrlInfo. Any
                // other type builds it from the kann episode at episodeIndex, and that result is
                // not passed to updateRecentlyWatch.
                when (playSourceType) {
                    0 -> {
                        RecentlyWatchStore.saveWatchProgress(
                            RecentlyWatchRecord(mediaPlayInfo!!.videoUri),
                            vCurrentTime,
                            vDuration,
                            episodeIndex
                        )?.let { updateRecentlyWatch(it) }
                    }

                    2 -> {
                        RecentlyWatchStore.saveWatchProgress(
                            RecentlyWatchRecord(videoUrlInfo!!),
                            vCurrentTime,
                            vDuration,
                            episodeIndex
                        )?.let { updateRecentlyWatch(it) }
                    }

                    else -> {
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
                                vCurrentTime,
                                vDuration, episodeIndex
                            )
                        }
                    }
                }
            }
            // This is cleared on the background thread whether or not a record was saved.
            coverBitmap = null
        }
    }

    /**
     * 应用，切换到打算另一种播放器
     */
    fun switchPlayerType(@VideoPlayerType videoViewType: Int, isAutoChange: Boolean) {
        // With no video view there is nothing to switch. Asking for the current type only resumes
        // playback.
        if (videoView == null) return
        if (videoViewType == currentVideoViewType()) {
            videoView?.startPlay()
            return
        }
        // Support is checked only when a uri is present. Without one, the switch goes ahead
        // unchecked.
        if (mediaPlayInfo?.videoUri != null) {
            when (videoViewType) {
                VideoPlayerType.Exo -> {
                    if (!isExoSupported(
                            mediaPlayInfo?.videoUri
                                ?: "", mediaPlayInfo?.name,
                            mediaPlayInfo?.extension
                        )
                    ) {
                        // Automatic switches fail silently; only a user-requested switch shows the
                        // toast.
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
                    if (!isVlcSupported(
                            mediaPlayInfo?.videoUri
                                ?: "", mediaPlayInfo?.name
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

        setVideoViewType(videoViewType)
        // This is set only after the view type has actually been changed.
        isTranscoding = true
    }

    /**
     * 打开集数
     */
    fun openEpisode(data: MediaEpisode, position: Int) {
        // 播放下一集前先保存一下目前的播放进度
        if (mediaPlayInfo != null) {
            // This runs synchronously before playEpisode replaces mediaPlayInfo, so the progress
            // is stored under the outgoing video's uri with the player's current position.
            saveWatchProgress(instance = true)
        }

        // This must be set before playEpisode and the delayed save, because saveRecentlyWatched
        // picks the episode by this index.
        episodeIndex = position
        playEpisode(data, position)
        // After 3000 ms the recent-watch entry is saved with null arguments, so position and
        // duration are read from the player at that moment.
        MainThreadExecutor.postDelayed({ saveRecentlyWatched(null, null) }, 3000L)
    }

    fun bindPlayerService() {
        // The flag is set before binding so repeated calls do not bind again while the connection
        // is still pending.
        if (playerBinder == null && !isServiceBound) {
            isServiceBound = true
            val intent = PlayerService.createIntent(this@PlayerActivity)
            // The service is started as well as bound, so it keeps running after the activity
            // unbinds.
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
        if (requestCode == SEARCH_SUBTITLE_REQUEST_CODE) {

            SearchSubTitleActivity.handleSearchResult(data) { language, content ->
                if (!language.isNullOrEmpty()) {
                    loadSubtitle(language, true, content)
                }
            }

        } else if (requestCode == ADD_SUBTITLE_REQUEST_CODE) {

            AddSubtitleActivity.handleAddResult(data) { language: String? ->
                if (!language.isNullOrEmpty()) {
                    loadSubtitle(language, false)
                }
            }

        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        binding.videoCtrlView.setScreenOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        // Landscape switches to fullscreen with sticky immersive mode, hiding the status and
        // navigation bars. Portrait clears the flag and resets visibility to 0.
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

}

package com.jallarix.kankan.ui.activity

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.http.callback.KankanApi
import com.solratra.common.ui.activity.base.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jallarix.common.model.Result
import com.jallarix.common.model.ResultInfo
import com.jallarix.common.ui.activity.subtitle.SubtitleEditListActivity
import com.jallarix.kankan.model.AiGenerateVideoFileInfo
import com.jallarix.kankan.model.EventGoToAddSubtitleActivity
import com.jallarix.kankan.model.IVideoView
import com.jallarix.kankan.model.KannMediaInfo
import com.jallarix.kankan.model.MediaEpisode
import com.jallarix.kankan.model.MediaPlayInfo
import com.jallarix.kankan.model.VideoUrlInfo
import com.jallarix.kankan.ui.view.vlc.VlcVideoView
import com.jallarix.kankan.util.ExoFileTypeUtil
import com.jallarix.video.exoplayer.ExoVideoView
import com.zalberix.databinding.ActivityPlayerBinding
import app.media2.AppSettings
import app.media2.VideoPathResolver
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import org.jetbrains.anko.doAsync
import app.translation.showStyledDialog
import app.config2.StoragePaths
import app.database.LinkedSubTitleStore
import app.toast.view.ToastFactory as ToastUtils
import app.utils2.EventBusHelper
import app.util2.FileUtils.INSTANCE as FileUtils2

class PlayerActivity : BaseActivity() {

    @Retention(AnnotationRetention.RUNTIME)
    annotation class VideoPlayerType {
        companion object {
            const val Unknown = -1
            const val Exo = 0
            const val Vlc = 1
        }
    }

    var coverMode = 0
    var videoUrlInfo: VideoUrlInfo? = null
    var kannMediaInfo: KannMediaInfo? = null
    var videoView: IVideoView? = null
    var mediaPlayInfo: MediaPlayInfo? = null
    lateinit var binding: ActivityPlayerBinding

    private var savedPosition: Long = 0

    // Set once the automatic subtitle prompt has been checked
    private var isPlaying = false

    private val eventListener = VolumeDownLongPressHandler()

    private var controlsShown = false

    fun openSubtitleEditor() {
        if (mediaPlayInfo?.isSubtitleEditable == true) {
            // Compute initial subtitle index based on current playback position
            var index = getPlaybackController().curPlayIndex
            // A current index below 1 is recomputed from the playback position, so the editor
            // opens near what is on screen.
            if (index < 1) {
                videoView?.let {
                    val curProgress = it.mediaCurrentTime.toLong()
                    index = 0
                    getPlaybackController().playSubtitles?.let { frames ->
                        for ((i, frame) in frames.withIndex()) {
                            // Picks the last frame starting at or before the current position,
                            // e.g. frame starts 0, 5000, 9000 with position 6000 give index 1.
                            if (frame.startTime > curProgress) break
                            index = i
                        }
                    }
                }
            }
            SubtitleEditListActivity.start(
                activity,
                getPlaybackController().subtitleSource!!,
                getPlaybackController().subtitleTitles,
                mediaPlayInfo?.name,
                mediaPlayInfo?.iconUrl,
                index,
                null,
                mediaPlayInfo?.getVideoPlayUriFirstDownloaded(),
                mediaPlayInfo?.videoRequestHeaders
            )
        } else {
            ToastUtils.showShort(this, "当前字幕不可编辑", 1).show()
        }
    }


    fun refreshVipState() {
        // Guards against enabling the controls more than once.
        if (!controlsShown) {
            controlsShown = true
            binding.videoCtrlView.enableControlViews()
        }
    }

    fun recognizeAudio(audioFilePath: String) {
        // The loading indicator is shown before the worker runs on a background thread.
        showLoading("")
        doAsync {
            ExportWorker(audioFilePath, this@PlayerActivity).run()
        }
    }

    // =====================================================================
    // Video Player
    // =====================================================================

    @VideoPlayerType
    fun getVideoPlayerType(): Int {
        // Unknown means no player has been created yet.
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
        val suffix = FileUtils2.getExtension(episode.audioUrl ?: "")
        return "${getFileBaseName()}.$suffix"
    }

    fun initVideoView(videoUri: String, title: String?, extension: String?) {
        // Determine player type
        if (videoView == null) {
            // Exo is used only when the setting asks for it and the format passes the check.
            // Everything else goes to Vlc.
            val initType =
                if (AppSettings.playerType == VideoPlayerType.Exo
                    && isSupportedVideo(videoUri, title, extension)
                ) VideoPlayerType.Exo else VideoPlayerType.Vlc
            videoView = createVideoView(initType)
            binding.videoCtrlView.setVideoView(videoView as View)
            getPlaybackController().player = videoView!!
            // Runs after the view is attached to the controls and controller, so the amplification
            // applies to the live player.
            applyVolumeAmplification()
        }
    }

    fun addSubtitle(showDialog: Boolean) {
        if (showDialog) {
            MaterialAlertDialogBuilder(this)
                .setTitle("提示")
                .setMessage("此功能需要添加外挂字幕才可使用")
                .setPositiveButton("添加字幕") { _, _ -> addSubtitle(false) }
                .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                .showStyledDialog()
        } else {
            // Falls back to 0 when no player exists yet.
            val videoDuration = videoView?.mediaDuration?.toLong() ?: 0L
            AddSubtitleActivity.start(
                this,
                mediaPlayInfo?.name ?: "",
                AiGenerateVideoFileInfo(mediaPlayInfo, videoDuration),
                addSubtitleRequestCode
            )
        }
    }

    fun getExportFilePath(): String {
        return "${getFileBaseName()}.srt"
    }

    fun canLoadSubtitle(videoUri: String, title: String): Boolean {
        return true
    }

    fun isSupportedVideo(
        videoUri: String,
        title: String?,
        extension: String?
    ): Boolean {
        // Strips wrapper suffixes so the inner format is judged, e.g. "movie.mp4.kkv" becomes
        // "movie.mp4".
        val cleanVideoUri = videoUri.replace(".ytenc", "").replace(".plk", "").replace(".kkv", "")
        val cleanName = title?.replace(".ytenc", "")?.replace(".plk", "")?.replace(".kkv", "")

        // Any one match selects Exo. A file type of -1 means the format is not recognised.
        return VideoPathResolver.isSupportedVideo(videoUri) ||
                ExoFileTypeUtil.getFileType(cleanVideoUri) != -1
                || ExoFileTypeUtil.getFileType(".${extension ?: ""}") != -1
                || ExoFileTypeUtil.getFileType(cleanName ?: "") != -1
                || videoUri.endsWith(".mpv")
    }

    fun loadSubtitle(
        subtitlePath: String,
        checkFilePath: Boolean,
        name: String?
    ) {
        val filePath = if (coverMode != 1 && checkFilePath) {
            // A blank folder path from the video info falls back to the shared subtitles
            // directory.
            val defaultFolderPath = videoUrlInfo?.fileFolderPath?.takeIf { !it.isBlank() }
                ?.let { FileUtils2.ensureFolder(videoUrlInfo?.fileFolderPath ?: "") }
                ?: StoragePaths.getSubtitlesDir()
            // A missing or unreadable file, or one already inside the default folder, is used in
            // place. Others are copied there first.
            if (!File(subtitlePath).exists() || !File(subtitlePath).canRead() || subtitlePath.startsWith(
                    defaultFolderPath
                )
            ) {
                subtitlePath
            } else {
                val tempPath = "$defaultFolderPath/${File(subtitlePath).name}"
                try {
                    org.apache.commons.io.FileUtils.copyFile(File(subtitlePath), File(tempPath))
                    // If the copy fails or leaves no file, the original path is kept so loading
                    // still proceeds.
                    if (File(tempPath).exists()) {
                        tempPath
                    } else {
                        subtitlePath
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    subtitlePath
                }
            }
        } else {
            subtitlePath
        }

        // Mode 1 skips both the copy and the saved link between this video and the subtitle.
        if (coverMode != 1) {
            LinkedSubTitleStore.upsertSubTitle(
                mediaPlayInfo?.videoUri!!,
                mediaPlayInfo?.videoThirdId,
                filePath
            )
        }
        // Replaces any earlier subtitle map with this single file.
        mediaPlayInfo?.subtitleUris = hashMapOf("" to File(filePath).absolutePath)
        getPlaybackController().shareSubtitleFile(
            File(filePath),
            name ?: File(filePath).name,
            mediaPlayInfo?.iconUrl
        )
    }

    fun fetchEpisodes(
        mediaInfo: KannMediaInfo,
        currentPlayPosition: Int
    ): ResultInfo<List<MediaEpisode>> {
        return if (!mediaInfo.episodeIDs.isNullOrEmpty()) {
            // Buy tips are requested alongside the episode fetch. Their failure clears the tip
            // text and does not fail the fetch.
            mediaInfo.getVideoBuyTips(currentPlayPosition, object : Result<String> {
                override fun onResult(result: String) {
                    this@PlayerActivity.binding.videoCtrlView.setBuyTips(result)
                }

                override fun onError(errorInfo: String?, e: Throwable?) {
                    this@PlayerActivity.binding.videoCtrlView.setBuyTips("")
                }
            })
            val mediaResp =
                KankanApi.getMediaEpisodes(mediaInfo.episodeIDs!!)
            // A successful response with an empty list is still reported as an error.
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

    fun loadMediaAndPlay(mediaInfo: KannMediaInfo, currentPlayPosition: Int, showLoadingAndPlay: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            MediaLoadingTask(showLoadingAndPlay, this@PlayerActivity, mediaInfo, currentPlayPosition).run()
        }
    }

    fun checkSubtitlePrompt() {
        // The flag is set only when no subtitle source is loaded, so with a source present this
        // check repeats on every call.
        if (!isPlaying) {
            val loadSources = getPlaybackController().subtitleSource
            if (loadSources.isNullOrBlank()) {
                isPlaying = true
                AppSettings.let {
                    // The counter rises only when the prompt is posted, so the automatic prompt
                    // appears at most three times.
                    if (it.autoSearchSubtitleNum < 3 && getDisplayName() != null) {
                        EventBusHelper.postEvent(EventGoToAddSubtitleActivity(false))
                        it.incAutoSearchSubtitleNum()
                    }
                }
            }
        }
    }


    companion object {
        @JvmField
        val addSubtitleRequestCode = 0x001
    }
}

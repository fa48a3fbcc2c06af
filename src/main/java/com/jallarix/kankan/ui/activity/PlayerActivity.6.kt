package com.jallarix.kankan.ui.activity

import app.http.callback.KankanApi
import com.arthenica.ffmpegkit.FFprobeKit
import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.databinding.ActivityPlayerBinding
import com.jallarix.kankan.model.IVideoView
import com.jallarix.kankan.model.KannMediaInfo
import com.jallarix.kankan.model.MediaEpisode
import com.jallarix.kankan.model.MediaPlayInfo
import com.jallarix.kankan.model.VideoLocalFileInfo
import com.jallarix.kankan.model.VideoUrlInfo
import com.jallarix.logic.AccountManager
import app.config2.LanguageConfig
import app.config2.StoragePaths
import app.database.AiSubtitleRecordStore as AIGenerateSubtitleRecordStore
import app.database.LinkedSubTitleStore
import app.database.VideoPlayRecordStore
import ext.orDefault
import ext.orZero
import media.ExtractedSubtitleRegistry
import app.media2.FFmpegUtil
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import app.translation.SubtitlePlayer
import app.media.SubtitleFileManager
import app.utils2.AppLogger
import app.util2.FileUtils.INSTANCE as FileUtils
import app.utils2.StringUtils
import java.io.File
import java.net.URLDecoder

class PlayerActivity : BaseActivity() {

    var localFileInfo: VideoLocalFileInfo? = null
    var mediaType: Int = 0
    var videoUrlInfo: VideoUrlInfo? = null
    var kannMediaInfo: KannMediaInfo? = null
    var mediaEpisode: MediaEpisode? = null
    var videoView: IVideoView? = null
    var mediaPlayInfo: MediaPlayInfo? = null
    lateinit var binding: ActivityPlayerBinding
    var playStartTime: Long = 0L
    var autoPlay: Boolean = true

    val subtitlePlayer: SubtitlePlayer by lazy { SubtitlePlayer(this) }

    val ctrlListener = CtrlListener()

    var episodeIndex: Int = 0

    fun loadSubtitle() {
        val mediaInfo = mediaPlayInfo ?: return
        doAsync {
            // Clears the subtitles on the UI thread and resets the subtitle UI
            fun showNoSubtitle() {
                uiThread { subtitlePlayer.setSubtitles(ArrayList(0)) }
                resetSubtitleUi()
            }

            // A subtitle file linked to this video takes precedence
            val linkedSubTitle = if (mediaType != 1) {
                LinkedSubTitleStore.find(mediaInfo.videoUri, mediaInfo.videoThirdId)
            } else null
            val linkedFile = if (linkedSubTitle != null && File(linkedSubTitle.subTitleUri).exists()) {
                File(linkedSubTitle.subTitleUri)
            } else null

            if (linkedFile != null) {
                subtitlePlayer.loadSubtitleFile(
                    File(linkedFile.absolutePath),
                    mediaInfo.name ?: "",
                    mediaInfo.iconUrl
                )
            } else {
                val srtUrls = mediaInfo.getAllLanguageSubtitles(LanguageConfig.preferredSubtitleLanguage)
                if (!srtUrls.isNullOrEmpty()) {
                    if (mediaType == 2 && !videoUrlInfo?.fileFolderPath.isNullOrBlank()) {
                        // A single subtitle that is already a local file is played as is, without
                        // parsing or merging.
                        if (srtUrls.size == 1) {
                            val url = srtUrls.values.first()
                            val file = File(url)
                            if (file.exists()) {
                                playSubtitleFile(srtUrls.values.first(), true, null)
                                return@doAsync
                            }
                        }

                        // Keys and values of the same map iterate in matching order, so the i-th
                        // path pairs with the i-th language.
                        val subtitlePaths = StringUtils.joinWithSeparator(srtUrls.values, ";;")
                        val subTitleLanguage = StringUtils.joinWithSeparator(srtUrls.keys, ";;")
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
                            // The check above guarantees that videoUrlInfo is non-null here,
                            // because a blank or null fileFolderPath fails that check.
                            val destFile =
                                File(destFolder, videoUrlInfo!!.getSrtFileName(srtUrls.keys))

                            // The source language is passed only when several languages are merged
                            // into one file.
                            SubtitleFileManager.writeToFile(
                                result.toMutableList(), destFile, if (srtUrls.size > 1) {
                                    LanguageConfig.sourceLanguage
                                } else null
                            )

                            if (destFile.exists()) {
                                playSubtitleFile(destFile.absolutePath, true, null)
                            } else {
                                // If the merged file could not be written, the parsed entries are
                                // shown directly.
                                uiThread { subtitlePlayer.setSubtitles(ArrayList(result)) }
                            }
                        } else {
                            uiThread { subtitlePlayer.setSubtitles(ArrayList(result.orEmpty())) }
                        }
                        return@doAsync
                    }

                    subtitlePlayer.loadSubtitleUrls(
                        srtUrls,
                        mediaInfo.isSubtitleEditable,
                        mediaInfo.name ?: "",
                        mediaInfo.iconUrl
                    )
                } else {
                    val subtitleTaskInfo = if (AccountManager.account != null) {
                        AIGenerateSubtitleRecordStore.findByAccountAndVideo(
                            AccountManager.account?.objectId ?: "",
                            mediaInfo.getVideoUniqueIdentifier()
                        )
                    } else null

                    if (subtitleTaskInfo != null) {
                        // A missing task clears the subtitle display.
                        KankanApi.getSubtitleTask(subtitleTaskInfo.taskId) { task ->
                            if (task == null) {
                                showNoSubtitle()
                            }
                        }
                    } else {
                        showNoSubtitle()
                    }
                }
            }
        }
    }

    fun startPlayback() {
        val mediaInfo = mediaPlayInfo ?: return
        binding.videoCtrlView.setTitleAndEpisode(
            mediaInfo.name,
            (kannMediaInfo?.episodeIDs?.size).orDefault(1)
        )

        // Stop any current playback before the view is re-initialised for the new media.
        videoView?.stopPlay()
        initVideoView(
            mediaInfo.videoUri,
            mediaInfo.name,
            mediaInfo.extension
        )
        videoView?.setMediaRequestHeaders(mediaInfo.videoRequestHeaders)
        videoView?.let { it.setMediaPath(mediaInfo.getVideoPlayUriFirstDownloaded(it)) }
        // Taken just before playback starts.
        playStartTime = System.currentTimeMillis()
        videoView?.startPlay()

        // The prefix test also matches https URIs.
        if (mediaInfo.videoUri.startsWith("http")) {
            checkBaiduVipUpgrade()
        }

        val record = VideoPlayRecordStore.findByVideoUrl(mediaInfo.videoUri)
        // Restore the player size from the play record
        if (record != null && record.videoWidth > 0 && record.videoHeight > 0) {
            binding.videoCtrlView.setVideoSize(record.videoWidth, record.videoHeight)
        }

        // Prefer the cached auto segment info, otherwise resume from the recorded position
        val cachedSegmentInfo = record?.videoAutoSegmentInfo
        // Cached segment info is applied only once subtitle ranges exist. Otherwise the saved
        // position is used.
        if (cachedSegmentInfo != null && subtitlePlayer.subtitleRange.isNotEmpty()) {
            subtitlePlayer.setSegmentInfo(cachedSegmentInfo)
        } else {
            val recordCurrentTime = record?.currentTime.orZero()
            val recordDuration = record?.duration.orZero()
            // Resume only when the record has a position and at least 20000 remain. A position of
            // 60000 with a duration of 90000 resumes, but with a duration of 75000 it restarts
            // from 0.
            if (recordCurrentTime > 0 && (recordDuration - recordCurrentTime) >= 20000) {
                subtitlePlayer.seekAsync(recordCurrentTime)
            } else {
                subtitlePlayer.seekAsync(0)
            }
        }

        checkSubtitlePrompt()
    }

    fun extractEmbeddedSubtitles() {
        if (localFileInfo != null) {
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
                    val subtitleMediaInfo = FFprobeKit.getMediaInformation(mediaPlayInfo?.videoUri ?: "")

                    val subtitleLanguageStreams =
                        subtitleMediaInfo?.mediaInformation?.streams?.filter { it.type == "subtitle" }
                    // The index counts only subtitle streams, because the list was filtered first,
                    // so it matches the stream number expected by "-map 0:s:N".
                    subtitleLanguageStreams?.forEachIndexed { index, streamInformation ->
                        val language = streamInformation.tags?.optString("language") ?: ""
                        // Only the first stream of each language is kept. Streams without a
                        // language tag all share the "" key, so just one of them is extracted.
                        if (!subIndexes.containsKey(language)) {
                            subIndexes[language] = SubIndex(index, streamInformation.codec ?: "")
                        }
                    }

                    if (subIndexes.isNotEmpty()) {
                        val cmd = StringBuilder()
                        // The input path is quoted so that paths with spaces survive as one
                        // argument.
                        cmd.append("-i \"${mediaPlayInfo?.videoUri ?: ""}\"")

                        val resultSubtitlePaths = ArrayList<String>()
                        val resultSubtitleHeaders = ArrayList<String>(2)
                        var outputIndex = 1

                        subIndexes.forEach { language, subIndex ->
                            val lang = if (language.isEmpty()) "default" else language
                            // The running outputIndex keeps names unique even if two languages map
                            // to the same label. The codec name is used as the file extension.
                            val subtitlePath = "$localFileParent/$videoDisplayName-$lang-$outputIndex.${subIndex.format}"
                            cmd.append(" -map 0:s:${subIndex.index} \"$subtitlePath\"")
                            resultSubtitlePaths.add(subtitlePath)
                            resultSubtitleHeaders.add(subIndex.format)
                            outputIndex++
                        }

                        AppLogger.d("PlayerActivity Extract Subtitle : $cmd")
                        FFmpegUtil.executeCommand(cmd.toString()) {
                            // The first output file that exists is played. If none was written,
                            // playback finishes without subtitles.
                            val extracted = resultSubtitlePaths.firstOrNull { File(it).exists() }
                            if (extracted != null) {
                                playSubtitleFile(extracted, true, null)
                            } else {
                                finishPlayback()
                            }
                        }
                    } else {
                        finishPlayback()
                    }
                }
                // Return here so the default subtitle is not loaded while extraction runs.
                return
            }
        }
        // Reached when the video is not a local file, the file is missing, or its subtitles were
        // already extracted.
        loadDefaultSubtitle()
    }

    fun getVideoDisplayName(): String? {
        if (!mediaPlayInfo?.name.isNullOrBlank()) {
            return FileUtils.sanitizeFileName(mediaPlayInfo?.name ?: "")
        }
        if (!mediaPlayInfo?.videoUri.isNullOrBlank()) {
            // The URI is URL-decoded so the file name shows without percent escapes. The media
            // name is preferred when it is present.
            return File(URLDecoder.decode(mediaPlayInfo?.videoUri!!)).name
        }
        return null
    }

    fun updatePlayStatus(isStart: Boolean) {
        binding.videoCtrlView.setPlayStatus(isStart)
    }

    fun seekAsync(isForward: Boolean) {
        // Can be called from any thread, because the seek itself always runs on the UI thread.
        runOnUiThread { performSeek(isForward) }
    }
}

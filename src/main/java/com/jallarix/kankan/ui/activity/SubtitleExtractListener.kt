/*
 * FFmpeg listener that loads freshly extracted subtitles into the player. Given exactly two files,
 * it parses them off the UI thread, merges them into one _eng_chi.srt in the same directory and
 * loads that on the UI thread. For any other count it loads the first file directly if that file
 * is non-empty. A failure deletes the zero-length files listed in sortedFiles.
 */
package com.jallarix.kankan.ui.activity

import java.io.File

import app.media2.FFmpegListener
import app.utils2.AppLogger
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import app.media.SubtitleFileManager
import subtitle.parser.SubtitleLoader

class SubtitleExtractListener(
    private val files: ArrayList<String>,
    private val sortedFiles: ArrayList<String>,
    private val activity: PlayerActivity,
    private val directory: String,
    private val baseName: String
) : FFmpegListener {
    override fun onCancel() {}

    override fun onProgress(curTime: Int, duration: Int) {}

    override fun onSuccess() {
        AppLogger.debug("PlayerActivity merge Extracted Subtitle : " + files.joinToString(","))
        // Exactly two extracted files are merged into one dual-language srt. Index 0 is loaded as
        // "en" and index 1 as "zh"; with both an eng and a chi track, sortedFiles gives that order.
        if (files.size == 2) {
            doAsync {
                val subs =
                    (if (sortedFiles.size == 2) sortedFiles else files).mapIndexedNotNull { index, subFile ->
                        val lang = if (index == 0) "en" else "zh"
                        val subs = SubtitleLoader.load(subFile, lang)
                        subs.takeIf { it.isNotEmpty() }
                    }

                // If either file parsed empty, nothing is written or loaded.
                if (subs.size > 1) {
                    val dualLangSubs = SubtitleFileManager.mergeSubtitles(subs[0], subs[1])
                    val dualLangSubFile = File(directory, "${baseName}_eng_chi.srt")
                    SubtitleFileManager.writeToFile(
                        dualLangSubs,
                        dualLangSubFile,
                        "en"
                    )
                    if (dualLangSubFile.exists()) {
                        uiThread {
                            activity.loadSubtitle(dualLangSubFile.absolutePath, false, null)
                        }
                    }
                }
            }
        } else {
            // files is preferred; sortedFiles is only reached when files is empty.
            val extractedSubFile =
                if (files.isNotEmpty()) files[0] else sortedFiles[0]
            if (File(extractedSubFile).exists() && File(extractedSubFile).length() > 0) {
                activity.loadSubtitle(extractedSubFile, false, null)
            }
        }
    }

    override fun onFail(errorInfo: String) {
        AppLogger.debug("PlayerActivity Extract Subtitle failed: $errorInfo")
        sortedFiles.forEach { sub ->
            val subFile = File(sub)
            // Only zero-length outputs are removed, and only those tracked in sortedFiles, meaning
            // eng or chi tracks.
            if (subFile.exists() && subFile.length() < 1) subFile.delete()
        }
    }
}

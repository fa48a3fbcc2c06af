/*
 * Called once per subtitle track to build one extraction run. It names the output file and appends
 * a stream-copy -map argument for that track to the shared FFmpeg command. It also records the
 * path in files and, for eng or chi tracks, in sortedFiles, with eng placed first.
 */
package com.jallarix.kankan.ui.activity

import java.io.File

import kotlin.jvm.internal.Ref


class SubtitleExtractor(
    private val counter: Ref.IntRef,
    private val directory: String,
    private val baseName: String,
    private val command: StringBuilder,
    private val files: ArrayList<String>,
    private val sortedFiles: ArrayList<String>
) : (String, SubIndex) -> Unit {
    override fun invoke(language: String, subIndex: SubIndex) {
        // Tracks without a plain language tag get a running number instead
        val subName =
            if (language.isBlank() || !isPlainTag(language)) "_${counter.element++}" else "_$language"
        val ext =
            if (subIndex.codec.startsWith("ass")) "ass" else "srt"
        val subFile = File(directory, "$baseName$subName.$ext")
        // An empty leftover file with the same name is deleted before the run.
        if (subFile.exists() && subFile.length() < 1) subFile.delete()

        command.append(" -c copy -map 0:s:${subIndex.index} \"${subFile.absolutePath}\"")
        files.add(subFile.absolutePath)
        if (language.startsWith("eng")) {
            sortedFiles.add(0, subFile.absolutePath)
        } else if (language.startsWith("chi")) {
            sortedFiles.add(subFile.absolutePath)
        }
    }

    private fun isPlainTag(language: String): Boolean =
        language.all { it.isLetterOrDigit() || it == '-' || it == '_' }
}

/*
 * Holds one subtitle search hit and downloads it into the subtitles directory; the secondary
 * constructor copies fields from a Xunlei result. downloadFile picks an unused file name, checks
 * that it stays inside that directory, then fetches the url.
 */
package com.jallarix.kankan.model

import com.jallarix.kankan.StoragePaths
import app.media.FileDownloader
import java.io.File
import java.io.Serializable

data class SearchSubTitle(
        var name: String,
        var ext: String,
        var language: String,
        var url: String
) : Serializable {

    constructor() : this("", "", "", "")

    constructor(searchSubTitleXunlei: SearchSubTitleXunlei) : this(
            searchSubTitleXunlei.sname,
            searchSubTitleXunlei.sext,
            searchSubTitleXunlei.language,
            searchSubTitleXunlei.surl
    )

    fun downloadFile(): String? {
        val subtitlesDir = StoragePaths.subtitlesDir
        var file = File(subtitlesDir, "$name.$ext")
        var i = 0
        // If "name.ext" exists, it tries name_1.ext, name_2.ext and so on until a name is free.
        while (file.exists()) file =
                File(subtitlesDir, name + "_" +  ++i  + "." + ext)
        // Returns null when name or ext make the path resolve outside the directory, for example
        // through "../" segments.
        if (!isInsideDir(File(subtitlesDir, ""), file)) return null
        // The listener ignores progress and never cancels; the absolute path is returned on
        // success, null on failure.
        return if (FileDownloader.downloadFile(url, file, object : FileDownloader.DownloadListener {
                    override fun onProgress(curBytes: Int, totalByte: Int) {
                    }

                    override fun isCanceled(): Boolean {
                        return false
                    }
                })) {
            file.absolutePath
        } else null
    }

    private fun isInsideDir(dir: File, file: File): Boolean {
        val basePath = dir.canonicalPath
        // Adding the separator keeps a sibling such as "subtitles2" from matching the prefix
        // "subtitles".
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return file.canonicalPath.startsWith(prefix)
    }
}

package com.jallarix.kankan.util

import android.net.Uri
import androidx.annotation.OptIn
import androidx.media3.common.FileTypes
import androidx.media3.common.util.UnstableApi

/**
 * Tells which container format the Exo (media3) player would read a file as, judged by the file
 * name's extension.
 */
object ExoFileTypeUtil {

    /**
     * Returns one of media3's FileTypes constants, or -1 (FileTypes.UNKNOWN) when the extension is
     * not one that media3 can read. Works on a path, a URL or a bare extension such as ".mp4".
     */
    @JvmStatic
    @OptIn(UnstableApi::class)
    fun getFileType(path: String): Int {
        if (path.isBlank()) return FileTypes.UNKNOWN
        return FileTypes.inferFileTypeFromUri(Uri.parse(path))
    }
}

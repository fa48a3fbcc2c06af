/*
 * Reads files from the app's assets through the context stored in AppContextHolder. It can either
 * copy an asset to a filesystem path or return an open stream. Both methods print failures and
 * report them as false or null instead of throwing. getAppContext is called outside those try
 * blocks, so setAppContext must have run first.
 */
package app.utils2

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object AssetFileCopier {
    /** Callers reach the object as `AssetFileCopier.instance`. */
    val instance get() = this


    /**
     * When isCover is false, an existing destination counts as success and is left untouched. When
     * it is true, the destination is truncated and rewritten. A null assetPath fails inside the
     * try, so the method returns false.
     */
    fun copyAsset(assetPath: String?, destFilePath: String?, isCover: Boolean): Boolean {
        val assets = AppContextHolder.getAppContext().assets
        val destFile = File(destFilePath)
        if (isCover) {
        } else if (destFile.exists()) {
            return true
        }
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            inputStream = assets.open(assetPath!!)
            outputStream = FileOutputStream(destFilePath, false)
            val buffer = ByteArray(1024)
            while (true) {
                // Copies in 1 KB chunks until read returns -1. A 2,500-byte asset is written as
                // 1024, 1024 and 452 bytes.
                val len = inputStream.read(buffer, 0, 1024)
                if (len < 0) {
                    break
                }
                outputStream.write(buffer, 0, len)
            }
            outputStream.flush()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        } finally {
            // Each stream is closed in its own try, so a failing close of the output does not skip
            // closing the input.
            try {
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The caller owns the returned stream and must close it. Null means the asset could not be
     * opened.
     */
    fun openAsset(path: String): InputStream? {
        val assets = AppContextHolder.getAppContext().assets
        return try {
            assets.open(path)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

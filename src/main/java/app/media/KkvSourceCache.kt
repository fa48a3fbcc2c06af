package app.media

import app.config2.StoragePaths
import app.util2.FileUtils
import app.utils2.Md5Utils
import app.utils2.UriUtil
import java.io.File
import java.io.InputStream

/**
 * Makes a decrypted local copy of a ".kkv" source (local path or address), which is encrypted by
 * file position like ".ytenc". An existing copy over 100 bytes is reused.
 */
object KkvSourceCache {

    /**
     * Returns the path of the decrypted copy, or null when the source cannot be read. Without a
     * destination the copy goes to StoragePaths.deDir, named by the MD5 of the source path with
     * ".kkv" dropped from its extension.
     */
    fun cacheSource(srcPath: String?, destFilePath: String? = null): String? {
        if (srcPath.isNullOrBlank()) return null
        val finalDest = if (destFilePath.isNullOrBlank()) buildCachePath(srcPath) else destFilePath
        val dest = File(finalDest)
        if (dest.exists() && dest.length() > 100) {
            return finalDest
        }
        var input: InputStream? = null
        return try {
            input = UriUtil.openStreamFromString(srcPath)
            if (EncryptedFileDownloader.writeStream(input, 0, dest, true, true, null)) dest.absolutePath else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            input?.close()
        }
    }

    fun buildCachePath(srcPath: String): String {
        val ext = FileUtils.INSTANCE.getExtension(srcPath)
        val dotExt = if (ext.isNotBlank() && !ext.startsWith(".")) ".$ext" else ext
        return StoragePaths.deDir + "/" + Md5Utils.md5OfObject(srcPath) + dotExt.replace(".kkv", "")
    }
}

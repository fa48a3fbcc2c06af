package app.media

import app.config2.StoragePaths
import app.util2.FileUtils
import app.utils2.Md5Utils
import app.utils2.UriUtil
import java.io.File
import java.io.InputStream

/**
 * Keeps a local copy of a remote stream file (".gsa", ".gsv", ".srb") so it can be read as a file.
 * These are not encrypted; a local path needs no copy.
 */
object GsSourceCache {

    /**
     * Returns the path of the local copy, or null for a local path or a source that cannot be
     * read. The copy goes to StoragePaths.deDir, named by the MD5 of the address with its extension
     * kept; an existing copy over 100 bytes is reused.
     */
    fun cacheSource(srcPath: String?): String? {
        if (srcPath.isNullOrBlank()) return null
        val lower = srcPath.lowercase()
        if (!(lower.startsWith("http://") || lower.startsWith("https://"))) return null
        val ext = FileUtils.INSTANCE.getExtension(srcPath.substringBefore('?'))
        val dotExt = if (ext.isNotBlank() && !ext.startsWith(".")) ".$ext" else ext
        val dest = File(StoragePaths.deDir + "/" + Md5Utils.md5OfObject(srcPath) + dotExt)
        if (dest.exists() && dest.length() > 100) {
            return dest.absolutePath
        }
        var input: InputStream? = null
        return try {
            input = UriUtil.openStreamFromString(srcPath)
            if (EncryptedFileDownloader.writeStream(input, 0, dest, true, false, null)) dest.absolutePath else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            input?.close()
        }
    }
}

/*
 * Downloads a URL into a sibling ".cache" file opened for appending and renames it onto the
 * destination only once the bytes read reach the expected total. An interrupted or canceled
 * download therefore stays cached, and the next call resumes it with a Range header. A
 * DownloadListener is polled for cancellation before each 1024-byte read and is told the running
 * count. parseFileName, getResponseInfo and guessFileName derive a file name from a
 * Content-Disposition header.
 */
package app.media

import android.webkit.URLUtil
import app.translation.logInfo
import app.utils2.AppContextHolder
import app.utils2.AppLogger
import app.util2.FileUtils.INSTANCE as FileUtils2
import app.utils2.HttpUtils
import app.utils2.StackTraceFilter
import ext.isTrue
import ext.orZero
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URLDecoder
import java.util.regex.Matcher
import java.util.regex.Pattern

object FileDownloader {
    /** Callers reach the object as `FileDownloader.instance`. */
    val instance get() = this

    interface DownloadListener {
        fun onProgress(curBytes: Int, totalByte: Int)
        fun isCanceled(): Boolean
    }

    /**
     * Returns true if the destination already exists, without sending any request, or once the
     * finished cache is renamed onto it; every other outcome returns false and keeps the cache
     * file.
     */
    fun downloadFile(
        url: String, destFile: File, saveListener: DownloadListener? = null, headers: Map<String, String>? = null
    ): Boolean {
        val TAG = "down  ${destFile.name}  "
        if (destFile.exists()) {
            AppLogger.logInfo(TAG + "结束  已存在下载文件")
            return true
        }
        val requestHeaders = HashMap<String, String>()
        requestHeaders.putAll(headers ?: emptyMap())
        val cacheFile = File(destFile.absolutePath + ".cache")
        // File.length() is 0 for a missing file, so a first download just creates the cache.
        var cachedSize = cacheFile.length().toInt()
        AppLogger.logInfo(TAG + "cacheFileSize=${cachedSize}")
        var totalSize = 0L
        var addRangeHeader = false
        if (cachedSize > 0) {
            // Resuming needs the total from a separate probe; an unknown total ends the call.
            totalSize = getContentLength(url, headers)
            AppLogger.logInfo(TAG + "ContentLength=${totalSize}")
            if (totalSize <= 0) {
                AppLogger.logInfo(TAG + "结束  获取文件大小失败")
                return false
            }
            // Example: 400 cached bytes of 1000 sends bytes=400-1000; a cache at or above the
            // total is discarded and fetched whole.
            if (cachedSize < totalSize) {
                addRangeHeader = true
                requestHeaders["RANGE"] = "bytes=${cachedSize}-${totalSize}"
                AppLogger.logInfo(TAG + "addRange  bytes=${cachedSize}-${totalSize}")
            } else {
                AppLogger.logInfo(TAG + "删除缓存重新下载")
                cacheFile.delete()
                FileUtils2.createFile(cacheFile)
                cachedSize = 0
            }
        } else {
            FileUtils2.createFile(cacheFile)
        }
        val connection = HttpUtils.openConnection(url, requestHeaders) ?: return false
        val out = FileOutputStream(cacheFile, true)
        var inputStream: InputStream? = null
        try {
            var responseCode = 0
            if ((connection.responseCode.apply { responseCode = this }) in 200..299) {
                val contentLength = connection.getContentLengthLong()
                AppLogger.logInfo(TAG + "real contentLength=${contentLength}")
                if (addRangeHeader) {
                    // A server that ignores Range answers 200 with the whole file, which is
                    // accepted only if its length equals the probed total; the cache is then
                    // emptied and counting restarts at zero.
                    if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
                        AppLogger.logInfo(TAG + "responseCode=${responseCode}  Range请求无效")
                        if (contentLength != totalSize) {
                            AppLogger.logInfo(TAG + "结束  Range返回文件大小错误 curSize=${contentLength} totalSize=${totalSize}")
                            return false
                        }
                        out.channel.truncate(0)
                        cachedSize = 0
                    }
                } else {
                    // This length is -1 when the server sends none, and then the final size check
                    // passes once the stream ends.
                    totalSize = contentLength
                }
                inputStream = connection.inputStream ?: return false
                val data = ByteArray(1024)
                // Counting from the cached size makes progress and the completion check cover the
                // whole file.
                var readedBytes = cachedSize
                saveListener?.onProgress(readedBytes, totalSize.toInt())
                var readed = 0
                while (!saveListener?.isCanceled().isTrue() && inputStream.read(data).apply { readed = this } > 0) {
                    out.write(data, 0, readed)
                    readedBytes += readed
                    saveListener?.onProgress(readedBytes, totalSize.toInt())
                }
                out.flush()
                if (saveListener?.isCanceled().isTrue()) AppLogger.logInfo(TAG + "结束  取消了")
                AppLogger.logInfo(TAG + "readedBytes=${readedBytes}")
                // If canceled at 700 of 1000 bytes, the rename is skipped and the next call
                // resumes with bytes=700-1000.
                if (!saveListener?.isCanceled().isTrue() && readedBytes >= totalSize) {
                    val success = cacheFile.renameTo(destFile)
                    AppLogger.logInfo(TAG + "rename=${success}")
                    return success
                }
            } else {
                AppLogger.logInfo(TAG + "invalided  responseCode=${responseCode}")
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.logInfo(
                TAG + "Exception " + StackTraceFilter.filterStackTrace(e, AppContextHolder.getAppContext().packageName)
            )
        } finally {
            // Runs on every exit, including the early returns inside try.
            inputStream?.close()
            out.close()
            connection.disconnect()
        }
        return false
    }

    /**
     * No status check is made here; a missing length gives -1, which downloadFile treats as
     * failure.
     */
    fun getContentLength(url: String, headers: Map<String, String>?): Long {
        val connection = HttpUtils.openConnection(url, headers)
        val size = connection?.getContentLengthLong().orZero()
        connection?.disconnect()
        return size
    }

    class DownloadResponse(
        var fileName: String? = null, var contentLength: Long? = null, var contentType: String? = null,
    )


    /**
     * Example: filename="my file.mp4" gives my_file.mp4 after the quotes go, spaces become
     * underscores and the text is URL-decoded.
     */
    fun parseFileName(contentDisposition: String?): String? {
        if (contentDisposition.isNullOrBlank()) return null
        var name: String? = null
        /**
         * break leaves only the inner loop, so a later "Content-Disposition:" section with a
         * filename replaces an earlier one.
         */
        for (kv in contentDisposition.split("Content-Disposition:")) {
            if (kv.contains("filename")) {
                for (keyValue in kv.trim().split(";")) {
                    if (keyValue.contains("filename")) {
                        val list = keyValue.trim().split("=")
                        if (list.size > 1) {
                            name = list.get(1).trim().replace("\"", "")
                                .replace(" ", "_")
                            name = URLDecoder.decode(name)
                            break
                        }
                    }
                }
            }
        }
        if (name.isNullOrBlank()) {
            // Fallback pattern: it matches attachment; filename=... at the end of the string,
            // ignoring case; \1 requires a closing quote only if one opened, and group 2 is the
            // name.
            val regex = "attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*\$"
            val pattern: Pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE)
            try {
                val matcher: Matcher = pattern.matcher(contentDisposition)
                name = if (matcher.find()) {
                    matcher.group(2)?.replace(" ", "_")
                } else {
                    name
                }
                if (name == null) return null
            } catch (e: Exception) {
                return name
            }
            try {
                // With no slash, slash is 0 and the name stays as is; otherwise the text through
                // the first slash is dropped, so a/b.mp4 becomes b.mp4.
                val slash = name!!.indexOf('/') + 1
                if (slash > 0) {
                    name = name.substring(slash)
                }
            } catch (e: Exception) {
                return name
            }
        }
        return name
    }


    /**
     * Returns null for a failed connection, a status outside 200..299 or any exception, and
     * disconnects in finally.
     */
    fun getResponseInfo(url: String, headers: Map<String, String>? = null): DownloadResponse? {
        val connection = HttpUtils.openConnection(url, headers)
        try {
            if (connection != null && (connection.responseCode in 200..299)) {
                // Get filename from Content-Disposition header
                val contentDisposition = connection.getHeaderField("Content-Disposition")
                val fileName = parseFileName(contentDisposition)
                // Get file size and type
                val fileSize = connection.getContentLengthLong()
                val contentType = connection.contentType
                return DownloadResponse(fileName, fileSize, contentType)
            } else return null
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            connection?.disconnect()
        }
    }

    fun guessFileName(url: String, contentDisposition: String?, mimetype: String?): String? {
        var fileName = if (contentDisposition.isNullOrBlank()) null else parseFileName(contentDisposition)
        // The URLUtil guess is used only when the header parser yields nothing; spaces are
        // replaced here too.
        if (fileName.isNullOrBlank()) {
            fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)?.replace(" ", "_")
        }
        return fileName
    }
}

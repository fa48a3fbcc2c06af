/*
 * Downloads HTTP resources to local files, writing first into a sibling ".cache" file and renaming
 * it to the target name only after enough bytes have arrived and the listener has not cancelled.
 * downloadFile works through the shared OkHttp client and can resume a partial cache file with a
 * Range request, using getContentLength to learn the full size first. downloadToFolder uses a
 * connection from HttpUtils, takes the file name from the Content-Disposition header via
 * parseFileName and isInsideFolder, and always starts the cache from empty. Both report progress
 * and poll for cancellation through ProgressListener between 1024-byte reads.
 */
package app.download

import app.dict.newword.HttpClientUtil
import ext.orFalse
import ext.orZero
import app.util2.AppLogger.INSTANCE as AppLogger
import app.util2.FileUtils.INSTANCE as FileUtils
import app.util2.HttpUtils
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URLDecoder
import okhttp3.Request
import okhttp3.Response

object Downloader {

    /**
     * Callback polled by both download loops: isCanceled is checked before every chunk read and
     * again after the loop, and onProgress receives bytes so far and expected total as Ints.
     */
    interface ProgressListener {
        fun isCanceled(): Boolean

        fun onProgress(current: Int, max: Int)

    }


    /**
     * Returns true if destFile already exists or the cache was fully read and renamed into place;
     * any failure, exception or cancellation returns false and leaves the cache file for a later
     * resume.
     */
    fun downloadFile(url: String, destFile: File, listener: ProgressListener?): Boolean {
        if (destFile.exists()) {
            AppLogger.info("down  ${destFile.getName()}  结束  已存在下载文件")
            return true
        }

        val requestBuilder = Request.Builder().url(url)

        val cacheFile = File("${destFile.absolutePath}.cache")

        // A non-empty cache from an earlier attempt means a resume; its byte count is the offset
        // the Range request starts from.
        var cachedSize = cacheFile.length().toInt()

        AppLogger.info("down  ${destFile.getName()}  cachedSize=${cachedSize}")

        var totalSize = 0L

        if (cachedSize > 0) {

            totalSize = getContentLength(url)

            AppLogger.info("down  ${destFile.getName()}  totalSize=${totalSize}")

            if (totalSize <= 0) {
                AppLogger.info("down  ${destFile.getName()}  结束  获取文件大小失败")
                return false
            }

            // For example, 400 cached of 1000 sends "bytes=400-1000"; a cache already at or past
            // the total is treated as stale and restarted from zero.
            if (cachedSize < totalSize) {
                AppLogger.info("down  ${destFile.getName()}  addRange  bytes=${cachedSize}-${totalSize}")
                requestBuilder.addHeader("RANGE", "bytes=${cachedSize}-${totalSize}")
            } else {
                AppLogger.info("down  ${destFile.getName()}  删除缓存重新下载")
                cacheFile.delete()
                FileUtils.createFile(cacheFile)
                cachedSize = 0
            }


        } else {
            FileUtils.createFile(cacheFile)
        }

        val request = requestBuilder.build()

        // Opened in append mode so resumed bytes land after the cached ones.
        var fos: FileOutputStream? = FileOutputStream(cacheFile, true)

        var resp: Response? = null

        var ins: InputStream? = null


        try {
            resp = HttpClientUtil.getHttpClient().newCall(request).execute()

            if (resp.isSuccessful) {

                val curSize = resp.body?.contentLength().orZero()

                AppLogger.info("down  ${destFile.getName()}  curSize=${curSize}")

                // totalSize is still 0 only on a fresh download, so the body length becomes the
                // expected size; on a resume, a body at least as long as the whole file means the
                // server ignored the Range header, and appending it would corrupt the cache.
                if (totalSize < 1) {
                    totalSize = curSize
                } else if (cachedSize > 0 && curSize >= totalSize) {
                    AppLogger.info("down  ${destFile.getName()}  结束  Range设置无效")
                    return false
                }

                ins = resp.body?.byteStream()

                if (ins != null) {

                    val buf = ByteArray(1024)

                    var len = 0

                    listener?.onProgress(cachedSize.toInt(), totalSize.toInt())

                    // Stops when the listener cancels or read returns -1 at end of stream;
                    // cachedSize keeps counting from the resume offset, so progress and the final
                    // check cover the whole file.
                    while (!listener?.isCanceled().orFalse() && ins.read(buf).also { len = it } > 0) {
                        fos?.write(buf, 0, len)
                        cachedSize += len
                        listener?.onProgress(cachedSize, totalSize.toInt())
                    }

                    fos?.flush()

                    if (listener?.isCanceled().orFalse()) {
                        AppLogger.info("down  ${destFile.getName()}  结束  取消了")
                    }

                    AppLogger.info("down  ${destFile.getName()}  readedBytes=${cachedSize}")

                    // The rename happens only when the counted bytes reach the expected total, so
                    // a short or cancelled read keeps the data under the .cache name.
                    if (!listener?.isCanceled().orFalse() && cachedSize >= totalSize) {
                        val rename = cacheFile.renameTo(destFile)
                        AppLogger.info("down  ${destFile.getName()}  rename=${rename}")
                        return rename
                    }


                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closed here so the streams and the response are released on every return path inside
            // the try, including the early returns.
            ins?.close()
            ins = null
            fos?.close()
            fos = null
            resp?.close()
            resp = null
        }

        return false
    }


    /**
     * Returns the absolute path of the downloaded file, or null for a non-2xx code, a missing file
     * name, an unsafe name, cancellation, a short read, a failed rename or an exception.
     */
    fun downloadToFolder(
        url: String,
        folderFilePath: String,
        listener: ProgressListener?,
        headers: MutableMap<String, String>?
    ): String? {

        val conn = HttpUtils.openConnection(url, headers)

        var ins: InputStream? = null

        var fos: FileOutputStream? = null

        // apply is inline, so each return inside it exits downloadToFolder itself, and the finally
        // block still closes the streams and disconnects.
        conn?.apply {


            try {

                val code = responseCode

                if (code in 200..299) {
                    val fileName2 = parseFileName(getHeaderField("Content-Disposition"))

                    if (!fileName2.isNullOrBlank()) {

                        val fileSize = contentLengthLong

                        // Quotes are removed and spaces become underscores, so a header value of
                        // "a b.txt" is saved as a_b.txt.
                        val destFile = File("${folderFilePath}/${fileName2.replace("\"", "").replace(" ", "_")}")

                        // Rejects names such as ../x.txt whose resolved path leaves the target
                        // folder.
                        if (!isInsideFolder(folderFilePath, destFile)) {
                            AppLogger.info("down  ${destFile.getName()}  结束  文件名无效")
                            return null
                        }

                        if (destFile.exists() && destFile.length() >= fileSize) {
                            AppLogger.info("down  ${destFile.getName()}  结束  已存在下载文件")
                            return destFile.absolutePath
                        }

                        val cacheFile = File("${destFile.absolutePath}.cache")

                        // No resume here: any old cache is discarded and rewritten from the start
                        // (append is false).
                        if (cacheFile.exists()) {
                            cacheFile.delete()
                        }

                        FileUtils.createFile(cacheFile)

                        fos = FileOutputStream(cacheFile, false)

                        ins = getInputStream()

                        if (ins != null) {
                            var readedBytes = 0
                            val buf = ByteArray(1024)

                            var len = 0

                            listener?.onProgress(0, fileSize.toInt())

                            while (!listener?.isCanceled().orFalse() && ins.read(buf).also { len = it } > 0) {
                                fos.write(buf, 0, len)
                                readedBytes += len
                                listener?.onProgress(readedBytes, fileSize.toInt())
                            }

                            fos.flush()

                            if (listener?.isCanceled().orFalse()) {
                                AppLogger.info("down  ${destFile.getName()}  结束  取消了")
                            }

                            AppLogger.info("down  ${destFile.getName()}  readedBytes=${readedBytes}")

                            if (!listener?.isCanceled().orFalse() && readedBytes >= fileSize) {
                                val rename = cacheFile.renameTo(destFile)
                                AppLogger.info("down  ${destFile.getName()}  rename=${rename}")
                                if (rename) {
                                    return destFile.absolutePath
                                }

                            }
                        }
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()

            } finally {
                ins?.close()
                ins = null

                fos?.close()
                fos = null

                disconnect()
            }
        }

        return null
    }



    /**
     * Canonical paths resolve ".." segments and links before comparing; the trailing separator
     * keeps a folder /dl from matching a file under /dl2.
     */
    private fun isInsideFolder(folderFilePath: String, file: File): Boolean {
        val base = File("${folderFilePath}/").canonicalPath
        val prefix = if (base.endsWith(File.separator)) base else base + File.separator
        return file.canonicalPath.startsWith(prefix)
    }


    /**
     * Returns the length the server reports for url, or 0 when no connection could be opened;
     * downloadFile treats 0 or less as failure.
     */
    fun getContentLength(url: String): Long {
        val conn = HttpUtils.openConnection(url)

        val fileSize = conn?.contentLengthLong.orZero()

        conn?.disconnect()

        return fileSize
    }


    /**
     * Takes the text after the first "=" in the first ";"-separated part containing "filename",
     * URL-decoded; for attachment; filename=a%20b.txt the result is "a b.txt". Any surrounding
     * quotes are kept.
     */
    fun parseFileName(contentDisposition: String?): String? {

            if (contentDisposition.isNullOrBlank()) {
                return null
            }
            // 去除"Content-Disposition:"前缀
            val arr = contentDisposition.split("Content-Disposition:")

        for (str in arr) {

            if (str.contains("filename")) {
                val arrStr = str.trim().split(";")

                for (tempStr in arrStr) {
                    if (tempStr.contains("filename")) {

                        val arrStr2 = tempStr.trim().split("=")

                        // A part containing "filename" but no "=" is skipped and the search moves
                        // on to the next part.
                        if(arrStr2.size > 1){
                            val name = arrStr2[1]
                            return URLDecoder.decode(name.trim())
                        }

                    }
                }
            }

        }

            return null

    }

}

/*
 * Downloads a URI into a local file, with each chunk optionally passed through
 * DataCryptionUtil.decrypt_plk_data. download chooses the destination, either the caller's path or
 * buildCachePath under StoragePaths.deDir. It returns at once if that file already holds more than
 * 100 bytes, and otherwise opens the stream and calls writePlkStream. writePlkStream appends into
 * a ".cache" sibling and renames it onto the destination only when it is not canceled and enough
 * bytes arrived. Unlike writeStream in the other downloader, the expected size prefers the
 * fileSize argument over available(), and decryption gets no stream offset.
 */
package app.media

import util.NumberUtils
import app.config2.StoragePaths
import app.utils2.AppContextHolder
import app.utils2.AppLogger
import app.util2.FileUtils.INSTANCE as FileUtils2
import app.utils2.Md5Utils
import app.utils2.UriUtil
import com.jallarix.common.jni.DataCryptionUtil
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

object PlkFileDownloader {

    /**
     * A null or blank uri returns null before any file work happens.
     */
    fun download(uri: String?, destFilePath: String? = null): String? {
        if (uri == null || uri.isBlank()) {
            return null
        }

        val finalDest = if (destFilePath == null || destFilePath.isBlank()) {
            buildCachePath(uri)
        } else {
            destFilePath
        }

        val dest = File(finalDest)
        // An existing file over 100 bytes is returned without reading the source. A smaller file
        // is rewritten.
        if (dest.exists() && dest.length() > 100) {
            return finalDest
        }

        var inputStream: InputStream? = null
        return try {
            inputStream = UriUtil.openStreamFromString(uri)
            // download always passes deleteCache true, so the resume branch in writePlkStream
            // never runs from this path.
            val success = writePlkStream(inputStream, 0, dest, true, true, null)
            if (!success) {
                null
            } else {
                dest.absolutePath
            }
        } catch (e: Exception) {
            // Open and copy errors are logged and turned into a null result.
            e.printStackTrace()
            null
        } finally {
            inputStream?.close()
        }
    }

    fun buildCachePath(srcPath: String): String {
        val ext = FileUtils2.getExtension(srcPath)
        // A non-blank extension without a leading dot gets one, and ".plk" is then removed, so an
        // extension of just "plk" gives a file named only by the Md5Utils value of srcPath.
        val dotExt = if (ext != null && !ext.isBlank() && !ext.startsWith(".")) ".$ext" else ext
        val fixedExt = dotExt.replace(".plk", "")
        return StoragePaths.deDir + "/" + Md5Utils.md5OfObject(srcPath) + fixedExt
    }

    /**
     * Returns true only when the loop ends uncanceled with readedBytes at least datasize and the
     * rename succeeds. Exceptions delete destFile and yield false. The input stream is closed in
     * finally on every path after the null check.
     */
    fun writePlkStream(
        isSrc: InputStream?,
        fileSize: Int,
        destFile: File,
        deleteCache: Boolean,
        isPlk: Boolean,
        saveListener: FileDownloader.DownloadListener?
    ): Boolean {
        isSrc ?: return false
        var isSuccess = false
        var output: FileOutputStream? = null

        try {
            // The separate ".cache" file keeps an incomplete copy out of destFile, which download
            // would otherwise treat as finished.
            val fileCache = File(destFile.absolutePath + ".cache")
            if (deleteCache) {
                fileCache.delete()
            }
            FileUtils2.createFile(fileCache)

            val buffer = ByteArray(1024)
            // When fileSize is 0, available() is used. With both at 0, any amount read passes
            // the final size check.
            var datasize = fileSize
            if (datasize <= 0) {
                datasize = isSrc.available()
            }

            AppLogger.error("down  ${destFile.name}  totalSize=$datasize")

            // Resume from a partial cache file by skipping the bytes already saved; start over if that fails
            var readedBytes = 0
            readedBytes = fileCache.length().toInt()
            if (readedBytes > 0) {
                if (isSrc.markSupported()) {
                    // A read limit one past the skip length keeps the mark valid, so reset() can
                    // rewind when skip returns fewer bytes than are cached.
                    isSrc.mark(readedBytes + 1)
                    val realSkip = isSrc.skip(readedBytes.toLong())
                    AppLogger.error("down ${destFile.name}  skip=$readedBytes  realSkip=$realSkip")
                    if (realSkip != readedBytes.toLong()) {
                        readedBytes = 0
                        isSrc.reset()
                        fileCache.delete()
                        FileUtils2.createFile(fileCache)
                    }
                } else {
                    readedBytes = 0
                    fileCache.delete()
                    FileUtils2.createFile(fileCache)
                }
            }

            val decrypt = DataCryptionUtil()
            // Opened in append mode so that a resumed cache keeps its earlier bytes.
            output = FileOutputStream(fileCache, true)

            // Cancellation is checked before each read. Without a listener, only a read of 0 or -1
            // ends the loop.
            while (!NumberUtils.isTrue(saveListener?.isCanceled())) {
                val bytesRead = isSrc.read(buffer)
                if (bytesRead <= 0) {
                    break
                }

                val payload = if (isPlk) {
                    // Only the buffer is passed, with no count of earlier bytes, so every chunk is
                    // handled the same way whatever its position.
                    decrypt.decrypt_plk_data(AppContextHolder.getAppContext(), buffer)
                } else {
                    buffer
                }

                // Writing bytesRead bytes trims the unused tail of a partly filled buffer.
                output.write(payload, 0, bytesRead)
                readedBytes += bytesRead
                saveListener?.onProgress(readedBytes, datasize)
            }

            output.flush()
            AppLogger.error("down  ${destFile.name}  finish readedBytes=$readedBytes")

            // A cancel or short count leaves the cache file on disk and returns false.
            if (!NumberUtils.isTrue(saveListener?.isCanceled()) && readedBytes >= datasize) {
                isSuccess = fileCache.renameTo(destFile)
                AppLogger.error("down  ${destFile.name}  rename=$isSuccess")
            }
        } catch (e: Exception) {
            destFile.delete()
            e.printStackTrace()
            isSuccess = false
        } finally {
            output?.close()
            isSrc.close()
        }

        return isSuccess
    }
}

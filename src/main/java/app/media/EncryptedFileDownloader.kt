/*
 * Copies a source, given as a URI string or an already open InputStream, into a local file, and
 * can pass each chunk through DataCryptionUtil.decrypt_data on the way. downloadUri and saveStream
 * both return early when the destination already holds more than 100 bytes. Otherwise they hand
 * the stream to writeStream, which appends into a sibling ".cache" file and renames it onto the
 * destination only after enough bytes have arrived. buildCachePath supplies a destination under
 * StoragePaths.deDir when the caller gives none. Both entry points pass true for deleteCache and
 * decryption, so their copies always start from an empty cache file.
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

object EncryptedFileDownloader {

    /**
     * A null or blank destFilePath makes downloadUri derive the path from srcFilePath.
     */
    fun download(srcFilePath: String, destFilePath: String?): String? {
        return downloadUri(srcFilePath, destFilePath)
    }

    /**
     * The caller opens the stream, but after the null check writeStream closes it on every path.
     */
    fun saveStream(isSrc: InputStream?, destFilePath: String): String? {
        isSrc ?: return null
        val dest = File(destFilePath)
        if (dest.exists() && dest.length() > 100) {
            return destFilePath
        }
        val success = writeStream(isSrc, 0, dest, true, true, null)
        return if (success) dest.absolutePath else null
    }

    fun downloadUri(uri: String?, destFilePath: String? = null): String? {
        if (uri == null || uri.isBlank()) {
            return null
        }

        // The derived path depends only on uri, so repeated calls for one source land on the same
        // file and hit the early return below.
        val finalDest = if (destFilePath == null || destFilePath.isBlank()) {
            buildCachePath(uri)
        } else {
            destFilePath
        }

        val dest = File(finalDest)
        // A file of 100 bytes or less counts as absent and is written again.
        if (dest.exists() && dest.length() > 100) {
            return finalDest
        }

        var inputStream: InputStream? = null
        return try {
            inputStream = UriUtil.openStreamFromString(uri)
            val success = writeStream(inputStream, 0, dest, true, true, null)
            if (!success) {
                null
            } else {
                dest.absolutePath
            }
        } catch (e: Exception) {
            // Failures to open or copy reach the caller only as a null result.
            e.printStackTrace()
            null
        } finally {
            inputStream?.close()
        }
    }

    /**
     * Returns true only when the loop ends uncanceled, the byte count reaches datasize and the
     * cache file is renamed onto destFile. Any exception deletes destFile and returns false.
     */
    fun writeStream(
        isSrc: InputStream?,
        fileSize: Int,
        destFile: File,
        deleteCache: Boolean,
        isYtenc: Boolean,
        saveListener: FileDownloader.DownloadListener?
    ): Boolean {
        isSrc ?: return false
        var isSuccess = false
        var output: FileOutputStream? = null

        try {
            // Writing to a separate ".cache" file keeps a partial copy from sitting at destFile,
            // where the callers' size check would accept it.
            val fileCache = File(destFile.absolutePath + ".cache")
            if (deleteCache) {
                fileCache.delete()
            }
            FileUtils2.createFile(fileCache)

            val buffer = ByteArray(1024)
            // available() only estimates what can be read without blocking, and fileSize is used
            // only when it returns 0. With both at 0, datasize is 0 and any amount read passes the
            // final check.
            var datasize = isSrc.available()
            if (datasize == 0) {
                datasize = fileSize
            }

            AppLogger.error("down  ${destFile.name}  totalSize=$datasize")

            // Resume from a partial cache file by skipping the bytes already saved; start over if that fails
            var readedBytes = 0
            readedBytes = fileCache.length().toInt()
            if (readedBytes > 0) {
                if (isSrc.markSupported()) {
                    // A read limit of readedBytes + 1 keeps the mark valid across the whole skip,
                    // so reset() can rewind when the skip falls short, for example when the cache
                    // has 4096 bytes but skip returns 1024.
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
            // Append mode keeps the bytes already in a resumed cache file.
            output = FileOutputStream(fileCache, true)

            // Cancellation is checked before each 1024-byte read. With no listener, the loop runs
            // until read returns 0 or -1.
            while (!NumberUtils.isTrue(saveListener?.isCanceled())) {
                val bytesRead = isSrc.read(buffer)
                if (bytesRead <= 0) {
                    break
                }

                val payload = if (isYtenc) {
                    // readedBytes still holds the count from before this chunk, so the call gets
                    // the chunk's offset in the whole stream; the third full chunk gets 2048.
                    decrypt.decrypt_data(AppContextHolder.getAppContext(), readedBytes, buffer)
                } else {
                    buffer
                }

                // Only bytesRead bytes are written, because the last read may fill the buffer only
                // in part.
                output.write(payload, 0, bytesRead)
                readedBytes += bytesRead
                saveListener?.onProgress(readedBytes, datasize)
            }

            output.flush()
            AppLogger.error("down  ${destFile.name}  finish readedBytes=$readedBytes")

            // On cancel or a short count the cache file is left in place. A later call with
            // deleteCache false could resume from it.
            if (!NumberUtils.isTrue(saveListener?.isCanceled()) && readedBytes >= datasize) {
                isSuccess = fileCache.renameTo(destFile)
                AppLogger.error("down  ${destFile.name}  rename=$isSuccess")
            }
        } catch (e: Exception) {
            // Only destFile is removed here; the ".cache" file remains.
            destFile.delete()
            e.printStackTrace()
            isSuccess = false
        } finally {
            output?.close()
            isSrc.close()
        }

        return isSuccess
    }

    fun buildCachePath(srcPath: String): String {
        val ext = FileUtils2.getExtension(srcPath)
        // A non-blank extension without a leading dot gets one. Then ".ytenc" is removed, so an
        // extension of "ytenc" alone leaves an empty suffix after the Md5Utils name.
        val dotExt = if (ext != null && !ext.isBlank() && !ext.startsWith(".")) ".$ext" else ext
        val fixedExt = dotExt.replace(".ytenc", "")
        return StoragePaths.deDir + "/" + Md5Utils.md5OfObject(srcPath) + fixedExt
    }
}

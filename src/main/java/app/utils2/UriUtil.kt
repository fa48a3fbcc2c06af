/*
 * Resolves display names and readable streams for Android URIs and plain path strings, taking the
 * Context from AppContextHolder. getFileName walks a chain of sources and returns the first usable
 * name: an OpenableColumns query, DocumentFile, a MediaStore query, the last path segment and
 * finally a generated name. getExtensionFromMime supplies missing extensions. openStreamFromString
 * runs a string through toUri and then openStream, which chooses how to open the data by scheme
 * and wraps each stream it opens with HttpUtils.toMarkableStream. In getFileName and openStream,
 * failures are logged through AppLogger and end in a fallback or null instead of an exception.
 */
package app.utils2

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream

object UriUtil {

    /**
     * Matching is by case-insensitive substring and the first hit wins, so order matters:
     * "audio/mpeg" maps to ".mp3" before the generic "mpeg" check, and "audio/mp4" maps to ".mp4"
     * because the video checks come first. Null or unmatched types such as "video/quicktime" give
     * an empty string.
     */
    fun getExtensionFromMime(mimeType: String?): String {
        return when {
            // 视频格式
            mimeType?.contains("mp4", ignoreCase = true) == true -> ".mp4"
            mimeType?.contains("avi", ignoreCase = true) == true -> ".avi"
            mimeType?.contains("mkv", ignoreCase = true) == true -> ".mkv"
            mimeType?.contains("mov", ignoreCase = true) == true -> ".mov"
            mimeType?.contains("3gp", ignoreCase = true) == true -> ".3gp"
            mimeType?.contains("webm", ignoreCase = true) == true -> ".webm"
            mimeType?.contains("flv", ignoreCase = true) == true -> ".flv"
            mimeType?.contains("wmv", ignoreCase = true) == true -> ".wmv"
            mimeType?.contains("m4v", ignoreCase = true) == true -> ".m4v"
            mimeType?.contains("audio/mpeg", ignoreCase = true) == true -> ".mp3"
            mimeType?.contains("mpeg", ignoreCase = true) == true -> ".mpeg"
            mimeType?.contains("mpg", ignoreCase = true) == true -> ".mpg"
            // 图片格式
            mimeType?.contains("jpeg", ignoreCase = true) == true || mimeType?.contains("jpg", ignoreCase = true) == true -> ".jpg"
            mimeType?.contains("png", ignoreCase = true) == true -> ".png"
            mimeType?.contains("gif", ignoreCase = true) == true -> ".gif"
            mimeType?.contains("webp", ignoreCase = true) == true -> ".webp"
            mimeType?.contains("bmp", ignoreCase = true) == true -> ".bmp"
            // 音频格式
            mimeType?.contains("mp3", ignoreCase = true) == true -> ".mp3"
            mimeType?.contains("m4a", ignoreCase = true) == true -> ".m4a"
            mimeType?.contains("aac", ignoreCase = true) == true -> ".aac"
            mimeType?.contains("wav", ignoreCase = true) == true -> ".wav"
            mimeType?.contains("flac", ignoreCase = true) == true -> ".flac"
            mimeType?.contains("ogg", ignoreCase = true) == true -> ".ogg"
            // 其他格式
            mimeType?.contains("pdf", ignoreCase = true) == true -> ".pdf"
            mimeType?.contains("zip", ignoreCase = true) == true -> ".zip"
            mimeType?.contains("rar", ignoreCase = true) == true -> ".rar"

            else -> ""
        }
    }

    /**
     * Never returns null. Five sources are tried in order, each guarded so that a thrown exception
     * is logged and the next source is tried, and the first non-blank name found is returned.
     */
    fun getFileName(uri: Uri): String {
        val context = AppContextHolder.getAppContext()

        // 方法1: 使用标准的Android API获取文件名
        try {
            val projection = arrayOf(
                OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE
            )
            // Only the first row is read; a null cursor, an empty cursor or a blank name falls
            // through to the next source.
            val cursor: Cursor? = context.contentResolver.query(uri, projection, null, null, null)
            cursor?.use {
                if (it.moveToFirst()) {
                    val displayNameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    // getColumnIndex returns -1 when the provider does not supply the column,
                    // which also falls through.
                    if (displayNameIndex != -1) {
                        val displayName = it.getString(displayNameIndex)
                        if (!displayName.isNullOrBlank()) {
                            AppLogger.info("UriUtil 通过 OpenableColumns 获取文件名: $displayName")
                            return displayName
                        }
                    }
                }
            }
        } catch (e: Exception) {
            AppLogger.error("UriUtil 通过 OpenableColumns 获取文件名失败：${e.message}")
        }

        // 方法2: 使用DocumentFile API (适用于Storage Access Framework)
        if (DocumentsContract.isDocumentUri(context, uri)) {
            try {
                val documentFile = DocumentFile.fromSingleUri(context, uri)
                val displayName = documentFile?.name
                if (!displayName.isNullOrBlank()) {
                    AppLogger.info("UriUtil 通过 DocumentFile 获取文件名: $displayName")
                    return displayName
                }
            } catch (e: Exception) {
                AppLogger.error("UriUtil 通过 DocumentFile 获取文件名失败：${e.message}")
            }
        }

        // 方法3: 使用MediaStore (适用于媒体文件)
        if (ContentResolver.SCHEME_CONTENT.equals(uri.scheme, ignoreCase = true)) {
            try {
                val projection = arrayOf(MediaStore.MediaColumns.DISPLAY_NAME)
                val cursor: Cursor? = context.contentResolver.query(uri, projection, null, null, null)
                cursor?.use {
                    if (it.moveToFirst()) {
                        val displayNameIndex = it.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
                        if (displayNameIndex != -1) {
                            val displayName = it.getString(displayNameIndex)
                            if (!displayName.isNullOrBlank()) {
                                AppLogger.info("UriUtil 通过 MediaStore 获取文件名: $displayName")
                                return displayName
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                AppLogger.error("UriUtil 通过 MediaStore 获取文件名失败：${e.message}")
            }
        }

        // 方法4: 从lastPathSegment中提取文件名（作为备选方案）
        try {
            // A last segment of "video:1234" is trimmed to "1234", and with no dot the MIME type
            // "video/mp4" turns it into "1234.mp4". "primary:Movies/clip.mp4" becomes "clip.mp4"
            // and is returned as is.
            val lastSegment = uri.lastPathSegment
            if (!lastSegment.isNullOrBlank()) {
                var fileName = lastSegment
                
                // 只保留最后一个 "/" 和 ":" 之后的部分
                if (fileName.contains("/")) {
                    fileName = fileName.substringAfterLast("/")
                }
                
                if (fileName.contains(":")) {
                    fileName = fileName.substringAfterLast(":")
                }
                
                // Any dot counts as an extension, including one in the middle of the name.
                if (fileName.contains(".")) {
                    AppLogger.info("UriUtil 从 lastPathSegment 提取文件名: $fileName")
                    return fileName
                }

                // 文件名没有扩展名，从MIME类型推断扩展名
                val mimeType = context.contentResolver.getType(uri)
                fileName += getExtensionFromMime(mimeType)
                
                AppLogger.info("UriUtil 从 lastPathSegment 提取并添加扩展名: $fileName (MIME: $mimeType)")
                return fileName
            }
        } catch (e: Exception) {
            AppLogger.error("UriUtil 从 lastPathSegment 提取文件名失败：${e.message}")
        }

        // 方法5: 使用默认文件名作为最后手段
        try {
            // Reached when the last segment is null or blank, or when handling it threw. An
            // "image/png" type gives "image_<millis>.png", and an unknown or null type gives
            // "file_<millis>" with no extension.
            val mimeType = context.contentResolver.getType(uri)
            val extension = getExtensionFromMime(mimeType)
            val defaultName = when {
                mimeType?.startsWith("video/") == true -> "video"
                mimeType?.startsWith("image/") == true -> "image"
                mimeType?.startsWith("audio/") == true -> "audio"
                else -> "file"
            }
            val finalName = "${defaultName}_${System.currentTimeMillis()}$extension"
            
            AppLogger.info("UriUtil 使用默认文件名: $finalName (MIME: $mimeType)")
            return finalName
        } catch (e: Exception) {
            AppLogger.error("UriUtil 生成默认文件名失败：${e.message}")
        }

        // 最后的回退方案
        return "file_${System.currentTimeMillis()}"
    }

    /**
     * Null or empty input gives null, and strings containing "://" are parsed unchanged. A
     * "/mnt/content/" path is rewritten to a content URI. Any other string is treated as a file
     * path and yields a file URI only if the file exists at call time.
     */
    fun toUri(uriStr: String?): Uri? {
        if (uriStr == null || TextUtils.isEmpty(uriStr)) {
            return null
        }
        // 判断 uriStr 是否包含 scheme（如 http://、file://、content://）
        if (uriStr.contains("://")) {
            return Uri.parse(uriStr)
        }
        if (uriStr.startsWith("/mnt/content/")) {
            return Uri.parse(uriStr.replace("/mnt/content/", "content://"))
        }
        //判断文件是否存在
        val file = File(uriStr)
        if (file.exists()) {
            return Uri.fromFile(file)
        }
        return null
    }

    /**
     * Returns null for a null URI, an empty scheme, an unsupported scheme or any caught exception.
     * A non-null result comes from HttpUtils.toMarkableStream and is the caller's to close.
     */
    fun openStream(uri: Uri?): InputStream? {
        if (uri == null) {
            return null
        }

        val scheme = uri.scheme
        if (TextUtils.isEmpty(scheme)) {
            AppLogger.error("UriUtil uriToInputStream 失败：URI scheme 为空, uri=$uri")
            return null
        }

        return try {
            // Scheme matching is case-sensitive, so "HTTP" or "File" falls to the unsupported
            // branch.
            when (scheme) {
                "http", "https" -> {
                    val inputStream = HttpUtils.openStream(uri.toString())
                    HttpUtils.toMarkableStream(inputStream)
                }

                "content", "android.resource" -> {
                    val inputStream = AppContextHolder.getAppContext().contentResolver.openInputStream(uri)
                    HttpUtils.toMarkableStream(inputStream)
                }

                "file" -> {
                    // Any exception from the content resolver is logged, and the path is then
                    // opened directly with FileInputStream, but only after checking that the file
                    // exists and is readable; failures there propagate to the outer catches.
                    try {
                        // 首先尝试使用 contentResolver 打开 file:// URI
                        val inputStream = AppContextHolder.getAppContext().contentResolver.openInputStream(uri)
                        HttpUtils.toMarkableStream(inputStream)
                    } catch (e: Exception) {
                        AppLogger.error("UriUtil 通过 contentResolver 打开 file:// URI 失败，尝试直接打开文件: ${e.message}")
                        // 如果 contentResolver 失败，尝试直接打开文件
                        val path = uri.path
                        if (!path.isNullOrBlank()) {
                            val file = File(path)
                            if (file.exists() && file.canRead()) {
                                HttpUtils.toMarkableStream(FileInputStream(file))
                            } else {
                                AppLogger.error("UriUtil 文件不存在或无读取权限: $path")
                                null
                            }
                        } else {
                            null
                        }
                    }
                }

                else -> {
                    AppLogger.error("UriUtil uriToInputStream 不支持的 scheme: $scheme, uri=$uri")
                    null
                }
            }
        } catch (e: SecurityException) {
            AppLogger.error("UriUtil uriToInputStream 权限错误: ${e.message}, uri=$uri")
            null
        } catch (e: FileNotFoundException) {
            AppLogger.error("UriUtil uriToInputStream 文件不存在: ${e.message}, uri=$uri")
            null
        } catch (e: Exception) {
            AppLogger.error("UriUtil uriToInputStream 失败: ${e.message}, uri=$uri")
            e.printStackTrace()
            null
        }
    }

    /**
     * Null input, or a string that toUri cannot resolve, returns null without logging; otherwise
     * the result of openStream is returned.
     */
    fun openStreamFromString(uriStr: String?): InputStream? {
        if (uriStr == null) {
            return null
        }
        val uri = toUri(uriStr)
        if (uri != null) {
            return openStream(uri)
        }
        return null
    }
}

package com.jallarix.kankan.model

import app.media.MediaUrlChecker
import app.util2.FileUtils.INSTANCE as FileUtils2
import com.jallarix.kankan.StoragePaths
import java.time.OffsetDateTime

/**
 * One entry of a drive folder listing (openFile/list items).
 */
class AliyunFileInfo {
    var drive_id: String? = null
    var file_id: String = ""
    var parent_file_id: String? = null
    var name: String? = null

    /** "file" or "folder". */
    var type: String? = null

    /** "video", "audio", "image", "doc", "zip", "others". */
    var category: String? = null
    var file_extension: String? = null
    var size: Long? = null
    var thumbnail: String? = null

    /** Download address the listing may include for small files. */
    var url: String? = null

    val isFolder: Boolean
        get() = "folder" == type

    /** Id of the file across the app (downloads, records), null without a file id. */
    val thirdId: String?
        get() = if (file_id.isBlank()) null else ThirdIdFlag.AliyunNetdisk + "-" + file_id

    /**
     * Where the file is saved: the drive folder of the app's resources, then the folder's path in
     * the drive (parentFilePath, e.g. "/root/Movies"), then the file name made safe.
     */
    fun getDownloadFilePath(parentFilePath: String): String {
        return getDownloadFolder(parentFilePath) + "/" + FileUtils2.sanitizeFileName(name ?: "")
    }

    fun getDownloadFolder(parentFilePath: String): String {
        return FileUtils2.ensureFolder(StoragePaths.aliyunDriveDir + "/" + parentFilePath)
    }

    /**
     * What the player and the downloader need to open this video from its temporary download
     * address; subtitleUri (a local path or address) is added as the only subtitle.
     */
    fun getVideoUrlInfo(
        downloadUrl: AliyunGetDowonloadUrlResponse,
        subtitleUri: String?,
        parentFilePath: String
    ): VideoUrlInfo {
        var subtitleMap: HashMap<String, String>? = null
        if (!subtitleUri.isNullOrBlank()) {
            subtitleMap = HashMap<String, String>().apply { put("", subtitleUri) }
        }
        return VideoUrlInfo(
            downloadUrl.url ?: "",
            null,
            thirdId,
            name,
            thumbnail,
            subtitleMap,
            null,
            MediaUrlChecker.findStreamPrefix(name ?: ""),
            downloadUrl.url,
            parseExpiration(downloadUrl.expiration),
            getDownloadFolder(parentFilePath)
        ).apply {
            this.fileSize = size
        }
    }

    private fun parseExpiration(expiration: String?): Long? {
        if (expiration.isNullOrBlank()) return null
        return try {
            OffsetDateTime.parse(expiration).toInstant().toEpochMilli()
        } catch (e: Exception) {
            null
        }
    }

    override fun toString(): String {
        return "AliyunFileInfo(file_id='$file_id', name=$name, type=$type, category=$category, size=$size)"
    }
}

/*
 * Models one file's detail record and turns it into playback data. The download link gets token,
 * expiry and name parameters, and the path fields resolve a local download folder. getVideoUrlInfo
 * combines these with subtitle and stream-prefix lookups into a VideoUrlInfo.
 */
package com.jallarix.kankan.model

import app.media.MediaUrlChecker
import app.media2.HttpHelper
import app.util2.FileUtils.INSTANCE as FileUtils2
import java.net.URLEncoder
import com.jallarix.kankan.StoragePaths
import util.StringUtils

class BaiduFileDetail {
    //用于下载
    var filename: String? = null
    var dlink: String? = null

    var category: Int? = null
    var date_taken: Long? = null
    var fs_id: String? = null
    var isdir: Int? = null
    var md5: String? = null
    var oper_id: Long? = null
    var path: String? = null
    var server_mtime: Long? = null
    var size: Long? = null
    var thumbs: LinkedHashMap<String, String>? = null
    var height: Int? = null
    var width: Int? = null

    /**
     * Fixed when the object is created, at 8 h minus 10 min ahead: 28,800,000 − 600,000 =
     * 28,200,000 ms (7 h 50 min). The same value goes into the URL's expiry parameter and into
     * VideoUrlInfo.
     */
    val expiration = System.currentTimeMillis() + (8 * 3600 * 1000) - (1000 * 60 * 10)

    fun getDownloadFilePath(rootPath: String?): String {
        return getDownloadFolder(rootPath) + "/" + FileUtils2.sanitizeFileName(filename ?: "")
    }

    fun getDownloadFolder(rootPath: String?): String {
        return StoragePaths.resolvePath(path, isdir, rootPath)
    }

    fun getDownloadUrl(accessToken: String, isMyToken: Boolean): String? {
        val dlink = dlink
        if (dlink == null || StringUtils.isBlank(dlink)) {
            return null
        }

        val sb = StringBuilder()
        // Parameters are joined to dlink with '&', so dlink must already carry a query string; the
        // token and filename are URL-encoded as UTF-8.
        sb.append(dlink).append("&").append("access_token=").append(URLEncoder.encode(accessToken, "UTF-8"))
            .append("&").append(HttpHelper.expireKey).append("=")
            .append(this.expiration).append("&")
            .append("isMyToken=").append(isMyToken)
            .append("&")
            .append("myFileName=")
            .append(this.filename?.let { URLEncoder.encode(it, "UTF-8") })

        return sb.toString()
    }

    fun getThirdId(): String? {
        val fileId = fs_id
        // A null or blank fs_id gives null; otherwise it is prefixed, e.g. "123" becomes
        // "BaiduNetdiskId-123".
        if (fileId == null || StringUtils.isBlank(fileId)) {
            return null
        }

        return "BaiduNetdiskId-${fs_id}"
    }

    fun getThumbUrl(): String? {
        if (thumbs != null && thumbs?.isEmpty() == true) {

        }

        // Only the "icon" entry is used; null thumbs or a missing key yield null.
        return thumbs?.get("icon")
    }

    companion object {
        fun getVideoUrlInfo(
            video: BaiduFileDetail,
            subtitleUri: String?,
            accessToken: String,
            isMyToken: Boolean,
            rootPath: String?
        ): VideoUrlInfo {
            val streamPrefix = MediaUrlChecker.findStreamPrefix(video.filename ?: "")
            var subtitleMap: HashMap<String, String>? = null
            if (subtitleUri != null && !StringUtils.isBlank(subtitleUri)) {
                // A non-blank subtitle is stored under the empty-string key; otherwise the map
                // stays null.
                subtitleMap = HashMap<String, String>().apply { put("", subtitleUri) }
            }

            // A missing dlink becomes an empty URL, and every request carries the fixed User-Agent
            // header.
            return VideoUrlInfo(
                video.getDownloadUrl(accessToken, isMyToken) ?: "",
                HashMap<String, String>().also {
                    it["User-Agent"] = "pan.baidu.com"
                },
                video.getThirdId(),
                video.filename,
                video.getThumbUrl(),
                subtitleMap,
                null,
                streamPrefix,
                video.dlink,
                video.expiration,
                video.getDownloadFolder(rootPath)
            ).apply {
                this.fileSize = video.size
            }
        }
    }
}

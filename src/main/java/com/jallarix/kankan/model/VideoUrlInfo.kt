/*
 * Describes a playable video: its URL, request headers, title, cover, subtitle map and source
 * metadata. It can be built from a bare URL, a FilmClassInfo, a URL with one subtitle, or from
 * every field. Derived properties then classify the source by id prefix or source text, check
 * whether the URL is still usable, and build sanitized video and .srt file names from the title.
 */
package com.jallarix.kankan.model

import app.config.AppEnvironment
import app.media2.HttpHelper
import app.utils2.AppContextHolder
import app.util2.FileUtils.INSTANCE as FileUtils2
import com.jallarix.jni.VipNative
import ext.isTrue
import ext.orZero
import util.StringUtils
import kotlin.Pair
import java.io.File

class VideoUrlInfo {
    /**
     * 视频地址 (Uri/Url)
     */
    var videoUrl: String? = null

    /**
     * 用于播放器请求头
     */
    var videoRequestHeaders: Map<String, String>? = null

    /**
     * 第三方产品项目ID，可空
     * 如 “TedId123456789” 固定前缀为产品标识
     */
    var thirdId: String? = null

    /**
     * 视频标题，可以用作字幕文件的文件名
     * 可用于导入本地视频时的初始文件名
     */
    var title: String? = null

    /**
     * 视频横向的图片地址 (Uri/Url)
     */
    var coverUrl: String? = null

    /**
     * 字幕地址表，值为字幕URL地址
     */
    var subtitleUris: HashMap<String, String>? = null

    /**
     * 视频的原始地址
     */
    var source: String? = null

    /**
     * 视频格式后缀名，可空
     * 为空时会从视频URL地址中获取
     */
    var extension: String? = null

    /**
     * 视频的描述，默认可空
     */
    var description: String? = null

    /**
     * 视频地址有效期，可空
     */
    var expiration: Long? = null

    /**
     * 文件夹路径，可空
     */
    var fileFolderPath: String? = null

    /**
     * 文件大小
     */
    var fileSize: Long? = null

    /**
     * The title defaults to the last path segment of the URL, so "/movies/a.mp4" gives "a.mp4".
     */
    constructor(videoUrl:String) {
        this.videoUrl = videoUrl
        title = File(videoUrl).name
    }

    constructor(data: FilmClassInfo) {
        val appEnvironment = AppEnvironment
        val isLoggedIn = appEnvironment.isLoggedIn()
        // A user who is neither logged in nor VIP gets the external URL. A logged-in user or a VIP
        // gets the full videoUrl.
        videoUrl = if (!isLoggedIn && !VipNative.isVip(AppContextHolder.getAppContext(), appEnvironment.getAccountId())) {
            data.externalVideoUrl
        } else {
            data.videoUrl
        }
        thirdId = data.id
        title = data.title
        coverUrl = data.coverFileUrl
        val map = HashMap<String, String>()
        // A missing subtitle URL is still stored as an empty string under the empty key, so this
        // constructor never leaves subtitleUris null.
        map[""] = data.subtitleUrl ?: ""
        subtitleUris = map
    }

    constructor(videoUrl: String, suburl: String?, title: String?) {
        this.videoUrl = videoUrl
        // With no subtitle URL the map stays null; otherwise it holds one entry under the empty
        // key.
        if (suburl != null) {
            subtitleUris = hashMapOf(Pair("", suburl))
        }
        // A null or empty title falls back to the file name taken from the URL.
        this.title = if (title == null || StringUtils.isEmpty(title)) {
            File(videoUrl).name
        } else {
            title
        }
    }

    constructor(
        videoUrl: String,
        videoRequestHeaders: Map<String, String>?,
        thirdId: String?,
        title: String?,
        coverUrl: String?,
        subtitleUris: HashMap<String, String>?,
        description: String?,
        extension: String?,
        source: String?,
        expiration: Long?,
        fileFolderPath: String?,
    ) {
        this.source = source
        this.videoUrl = videoUrl
        this.videoRequestHeaders = if (videoRequestHeaders == null) {
            null
        } else {
            // The headers are copied into a new map, so later changes to the caller's map do not
            // reach this object.
            videoRequestHeaders.toMap()
        }
        this.thirdId = thirdId
        this.title = title
        this.coverUrl = coverUrl
        this.extension = extension
        this.subtitleUris = subtitleUris
        this.description = description
        this.expiration = expiration
        this.fileFolderPath = fileFolderPath
    }


    val isTed: Boolean
        get() {
            // Either the id prefix or the source text is enough to match. The same pattern is used
            // for the YouTube and netdisk checks below.
            return thirdId?.startsWith("TedId").isTrue() || source?.contains("www.ted.com").isTrue()
        }
    val isYoutube: Boolean
        get() {
            return thirdId?.startsWith("YoutubeId").isTrue() || source?.contains(".youtube.com").isTrue()
        }

    val isValid: Boolean get() {
        val expiration = expiration.orZero()
        // A positive expiration is treated as a deadline in epoch milliseconds. The URL stays
        // valid only while more than 300_000 ms (five minutes) remain: 400_000 ms left is valid,
        // 200_000 ms is not.
        if (expiration > 0) {
            return expiration - System.currentTimeMillis() > 300_000
        }
        // With no expiration set, the decision is left to HttpHelper's check of the URL itself.
        return !HttpHelper.isExpired(videoUrl ?: "")
    }

    val videoFileNameByTitle: String
        get() {
            // The extension comes from the explicit field, then from the URL, and otherwise
            // defaults to ".mp4". A missing dot is added, so "mkv" becomes ".mkv".
            var ext = extension
            if (ext == null || StringUtils.isEmpty(ext)) {
                ext = FileUtils2.getExtension(videoUrl ?: "")
            }
            if (ext == null || StringUtils.isEmpty(ext)) {
                ext = ".mp4"
            }
            if (!ext.startsWith(".")) {
                ext = ".$ext"
            }
            // The extension is appended only when the title lacks it: title "Talk" gives
            // "Talk.mp4", while "Talk.mp4" stays as it is. Both are sanitized first.
            return if ((title ?: "").endsWith(ext)) {
                FileUtils2.sanitizeFileName(title ?: "")
            } else {
                FileUtils2.sanitizeFileName(title ?: "") + ext
            }
        }

    val isBaiduNetdisk: Boolean get() {
        return thirdId?.startsWith("BaiduNetdiskId").isTrue()
                || source?.contains("pcs.baidu.com/file/").isTrue()
    }

    val isAliyunNetdisk: Boolean get() {
        return thirdId?.startsWith("AliyunNetdiskId").isTrue()
                || source?.contains(".aliyundrive.net").isTrue()
    }

    /**
     * 构建Srt字幕文件名
     * 格式：
     *   标题名.srt
     *   标题名_语言1_语言2.srt
     */
    fun getSrtFileName(languages: Collection<String>?): String {
        // Languages ["en", "zh"] become the part "_en_zh". Null or empty languages give no
        // language part, so the name is just the title plus ".srt".
        val targetLanguage: String = if (languages.isNullOrEmpty()) {
            ""
        } else {
            app.utils2.StringUtils.joinWithSeparator(languages, "_").toString()
        }
        val targetLanguagePart = if (StringUtils.isEmpty(targetLanguage)) {
            ""
        } else {
            "_$targetLanguage"
        }
        // When the URL is an existing local file, the title's extension is stripped first, so
        // title "clip.mp4" yields "clip.srt". Otherwise the title is used whole.
        var sourceName = if (File(videoUrl).exists()) {
            FileUtils2.stripExtension(title ?: "")
        } else {
            title ?: ""
        }
        sourceName = FileUtils2.sanitizeFileName(sourceName)
        return "$sourceName$targetLanguagePart.srt"
    }

}

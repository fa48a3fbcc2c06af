/*
 * Holds everything the player needs for one video: source URI, request headers, source kind,
 * title, cover, subtitle map and whether subtitles may be edited. Each of the three companion
 * factories builds an instance for one source kind: a catalogue episode, a local file or a network
 * URL. The local and network factories fall back to LinkedSubTitleStore when no subtitle is
 * supplied, and every factory ends with checkKannanReferer. The mediaType must be set before
 * subtitleUris, because the subtitle setter reads it. getVideoPlayUriFirstDownloaded chooses the
 * URI actually played, and getVideoUniqueIdentifier gives a key for the video.
 */
package com.jallarix.kankan.model

import android.net.Uri
import app.database.LinkedSubTitleStore
import app.http.callback.DownloadManager
import app.http.callback.filterSubtitleUris
import app.media.DataDecryptor
import app.utils2.Md5Utils
import app.utils2.UriUtil
import app.belrivex.BelriVexServer
import com.jallarix.video.exoplayer.ExoVideoView
import java.io.File
import java.io.Serializable
import java.net.URLDecoder

class MediaPlayInfo : Serializable {
    /**
     * Never null; the factories store "" when the source has no URL.
     */
    var videoUri: String = ""
    var videoThirdId: String? = null
    /**
     * Null or empty means no headers. Any non-empty map makes getVideoPlayUriFirstDownloaded route
     * playback through the proxy, except for ExoVideoView.
     */
    var videoRequestHeaders: MutableMap<String, String>? = null
    @MediaType
    var mediaType: Int = MediaType.Kankan
    var name: String? = null
    var iconUrl: String? = null
    var subtitleUris: HashMap<String, String>? = null
        set(value) {
            field = value
            // The setter can only switch isSubtitleEditable on, never off. It does so only if
            // mediaType is already LocalFile when the map is assigned.
            if (!value.isNullOrEmpty() && mediaType == MediaType.LocalFile) {
                // Only the first value is checked. HashMap order is undefined, so with several
                // entries the result depends on which entry comes first.
                val first = value.values.first()
                val subtitleFile = File(first)
                if (subtitleFile.exists()){
                    isSubtitleEditable = true
                }
            }
        }
    var extension: String? = null
    /**
     * The episode and network factories force this to true. Local files get it only through the
     * setter, when the subtitle file exists.
     */
    var isSubtitleEditable = false


    companion object {
        fun newKankanPlayInfo(episode: MediaEpisode, title: String, media: KannMediaInfo?): MediaPlayInfo {
            val app = MediaPlayInfo()
            app.videoUri = episode.mediaUrl ?: ""
            app.videoThirdId = episode.thirdId
            app.mediaType = MediaType.Kankan
            app.name = title
            app.subtitleUris = episode.subs
            // Set after subtitleUris because the setter ignores Kankan media and would leave it
            // false.
            app.isSubtitleEditable = true
            if(media != null){
                app.iconUrl = media.coverUrl
            }
            // Headers are still null here, so a matching URI gets a fresh map holding only
            // Referer.
            app.checkKannanReferer()
            return app
        }

        fun newLocalFilePlayInfo(videoFilePath: String, subtitleFilePath: String?): MediaPlayInfo {
            var subTitleFilePath = subtitleFilePath
            val app = MediaPlayInfo()
            app.videoUri = videoFilePath
            app.videoThirdId = null
            app.mediaType = MediaType.LocalFile
            var mediaName: String? = null
            val videoUri = Uri.parse(app.videoUri)
            mediaName = UriUtil.getFileName(videoUri)
            app.name = mediaName
            if (subTitleFilePath.isNullOrBlank()) {
                // Local files have no third-party id, so the stored link is looked up by path
                // alone.
                val videoSubTitleInfo: LinkedSubTitle? = LinkedSubTitleStore.findByVideo(app.videoUri, null)
                subTitleFilePath = videoSubTitleInfo?.subTitleUri
            }

            if (!subTitleFilePath.isNullOrBlank()) {
                // A single entry keyed by "". Because mediaType was set above, the setter marks it
                // editable if the file exists.
                app.subtitleUris = hashMapOf("" to subTitleFilePath)
            }

            app.checkKannanReferer()

            return app
        }

        fun newNetUrlPlayInfo(videoUrlInfo: VideoUrlInfo): MediaPlayInfo {
            val app = MediaPlayInfo()

            app.videoUri = videoUrlInfo.videoUrl ?: ""
            app.videoThirdId = videoUrlInfo.thirdId
            // toMutableMap makes a new map, so the Referer added later does not change the
            // caller's map.
            app.videoRequestHeaders = videoUrlInfo.videoRequestHeaders?.toMutableMap()
            app.mediaType = MediaType.NetUrl

            var mediaName: String? = null

            if (videoUrlInfo.extension != null) {
                app.extension = videoUrlInfo.extension
            }

            // With no title, the name comes from the URI's file name.
            if (videoUrlInfo.title.isNullOrBlank()) {
                val videoUri = Uri.parse(app.videoUri)
                if (videoUri != null) {
                    mediaName = UriUtil.getFileName(videoUri)
                } else {
                    val decodeUri = URLDecoder.decode(app.videoUri)
                    val videofile = File(decodeUri)
                    mediaName = videofile.name
                }
            } else {
                mediaName = videoUrlInfo.title
            }

            app.name = mediaName
            app.iconUrl = videoUrlInfo.coverUrl

            // Subtitles passed in take priority. Otherwise the stored link is looked up by URI and
            // third-party id and stored under the key "".
            if (videoUrlInfo.subtitleUris.isNullOrEmpty()) {
                val videoSubTitleInfo: LinkedSubTitle? = LinkedSubTitleStore.findByVideo(app.videoUri, videoUrlInfo.thirdId)
                val subtitleUri = videoSubTitleInfo?.subTitleUri

                if (!subtitleUri.isNullOrBlank()) {
                    val subtitles =HashMap<String, String>()
                    subtitles.put("", subtitleUri)
                    app.subtitleUris = subtitles
                }
            } else {
                app.subtitleUris = videoUrlInfo.subtitleUris
            }
            app.isSubtitleEditable = true

            app.checkKannanReferer()

            return app
        }
    }

    /**
     * Runs only when videoUri contains the host string. A null or empty header map is replaced
     * with {Referer}; otherwise Referer is added or overwritten. For example, {User-Agent: x}
     * becomes {User-Agent: x, Referer: …}, which also makes playback use the proxy.
     */
    private fun checkKannanReferer() {
        if (videoUri.contains("videohost.example")) {
            if (videoRequestHeaders == null || videoRequestHeaders?.isEmpty() == true) {
                videoRequestHeaders = hashMapOf("Referer" to "https://*.videohost.example")
            } else {
                videoRequestHeaders?.put("Referer", "https://*.videohost.example")
            }
        }

    }

    /**
     * Passes the whole subtitle map, which may be null, and the language straight to
     * filterSubtitleUris.
     */
    fun getAllLanguageSubtitles(translateLanguage:String) = filterSubtitleUris(subtitleUris, translateLanguage)

    fun getVideoPlayUriFirstDownloaded(videoView: IVideoView? = null): String {
        var videoUrl: String = videoUri
        if (mediaType == MediaType.Kankan
            || mediaType == MediaType.NetUrl
        ) {
            // Download records are looked up by URI plus third-party id. Local files skip this
            // step.
            val downloadRecord = DownloadManager.getDownloadInfo(videoUri, this.videoThirdId)
            //优先使用本地下载后的文件链接
            if (downloadRecord != null && downloadRecord.status == 2) {
                val downloadFilePath = downloadRecord.filePath
                val downloadFile = File(downloadFilePath)
                //如果下载后的文件存在
                if (downloadFile.exists()) {
                    videoUrl = downloadFilePath
                }
            }
        }
        //无需对exo进行代理
        if(videoView is ExoVideoView){
            return videoUrl
        }
        //加密的视频
        val encyptType = DataDecryptor.detectType(videoUrl)
        // Example: a downloaded file with no headers and detectType 0 is returned unchanged. Any
        // headers are passed into the proxy URL.
        if (encyptType > 0
            || !this.videoRequestHeaders.isNullOrEmpty()
        ) {
            videoUrl = BelriVexServer.CONFIG.buildProxyUrl(videoUrl, this.videoRequestHeaders)
        }

        return videoUrl
    }

    /**
     * A non-blank third-party id is used as is. Otherwise local files get "FileMd5-" +
     * Md5Utils.md5OfFileEdges(file, 3145728) + "-" + byte length, and everything else gets
     * "UrlMd5-" + the MD5 of the URI string.
     */
    fun getVideoUniqueIdentifier(): String {
        val uniqueIdentifier: String
        if (!videoThirdId.isNullOrBlank()) {
            uniqueIdentifier = videoThirdId ?: ""
        } else {
            if (mediaType == MediaType.LocalFile) {
                val videoFile = File(videoUri)
                uniqueIdentifier = try {
                    "FileMd5-" + Md5Utils.md5OfFileEdges(videoFile, 3 * 1024 * 1024) + "-" + videoFile.length()
                } catch (fex: Exception) {
                    // If file hashing throws, the key falls back to the URI hash, so the same file
                    // can get a different key.
                    fex.printStackTrace()
                    "UrlMd5-" + Md5Utils.md5OfString(videoUri)
                }
            } else {
                uniqueIdentifier = "UrlMd5-" + Md5Utils.md5OfString(videoUri)
            }
        }
        return uniqueIdentifier
    }

}

/*
 * ObjectBox entity for one recently watched item. Each of the three constructors fills it from a
 * local path, a VideoUrlInfo or an episode. type stores the MediaType code (0, 2 or 1), and
 * typeInfo stores the raw path or a JSON copy of the source object. The two getters rebuild that
 * object only when type matches.
 */
package com.jallarix.kankan.model

import app.media.JsonUtil
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Unique
import java.io.File
import java.net.URLDecoder

@Entity
class RecentlyWatchRecord {
    /**
     * Every other constructor delegates here first, so field defaults apply before they are
     * overwritten.
     */
    constructor()
    constructor(localVideoPath: String) : this() {
        this.mediaId = localVideoPath

        // Decoding affects only the title: "a%20b.mp4" gives the title "a b.mp4", while mediaId
        // and typeInfo keep the raw path.
        val decodeUri = URLDecoder.decode(localVideoPath)
        val file = File(decodeUri)
        this.mediaTitle = file.name
        this.type = 0
        this.typeInfo = localVideoPath
    }

    constructor(videoUrlInfo: VideoUrlInfo) : this() {
        // Uses the third-party id if present, else the URL, else "".
        this.mediaId = videoUrlInfo.thirdId ?: videoUrlInfo.videoUrl ?: ""

        // Without a title, the last path segment of mediaId is used.
        this.mediaTitle = videoUrlInfo.title ?: File(this.mediaId).name
        this.videoCover = videoUrlInfo.coverUrl
        this.type = 2
        this.typeInfo = JsonUtil.toJson(videoUrlInfo)
    }


    constructor(mediaInfo: KannMediaInfo, mediaEpisode: MediaEpisode, currentPlayPosition: Int = 0) : this() {
        this.mediaId = mediaInfo.id ?: ""
        // The position is zero-based: a series at position 0 gives "Title - 1", and a non-series
        // gets the bare title.
        this.mediaTitle = "${mediaInfo.getTitle()}${if (mediaInfo.isSeriesMedia()) " - ${currentPlayPosition + 1}" else ""}"
        // Falls back from cover to poster to "".
        this.videoCover = mediaInfo.coverUrl ?: mediaInfo.posterUrl ?: ""
        this.type = 1
        this.typeInfo = JsonUtil.toJson(mediaEpisode)

        this.episodePosition = currentPlayPosition
    }

    @Id
    var id: Long = 0
    var videoDuration: Long = 0
    var videoPlayTime: Long = 0
    var watchTime: Long = 0
    @Unique
    var mediaId: String = ""
    var mediaTitle: String = ""
    var videoCover: String? = null
    @MediaType
    var type: Int = 0
    var typeInfo: String? = null

    var episodePosition: Int = 0

    /**
     * Returns null unless type is 1, typeInfo is non-blank and the JSON parses.
     */
    fun getMediaEpisode(): MediaEpisode? = if (type == 1) {
        if (!typeInfo.isNullOrBlank()) {
            try {
                JsonUtil.fromJson(typeInfo, MediaEpisode::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else null
    } else null

    /**
     * Same as above, but for type 2 and VideoUrlInfo.
     */
    fun getVideoUrlInfo(): VideoUrlInfo? = if (type == 2) {
        if (!typeInfo.isNullOrBlank()) {
            try {
                JsonUtil.fromJson(typeInfo, VideoUrlInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else null
    } else null

}

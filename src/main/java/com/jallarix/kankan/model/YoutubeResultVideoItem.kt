/*
 * Holds the fields of one video stream and ranks it, against a chosen best stream and by its
 * numeric quality.
 */
package com.jallarix.kankan.model

import ext.isTrue

class YoutubeResultVideoItem {

    var url: String? = null
    var mimeType: String? = null
    var size: Long? = null
    var hasAudio: Boolean? = null
    var extension: String? = null
    var lengthMs: Long? = null
    var quality: String? = null
    var sizeText: String? = null
    var width: Int? = null
    var height: Int? = null

    /**
     * Lower sorts first: 0 when the url equals bestUrlVideo's url, 1 for an mp4 with audio, 2 for
     * other audio streams, 3 for the rest.
     */
    fun getSortIndex(bestUrlVideo: YoutubeResultVideoItem?): Int {
        return if (this.url == bestUrlVideo?.url) {
            0
        } else if (hasAudio.isTrue()) {
            if (extension == "mp4") 1 else 2
        } else {
            3
        }
    }

    fun getQualityNum(): Int {
        return try {
            // "720p" gives 720; a null or non-numeric label parses to nothing and yields 0.
            Integer.parseInt(this.quality.orEmpty().replace("p", ""))
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }
}

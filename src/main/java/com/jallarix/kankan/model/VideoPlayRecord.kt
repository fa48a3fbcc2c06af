/*
 * Persists one playback position per video URL in ObjectBox, with duration and frame size, and
 * keeps auto-segment data as JSON text behind a typed property.
 */
package com.jallarix.kankan.model

import app.media.JsonUtil
import com.jallarix.common.model.VideoAutoSegmentInfo
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.Unique

@Entity
@Suppress("MemberVisibilityCanBePrivate")
class VideoPlayRecord() {

    /**
     * Convenience constructor for new records; ObjectBox itself uses the no-arg constructor and
     * then fills the fields.
     */
    constructor(
        videoUrl: String,
        currentTime: Long,
        duration: Long,
        videoWidth: Int,
        videoHeight: Int,
    ) : this() {
        this.videoUrl = videoUrl
        this.currentTime = currentTime
        this.duration = duration
        this.videoWidth = videoWidth
        this.videoHeight = videoHeight
    }

    /**
     * Zero marks a record not yet stored; ObjectBox assigns the id on put.
     */
    @Id
    var id: Long = 0
    var videoAutoSegmentInfoJson: String? = null
    /**
     * Has no backing field. The getter parses the JSON on every read and the setter serializes, so
     * edits to a returned object are lost unless it is assigned back. Null or empty JSON reads as
     * null.
     */
    var videoAutoSegmentInfo: VideoAutoSegmentInfo?
        get() {
            return if (videoAutoSegmentInfoJson.isNullOrEmpty()) {
                null
            } else {
                JsonUtil.fromJson(
                    videoAutoSegmentInfoJson,
                    VideoAutoSegmentInfo::class.java
                )
            }
        }
        set(value) {
            videoAutoSegmentInfoJson = if (value == null) {
                null
            } else {
                JsonUtil.toJson(value)
            }
        }

    /**
     * The unique index keeps one record per URL, so saving a second new record with the same URL
     * conflicts with the stored one.
     */
    @Index
    @Unique
    var videoUrl: String = ""

    var currentTime: Long = 0

    var duration: Long = 0

    var videoWidth: Int = 0

    var videoHeight: Int = 0
}

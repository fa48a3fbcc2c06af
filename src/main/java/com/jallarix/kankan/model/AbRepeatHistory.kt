/*
 * Stores an A-B repeat segment of a video, with its start and end times and a JPEG thumbnail, as
 * an ObjectBox entity. loadAndUpdateVideoThumb picks a playable URI, extracts the frame at
 * startTime, encodes it and saves the entity, retrying on failure.
 */
package com.jallarix.kankan.model

import android.graphics.Bitmap

import app.database.AbRepeatHistoryStore
import app.media.DataDecryptor
import app.media2.FFmpegUtil
import app.media2.FrameListener
import app.utils2.BitmapUtils
import app.belrivex.BelriVexServer

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index

import org.jetbrains.anko.doAsync

@Entity
class AbRepeatHistory {
    /**
     * Left at 0 for new objects so ObjectBox assigns an id when the object is stored.
     */
    @Id
    var id: Long = 0
    @Index
    var videoId: String = ""
    var startTime: Long = 0
    var endTime: Long = 0
    var videoThumb: ByteArray? = null

    constructor() {}

    constructor(videoId: String, startTime: Long, endTime: Long, videoThumb: ByteArray?) {
        this.videoId = videoId
        this.startTime = startTime
        this.endTime = endTime
        this.videoThumb = videoThumb
    }


    fun loadAndUpdateVideoThumb(playInfo: MediaPlayInfo, retryTimes: Int = 0) {
        var uri = playInfo.videoUri
        // Non-positive detection results go through the proxy only when request headers exist; any
        // positive result always goes through it.
        if (DataDecryptor.detectType(uri) <= 0){
            if(!playInfo.videoRequestHeaders.isNullOrEmpty()){
                uri = BelriVexServer.buildProxyUrl(playInfo.videoUri, playInfo.videoRequestHeaders)
            }
        } else {
            uri = BelriVexServer.buildProxyUrl(playInfo.videoUri, playInfo.videoRequestHeaders)
        }
        FFmpegUtil.extractFrame(uri, playInfo.videoRequestHeaders, startTime.toInt(), object : FrameListener {
            override fun onStart() {
            }

            override fun onSuccess(frameBitmap: Bitmap) {
                doAsync {
                    // Encoding and the insert run on a background thread rather than inside the
                    // frame callback.
                    videoThumb = BitmapUtils.toByteArray2(frameBitmap, Bitmap.CompressFormat.JPEG)
                    AbRepeatHistoryStore.insert(this@AbRepeatHistory)
                }
            }

            override fun onFail(errorInfo: String) {
                if (retryTimes > 0){
                    // Each failure retries with one fewer attempt left, so retryTimes 2 allows up
                    // to three extractions; with 0 a failure is dropped silently.
                    loadAndUpdateVideoThumb(playInfo, retryTimes -1)
                }
            }
        })
    }

    override fun toString(): String {
        return "AbRepeatHistory(videoId='$videoId', startTime=$startTime, endTime=$endTime)"
    }


}

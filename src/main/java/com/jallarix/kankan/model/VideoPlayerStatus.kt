/*
 * Mutable snapshot of player state; speed 1f is normal playback.
 */
package com.jallarix.kankan.model

class VideoPlayerStatus {

    var isStarted: Boolean = false

    var currentTime: Long = 0

    var duration: Long = 0

    var speed: Float = 1f

    var audioTrackInfo: TrackInfo? = null
}

package com.jallarix.common.model

/**
 * Playback events of a player (times in milliseconds).
 */
interface IPlayerStatusListener {
    fun onPrepared()

    /** isForward: the seek target lies after the position before the seek. */
    fun onSeekStart(isForward: Boolean)

    fun onPlayComplete()

    fun onTimeChange(time: Long, duration: Long)

    fun onError(error: String, exception: Exception?)

    fun onStart()

    fun onStop()

    fun onDuration(duration: Long)

    fun onSpeedChanged(speed: Float)

    fun onVideoSizeChanged(width: Int, height: Int)

    fun onBufferingStatusChanged(isBuffering: Boolean)
}

/*
 * Playback operations a player exposes, with position, duration and seek target as Int.
 */
package player.ui

interface VideoPlayerControl {
    fun start()
    fun pause()
    fun stop()
    fun reset()
    fun getCurrentPosition(): Int
    fun getDuration(): Int
    fun setSpeed(speed: Float)
    fun getSpeed(): Float
    fun seekTo(position: Int)

}

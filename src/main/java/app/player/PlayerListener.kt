package app.player

/**
 * Hears when playback starts and when it reaches the end.
 */
interface PlayerListener {
    fun onStarted()

    fun onEnded()
}

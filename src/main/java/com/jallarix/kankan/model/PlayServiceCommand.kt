package com.jallarix.kankan.model

/**
 * Commands the playback notification sends to the player: 1 start or stop, 2 previous line,
 * 3 next line.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class PlayServiceCommand {
    companion object {
        const val StartOrStop = 1
        const val PreviousFrame = 2
        const val NextFrame = 3
    }
}

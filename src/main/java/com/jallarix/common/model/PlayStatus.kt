package com.jallarix.common.model

/**
 * Whether a subtitle frame may be played: 0 playable, -1 excluded from playback.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class PlayStatus {
    companion object {
        const val Playable = 0
        const val Unplayable = -1
    }
}

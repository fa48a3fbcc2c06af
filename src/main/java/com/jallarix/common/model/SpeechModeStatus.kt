package com.jallarix.common.model

/**
 * Step of the shadowing (speech) mode for the current line: -1 off, 0 the original plays, 1 and 2
 * the user's turn (the video is muted).
 */
@Retention(AnnotationRetention.SOURCE)
annotation class SpeechModeStatus {
    companion object {
        const val Off = -1
        const val PlayOrigin = 0
        const val Record = 1
        const val PlayRecord = 2
    }
}

package com.jallarix.common.model

/**
 * Progress and failure of an IAudioRangeLoopPlayer.
 */
interface AudioRangeLooperPlayerListener {
    /** progress: elapsed part of the range, 0..1. */
    fun onProgress(progress: Float)

    fun onError()
}

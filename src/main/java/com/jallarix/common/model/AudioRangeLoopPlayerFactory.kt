package com.jallarix.common.model

import android.net.Uri

/**
 * Makes the range-loop player for a media (its uri and request headers), or null when the media
 * cannot be played this way.
 */
fun interface AudioRangeLoopPlayerFactory {
    fun createPlayer(mediaUri: Uri, requestHeaders: Map<String, String>?): IAudioRangeLoopPlayer?
}

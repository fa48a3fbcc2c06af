package com.jallarix.common.model

/**
 * The subtitle file with this object id / path was changed on disk; screens showing it reload.
 */
data class EventSubtitleFileModified(val uris: String)

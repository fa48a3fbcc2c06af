package com.jallarix.common.model

/**
 * A subtitle file moved from oldUri to newUri (object ids / paths of the file).
 */
data class EventSubtitleFileRenamed(val oldUri: String, val newUri: String)

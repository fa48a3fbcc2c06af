package com.jallarix.common.model

/**
 * Posted when "play collected lines only" was switched; srtxObjectId names the subtitle file it
 * applies to, null for the one playing.
 */
data class EventOnlyPlayCollected(val isOnlyPlayCollected: Boolean, val srtxObjectId: String?)

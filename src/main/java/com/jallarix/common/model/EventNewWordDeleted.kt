package com.jallarix.common.model

/**
 * Payload carries the NewWord. Data class equality compares that value.
 */
data class EventNewWordDeleted(val data: NewWord)

package com.jallarix.common.model

/**
 * One entry of the new-word list file kept in the cloud.
 */
data class CloudNewWord(
    val word: String,
    val language: String?,
    /** When the word was added, milliseconds since the epoch. */
    val addTimeLong: Long,
    /** 1 when the word was removed, 0 otherwise. */
    val deleted: Int
)

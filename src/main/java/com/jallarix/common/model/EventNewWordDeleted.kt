package com.jallarix.common.model

/**
 * Payload carries the deleted word in lower case, the key the word list and views match on. Data
 * class equality compares that value.
 */
data class EventNewWordDeleted(val wordLowerCase: String) {
    constructor(data: NewWord) : this(data.word.lowercase())
}

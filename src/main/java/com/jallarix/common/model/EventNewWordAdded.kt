/*
 * Wraps one NewWord in a data class with value equality.
 */
package com.jallarix.common.model

data class EventNewWordAdded(val data: NewWord)

/*
 * Carries a nullable Float progress, so every receiver must handle a null value.
 */
package com.jallarix.kankan.model

class EventSpeechPlayRecordProgress(val progress: Float?) {
}

/*
 * Wraps the SpeechScore record that was updated, exposed through the property db.
 */
package com.jallarix.kankan.model

class EventSpeechScoreUpdated(val db: SpeechScore) {
}

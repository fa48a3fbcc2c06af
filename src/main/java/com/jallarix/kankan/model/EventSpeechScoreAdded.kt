/*
 * Wraps the SpeechScore record that was added, exposed through the property db.
 */
package com.jallarix.kankan.model

class EventSpeechScoreAdded(val db: SpeechScore) {
}

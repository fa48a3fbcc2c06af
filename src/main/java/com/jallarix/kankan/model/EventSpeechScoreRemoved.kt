/*
 * Wraps the SpeechScore record that was removed, exposed through the property db.
 */
package com.jallarix.kankan.model

class EventSpeechScoreRemoved(val db: SpeechScore) {
}

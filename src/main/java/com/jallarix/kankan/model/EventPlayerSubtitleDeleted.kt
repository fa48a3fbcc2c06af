/*
 * Carries the URI string of the current subtitle that was deleted from the player.
 */
package com.jallarix.kankan.model

class EventPlayerSubtitleDeleted(val curSubtitleUri: String) {
}

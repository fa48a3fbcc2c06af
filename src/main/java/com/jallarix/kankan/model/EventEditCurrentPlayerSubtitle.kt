/*
 * Carries the URI string of the player's current subtitle for editing.
 */
package com.jallarix.kankan.model

class EventEditCurrentPlayerSubtitle(val curSubtitleUri: String) {

}

/*
 * Carries the number of seconds left on the close timer as a Long.
 */
package com.jallarix.kankan.model

class EventTimerCloseUpdate(val remainingSeconds: Long) {
}

/*
 * Declares an explicit empty constructor and no fields; the type alone signals completion.
 */
package com.jallarix.kankan.model

class EventTimerCloseFinished() {
}

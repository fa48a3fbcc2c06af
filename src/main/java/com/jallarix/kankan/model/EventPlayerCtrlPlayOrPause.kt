/*
 * Has no fields; its type alone asks the player to toggle play and pause.
 */
package com.jallarix.kankan.model

class EventPlayerCtrlPlayOrPause {
}

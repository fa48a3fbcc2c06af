/*
 * Has no fields; its type alone asks for the player to start or stop.
 */
package com.jallarix.kankan.model

class EventStartOrStopPlayer {
}

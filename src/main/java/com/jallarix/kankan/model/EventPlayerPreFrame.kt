/*
 * Has no fields; its type alone asks the player for the previous frame.
 */
package com.jallarix.kankan.model

class EventPlayerPreFrame {
}

/*
 * Carries the new auto-center setting of the player subtitle list as a flag.
 */
package com.jallarix.kankan.model

class EventPlayerSubtitleListAutoCenterChanged(val isAutoCenter: Boolean){
}

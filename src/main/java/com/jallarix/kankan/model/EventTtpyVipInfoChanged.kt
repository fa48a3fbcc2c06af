/*
 * Carries a single Long property named date and nothing else for receivers.
 */
package com.jallarix.kankan.model

class EventTtpyVipInfoChanged(val date: Long) {

}

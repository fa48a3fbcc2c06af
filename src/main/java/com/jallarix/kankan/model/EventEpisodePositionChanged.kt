/*
 * Pairs a kannMediaInfoId with the new integer position of its episode.
 */
package com.jallarix.kankan.model

class EventEpisodePositionChanged(val kannMediaInfoId: String, val position: Int) {

}

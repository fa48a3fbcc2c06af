/*
 * Names the episode whose audio should be exported by its episodeId.
 */
package com.jallarix.kankan.model

class EventExportEpisodeAudio(val episodeId: String) {
}

/*
 * Names the episode whose subtitle should be exported by its episodeId.
 */
package com.jallarix.kankan.model

class EventExportEpisodeSubtitle(val episodeId: String) {
}

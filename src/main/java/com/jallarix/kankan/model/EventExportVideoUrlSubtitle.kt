/*
 * Carries the video URL whose subtitle should be exported, and nothing else.
 */
package com.jallarix.kankan.model

class EventExportVideoUrlSubtitle(val videoUrl: String) {

}

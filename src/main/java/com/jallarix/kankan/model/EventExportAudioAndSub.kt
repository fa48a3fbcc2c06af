/*
 * Pairs a video URL with the path of the audio file to export.
 */
package com.jallarix.kankan.model

class EventExportAudioAndSub(val videoUrl: String, val audioFilePath: String) {

}

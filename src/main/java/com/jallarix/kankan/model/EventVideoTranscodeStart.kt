/*
 * Marks the start of transcoding for the video at the given path.
 */
package com.jallarix.kankan.model

class EventVideoTranscodeStart(val videoPath: String) {
}

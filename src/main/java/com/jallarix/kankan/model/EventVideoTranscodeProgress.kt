/*
 * Reports transcode progress as a Float for the video at videoPath.
 */
package com.jallarix.kankan.model

class EventVideoTranscodeProgress(val videoPath: String, val progress: Float) {
}

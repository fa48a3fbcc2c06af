/*
 * Reports a failed transcode with the video path and an error string.
 */
package com.jallarix.kankan.model

class EventVideoTranscodeFailed(val videoPath: String, val error: String) {
}

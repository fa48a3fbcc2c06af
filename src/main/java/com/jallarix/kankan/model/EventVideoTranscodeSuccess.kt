/*
 * Pairs the source video path with the path of the resulting mp4.
 */
package com.jallarix.kankan.model

class EventVideoTranscodeSuccess(val videoPath: String, val mp4Path: String) {
}

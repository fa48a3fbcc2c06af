/*
 * Pairs a local video path with an optional subtitle path; the no-arg form gives an empty path and
 * no subtitle.
 */
package com.jallarix.kankan.model

data class VideoLocalFileInfo(
    val videoFilePath: String,
    val subtitleFilePath: String?,
) {
    constructor(): this("", null)
}

/*
 * Serializable pairing of a generated video's play info with its duration.
 */
package com.jallarix.kankan.model

import java.io.Serializable

class AiGenerateVideoFileInfo(
    var mediaPlayInfo: MediaPlayInfo?,
    var videoDuration: Long
) : Serializable

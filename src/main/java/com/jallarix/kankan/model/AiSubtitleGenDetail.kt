/*
 * Serializable record of one generated subtitle language with its srt and wsb file strings.
 */
package com.jallarix.kankan.model

import java.io.Serializable

class AiSubtitleGenDetail : Serializable {
    var lanCode: String? = null
    var srtFile: String? = null
    var wsbFile: String? = null

    override fun toString(): String {
        return "AiSubtitleGenDetail(lanCode=$lanCode, srtFile=$srtFile, wsbFile=$wsbFile)"
    }
}

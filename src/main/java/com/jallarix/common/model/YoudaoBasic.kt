/*
 * Receives the "basic" block of a Youdao response; SerializedName maps its hyphenated JSON keys
 * onto underscore properties.
 */
package com.jallarix.common.model

import com.google.gson.annotations.SerializedName

class YoudaoBasic {
    @SerializedName("us-phonetic")
    var us_phonetic: String = ""

    @SerializedName("us-speech")
    var us_speech: String = ""

    @SerializedName("uk-phonetic")
    var uk_phonetic: String = ""

    @SerializedName("uk-speech")
    var uk_speech: String = ""

    var explains: List<String>? = null

    fun getExplainStr(): String {
        // Joins the explanations with newlines, or gives "" when the list is null.
        return StringBuffer().apply {
            explains?.let {
                append(explains?.joinToString("\n"))
            }
        }.toString()
    }
}

package com.jallarix.common.model

import com.google.gson.GsonBuilder

/**
 * The new-word list file uploaded to the cloud (JSON: {"words": [...]}).
 */
data class CloudNewWordFile(val words: List<CloudNewWord>?) {
    /** The file's text: indented JSON. */
    fun toPrettyJson(): String = GsonBuilder().setPrettyPrinting().create().toJson(this)
}

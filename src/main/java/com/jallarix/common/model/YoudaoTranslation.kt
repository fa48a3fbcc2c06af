/*
 * Receives a Youdao lookup response; getTranslation turns a successful one into a stored
 * Translation.
 */
package com.jallarix.common.model

class YoudaoTranslation {
    var errorCode: String = ""

    var query: String = ""

    var basic: YoudaoBasic? = null

    var translation: List<String>? = null

    var speakUrl: String? = ""

    var tSpeakUrl: String? = ""

    var webdict: YoudaoUrl? = null

    fun getTranslation(fromLanguage: String, toLanguage: String): Translation? {
        // Requires error code "0" and a basic block; a Translation that fails isValid gives null.
        if (this.errorCode == "0" && basic != null) {
            Translation(this, fromLanguage, toLanguage).apply {
                if (isValid()) return this
            }
        }

        return null
    }
}

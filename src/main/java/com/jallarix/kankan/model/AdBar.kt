/*
 * Describes one banner entry: its type, cover image, link, media id and titles keyed by language
 * code, with getTitle choosing which title to show.
 */
package com.jallarix.kankan.model

import app.config2.LanguageConfig

open class AdBar {
    var bannerType: Int? = null

    // <lan, title>
    var titles: Map<String, String>? = null

    // Falls back to the target language, then to any available title
    fun getTitle(language: String): String {
        var title = titles?.get(language)
        if (title.isNullOrBlank() && language != LanguageConfig.getTargetLanguage()) {
            title = titles?.get(LanguageConfig.getTargetLanguage())
        }
        if (title.isNullOrBlank()) {
            // Last resort is the first entry in the map's iteration order; for titles {"en":"Hi"},
            // language "fr" and a different target language, neither lookup hits and "Hi" is
            // returned.
            title = titles?.entries?.iterator()?.let { if (it.hasNext()) it.next() else null }?.value
        }
        // A null or empty titles map gives an empty string, never null.
        return title ?: ""
    }

    var coverUrl: String? = null
    var mediaInfoId: String? = null
    var linkUrl: String? = null
}

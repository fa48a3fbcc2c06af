/*
 * Holds one video lookup result and derives values from it: a validity check against the stream
 * expiration, a prefixed id, language-keyed subtitle maps and a preferred thumbnail url. The
 * subtitle getters rebuild their maps on every read, and subtitleMapString is built from
 * subtitleMap, so both follow the current subtitles list.
 */
package com.jallarix.kankan.model

import app.config2.LanguageConfig
import ext.orFalse

class YoutubeVideoResult {
    var id: String? = null
    var title: String? = null
    var subtitles: YoutubeResultSubtitles? = null
    var thumbnails: List<YoutubeResultThumb>? = null
    var videos: YoutubeResultVideo? = null
    var lengthSeconds: Int? = null
    var description: String? = null
    var publishedTimeText: String? = null
    var type: String? = null
    var errorId: String? = null

    /**
     * Expiration is read as epoch seconds, so it is multiplied by 1000 before comparing with the
     * clock; a missing or non-positive expiration counts as valid.
     */
    fun isValid(): Boolean {
        val time = this.videos?.expiration ?: 0L
        if (time <= 0) {
            return true
        }
        // Valid while more than 15 minutes remain before expiration
        val timeLeft = time * 1000 - System.currentTimeMillis()
        return timeLeft > 15L * 60 * 1000
    }

    /**
     * Null for a null or blank id, otherwise "YoutubeId-" plus the id.
     */
    val thirdId: String?
        get() = if (id.isNullOrBlank()) null else "YoutubeId-$id"

    val subtitleMap: HashMap<String, YoutubeResultSubtitleItem>
        get() {
            val subtitles = HashMap<String, YoutubeResultSubtitleItem>()

            // Items are taken in list order, so later entries can overwrite earlier ones under the
            // same key. "fr" goes under "fre" and "zh-Hans" under "zh" without the
            // supported-language check. Every other code is kept only if it is supported.
            this.subtitles?.items?.forEach { item ->
                when {
                    "fr" == item.code -> subtitles["fre"] = item
                    "zh-Hans" == item.code -> subtitles["zh"] = item
                    LanguageConfig.supportedLanguages.contains(item.code) -> {
                        when {
                            "en" == item.code -> {
                                when {
                                    // An item whose text is "English" always takes the "en" slot;
                                    // any other "en" item takes it only while the slot is empty.
                                    item.text == "English" -> subtitles[item.code ?: ""] = item
                                    !subtitles.containsKey("en") -> subtitles[item.code ?: ""] = item
                                }
                            }

                            // Other "zh-" codes keep their own key and are added only if "zh" is
                            // not filled yet. A later "zh-Hans" still fills "zh", so both can end
                            // up in the map.
                            item.code?.startsWith("zh-").orFalse() -> {
                                if (!subtitles.containsKey("zh")) {
                                    subtitles[item.code ?: ""] = item
                                }
                            }

                            else -> subtitles[item.code ?: ""] = item
                        }
                    }
                }
            }
            return subtitles
        }

    /**
     * Same keys as subtitleMap, each mapped to its subtitle url, or an empty string when the url
     * is null.
     */
    val subtitleMapString: HashMap<String, String>
        get() {
            val hashMap = HashMap<String, String>()
            subtitleMap.forEach {
                val url = it.value.url ?: ""
                hashMap[it.key] = url
            }
            return hashMap
        }

    val thumbUrl: String?
        get() {
            // Sorted by ascending pixel area. For areas 172800, 307200 and 921600, the url of the
            // 307200 thumbnail is returned; null thumbnails give null.
            val sortedThumbnails = this.thumbnails?.sortedBy { it.width * it.height }
            var thumb: String? = null
            // Smallest thumbnail with at least 250000 pixels, else the largest one
            for (it in sortedThumbnails ?: emptyList()) {
                thumb = it.url
                if (it.width * it.height >= 250000) {
                    break
                }
            }
            return thumb
        }
}

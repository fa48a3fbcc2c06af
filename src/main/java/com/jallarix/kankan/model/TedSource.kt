/*
 * Holds a TED talk's data, maps its subtitles to the app's language codes and builds a
 * Ted-prefixed third-party id.
 */
package com.jallarix.kankan.model

import app.config2.LanguageConfig
import util.StringUtils

open class TedSource {
    var id: String? = null
    var title: String? = null
    var description: String? = null
    var languages: Map<String, String>? = null
    var m3u8: String? = null
    var publishedAt: String? = null
    var youTubeUrl: String? = null
    var thumb: String? = null
    var subtitles: List<TedSubtitle>? = null
    var canonical: String? = null
    var playerUrl: String? = null

    fun getSubtitleMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        subtitles?.forEach {
            // Plain "zh" is dropped, "fr" is stored as "fre" and "zh-cn" as "zh"; other codes are
            // kept only if LanguageConfig supports them, and a null webvtt becomes "".
            when (it.code) {
                "zh" -> {}//不处理.
                "fr" -> map["fre"] = it.webvtt ?: ""
                "zh-cn" -> map["zh"] = it.webvtt ?: ""
                else -> {
                    if (LanguageConfig.supportedLanguages.contains(it.code)) {
                        map[it.code ?: ""] = it.webvtt ?: ""
                    }
                }
            }
        }
        return map
    }

    /**
     * 返回带 Ted 前缀的第三方id
     */
    fun getThirdId(): String? {
        // For example, id "42" gives "TedId-42"; a null or blank id gives null.
        return if (id == null || StringUtils.isBlank(id!!)) null
        else ThirdIdFlag.Ted + "-" + id
    }
}

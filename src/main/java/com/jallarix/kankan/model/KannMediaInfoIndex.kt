/*
 * A serializable group of media items under a type label. The companion turns known English type
 * keys into Chinese display names, but only when the target language is zh. The instance
 * getTypeName routes its own type through that mapping.
 */
package com.jallarix.kankan.model

import app.config2.LanguageConfig
import java.io.Serializable
import java.util.Locale

open class KannMediaInfoIndex : Serializable {


    companion object {
        /**
         * The key is lowercased before matching, but unmatched types, and every type under other
         * languages, return the original string. For example, "Movie" gives "电影" under zh and
         * stays "Movie" otherwise, while "anime" stays "anime" in both cases.
         */
        fun getTypeName(type: String): String {
            var result = type
            if (LanguageConfig.getTargetLanguage() == "zh") {
                when (type.lowercase(Locale.getDefault())) {
                    "other" -> result = "其他"
                    "movie" -> result = "电影"
                    "clip" -> result = "动画"
                    "ted" -> result = "TED"
                    "tv" -> result = "剧集"
                    "podcast" -> result = "播客"
                    "speech" -> result = "演讲"
                    "daily news" -> result = "每日快讯"
                    "course" -> result = "课程"
                }
            }
            return result
        }
    }


    var type: String? = null
    fun getTypeSuffix(): String {
        return ""
    }
    fun getTypeName(): String? {
        // A null type becomes "", which matches no case, so the result is "".
        val type: String = this.type ?: ""
        return getTypeName(type)
    }

    var mediaInfoList: List<KannMediaInfo>? = null
}

/*
 * Caches one network translation as an ObjectBox entity, keyed by the indexed query text, with its
 * languages, JSON-encoded explanations, a link and optional phonetics. Each of the three
 * constructors maps one source into that shape: a Youdao result, a plain word and translation
 * pair, or a Jisho Japanese-to-English result.
 */
package com.jallarix.common.model.translation

import com.jallarix.common.model.SubTitleLanguage
import com.jallarix.common.model.translation.net.result.JishoJaEnTransResult
import com.jallarix.common.model.YoudaoTranslation
import ext.orZero
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import app.media.JsonUtil

/**
 * 网络翻译类
 */
@Entity
class NetTranslation {
    @Id
    var id = 0L

    @Index
    var key: String = ""

    var fromLanguage: String = ""

    var toLanguage: String = ""

    var explains: String? = ""

    var moreUrl: String? = ""

    var phonetics: Map<String, String>? = null

    constructor()

    constructor(
        youdaoResult: YoudaoTranslation,
        @SubTitleLanguage fromLanguage: String,
        @SubTitleLanguage toLanguage: String
    ) {
        key = youdaoResult.query
        this.fromLanguage = fromLanguage
        this.toLanguage = toLanguage
        val tempMap = mutableMapOf<String, String>()
        // Only non-blank phonetics are kept, under the keys US and UK; if neither exists,
        // phonetics is null rather than an empty map.
        if (youdaoResult.basic?.us_phonetic.isNullOrBlank().not()) {
            tempMap["US"] = youdaoResult.basic?.us_phonetic ?: ""
        }
        if (youdaoResult.basic?.uk_phonetic.isNullOrBlank().not()) {
            tempMap["UK"] = youdaoResult.basic?.uk_phonetic ?: ""
        }
        phonetics = if (tempMap.isEmpty()) {
            null
        } else {
            tempMap
        }
        // Basic explanations take priority; when they are null or empty, the translation list is
        // encoded instead, and a null translation list gives [].
        explains = if (youdaoResult.basic?.explains.isNullOrEmpty().not()) {
            JsonUtil.toJson(youdaoResult.basic?.explains ?: emptyList<String>())
        } else {
            JsonUtil.toJson(youdaoResult.translation ?: emptyList<String>())
        }
        moreUrl = youdaoResult.webdict?.url
    }

    constructor(
        word: String,
        translation: String,
        @SubTitleLanguage fromLanguage: String,
        @SubTitleLanguage toLanguage: String
    ) {
        key = word
        this.fromLanguage = fromLanguage
        this.toLanguage = toLanguage
        explains = JsonUtil.toJson(listOf(translation))
    }

    constructor(jishoResult: JishoJaEnTransResult) {
        key = jishoResult.query
        fromLanguage = "ja"
        toLanguage = "en"
        // Only the first sense of the first entry is used, and an empty definition list leaves
        // explains null.
        explains = jishoResult.data?.firstOrNull()?.let {
            it.senses?.firstOrNull()?.let {
                it.english_definitions
            }
        }?.let {
            if (it.isEmpty()) {
                null
            } else {
                JsonUtil.toJson(it)
            }
        }
    }

    fun getExplainList(): List<String> {
        return try {
            val list1 = JsonUtil.fromJsonList(explains, String::class.java)
            list1.orEmpty()
        } catch (e: Exception) {
            listOf(explains.orEmpty())
        }
    }

    fun getJoinExplains(separator: String): String {
        return StringBuffer().append(getExplainList().joinToString(separator)).toString()
    }

    /**
     * The length must exceed two, so null, empty text and an encoded empty array [] all fail,
     * while ["x"] has five characters and passes.
     */
    fun isValid() = explains?.length.orZero() > 2
}

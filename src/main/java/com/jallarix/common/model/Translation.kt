/*
 * Stores one dictionary lookup as an ObjectBox entity, built from a parsed YoudaoTranslation plus
 * the caller's source and target languages. The explanation list is kept as JSON array text, read
 * back through getExplainList and joined by getJoinExplains. getPhoneticInfo and isValid work only
 * on the stored fields.
 */
package com.jallarix.common.model

import app.media.JsonUtil as JsonUtils
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index

@Entity
class Translation() {
    /**
     * An id of 0 lets ObjectBox assign a new id when the object is first put.
     */
    @Id var id: Long = 0
    @Index var key: String = ""  // 查询的词
    var fromLanguage: String = "" // 源语种
    var fromSpeakUrl: String? = "" // 源语种发音url
    var toLanguage: String = "" // 目标语种
    var toSpeakUrl: String? = "" // 目标语种发音url
    var usPhonetic: String? = "" // 美式音标
    var usSpeech: String? = "" // 美式发音
    var ukPhonetic: String? = "" // 英式音标
    var ukSpeech: String? = "" // 英式发音
    var explains: String? = ""  // 具体释义，json数组
    var moreUrl: String? = ""  // 更多解释Url

    constructor(
        youdaoTranslation: YoudaoTranslation,
        fromLanguage: String,
        toLanguage: String
    ) : this() {
        key = youdaoTranslation.query
        this.fromLanguage = fromLanguage
        this.toLanguage = toLanguage

        this.fromSpeakUrl = youdaoTranslation.speakUrl
        this.toSpeakUrl = youdaoTranslation.tSpeakUrl

        val basic = youdaoTranslation.basic
        this.usPhonetic = basic?.us_phonetic
        this.usSpeech = basic?.us_speech
        this.ukPhonetic = basic?.uk_phonetic
        this.ukSpeech = basic?.uk_speech
        // A missing basic block or explains list still passes an empty list, not null, to the
        // serialiser.
        this.explains = JsonUtils.toJsonString(basic?.explains.orEmpty())
        this.moreUrl = youdaoTranslation.webdict?.url
    }

    fun getExplainList(): List<String> {
        return JsonUtils.parseArray(explains, String::class.java)
    }

    fun getJoinExplains(separator: String): String {
        return StringBuffer().append(getExplainList().joinToString(separator)).toString()
    }

    //音标
    fun getPhoneticInfo(): String {
        return if (usPhonetic.isNullOrBlank() || ukPhonetic.isNullOrBlank()) {
            // Examples: us "a", uk "b" gives "US：[a]  UK：[b]"; only uk "b" gives "UK：[b]"; both
            // blank gives "".
            if (!usPhonetic.isNullOrBlank()) "US：[$usPhonetic]" else if (ukPhonetic.isNullOrBlank()) "" else "UK：[$ukPhonetic]"
        } else {
            "US：[$usPhonetic]  UK：[$ukPhonetic]"
        }
    }

    fun isValid(): Boolean {
        // An empty JSON array, "[]", has length 2, so this is true only when the stored text is
        // longer, such as when it holds at least one explanation.
        return (explains?.length ?: 0) > 2
    }
}

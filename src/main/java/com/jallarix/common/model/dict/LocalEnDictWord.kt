/*
 * Stores one English offline dictionary entry as an ObjectBox entity, with an indexed lowercased
 * word, US and UK phonetics, a memory method and three fields of JSON-encoded text. The JSON
 * constructor fills these fields, and the getters decode exam types, explanations and phrases into
 * lists only when called.
 */
package com.jallarix.common.model.dict

import com.google.gson.annotations.SerializedName
import com.jallarix.common.model.OfflineEngPhrase
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import app.media.JsonUtil
import org.json.JSONObject
import java.util.Locale

/**
 * 离线字典类
 */
@Entity
class LocalEnDictWord {

    @Id
    var id = 0L

    /**
     * Reads return the stored text lowercased independently of the device locale.
     */
    @SerializedName("__word")
    @Index
    var word: String = ""
        get() = field.lowercase(Locale.ROOT)

    @SerializedName("us-phonetic")
    var us_phonetic: String = ""

    @SerializedName("uk-phonetic")
    var uk_phonetic: String = ""

    var remMethod: String = ""

    var exam_type: String? = null

    var explains: String? = null

    var phrases: String? = null

    constructor()

    /**
     * Missing phonetic or remMethod keys become empty strings, while missing exam_type, explains
     * or phrases keys stay null, so their getters return null.
     */
    constructor(jsonString: String) {
        val jsonObject = JSONObject(jsonString)
        this.word = jsonObject.optString("__word")
        this.us_phonetic = jsonObject.optString("us-phonetic")
        this.uk_phonetic = jsonObject.optString("uk-phonetic")
        this.remMethod = jsonObject.optString("remMethod")
        this.exam_type = jsonObject.optString("exam_type", null)
        this.explains = jsonObject.optString("explains", null)
        this.phrases = jsonObject.optString("phrases", null)
    }

    fun getExamTypeList(): List<String>? {
        return exam_type?.let {
            JsonUtil.fromJsonList(it, String::class.java)
        }
    }

    /**
     * Unlike LocalDictWord, there is no bracket check or fallback here: the stored text goes
     * straight to JsonUtil.
     */
    fun getExplainList(): List<String>? {
        return explains?.let {
            JsonUtil.fromJsonList(it, String::class.java)
        }
    }

    /**
     * Each array element is decoded into an OfflineEngPhrase.
     */
    fun getPhraseList(): List<OfflineEngPhrase>? {
        return phrases?.let {
            JsonUtil.fromJsonList(it, OfflineEngPhrase::class.java)
        }
    }


}

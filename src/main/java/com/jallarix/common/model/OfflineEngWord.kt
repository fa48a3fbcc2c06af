/*
 * Stores one offline dictionary entry as an ObjectBox entity, indexed by its word. The string
 * constructor fills the fields from a JSON object whose keys match the Gson @SerializedName names.
 * Exam types, explanations and phrases stay as raw JSON text. They are parsed into lists only when
 * their getters run, and each getter returns null if its field was never set.
 */
package com.jallarix.common.model

import com.google.gson.annotations.SerializedName
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import app.media.JsonUtil as JsonUtils
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

@Entity
class OfflineEngWord() {

    @Throws(JSONException::class)
    constructor(jsonString: String) : this() {
        val obj = JSONObject(jsonString)
        // optString returns an empty string for an absent key, so these four fields are never
        // null.
        word = obj.optString("__word")
        us_phonetic = obj.optString("us-phonetic")
        uk_phonetic = obj.optString("uk-phonetic")
        remMethod = obj.optString("remMethod")
        // With a null fallback, an absent key leaves these three fields null, and the list getters
        // then return null instead of parsing.
        exam_type = obj.optString("exam_type", null)
        explains = obj.optString("explains", null)
        phrases = obj.optString("phrases", null)
    }

    @Id
    var id: Long = 0

    @Index
    @SerializedName("__word")
    var word: String = ""
        get() {
            // Reads are lowercased independently of the device locale; the backing field keeps the
            // case it was set with.
            return field.lowercase(Locale.ROOT)
        }

    @SerializedName("us-phonetic")
    var us_phonetic: String = ""

    @SerializedName("uk-phonetic")
    var uk_phonetic: String = ""

    var remMethod: String = ""

    var exam_type: String? = null

    var explains: String? = null

    var phrases: String? = null;

    fun getExamTypeList(): List<String?>? {
        val examType = exam_type
        if (examType == null) {
            return null
        }
        return JsonUtils.parseList(examType, String::class.java)
    }

    fun getExplainList(): List<String?>? {
        val explainsJson = explains
        if (explainsJson == null) {
            return null
        }
        return JsonUtils.parseList(explainsJson, String::class.java)
    }

    fun getPhraseList(): List<OfflineEngPhrase?>? {
        val phrasesJson = phrases
        if (phrasesJson == null) {
            return null
        }
        return JsonUtils.parseList(phrasesJson, OfflineEngPhrase::class.java)
    }
}

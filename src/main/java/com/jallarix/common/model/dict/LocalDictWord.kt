/*
 * Stores one offline dictionary entry as an ObjectBox entity: an indexed, lowercased word plus its
 * explanations kept as raw text, which getExplainList turns into a list.
 */
package com.jallarix.common.model.dict

import com.google.gson.annotations.SerializedName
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
class LocalDictWord {

    @Id
    var id = 0L

    /**
     * Reads return the stored text lowercased independently of the device locale.
     */
    @SerializedName("__word")
    @Index
    var word: String = ""
        get() = field.lowercase(Locale.ROOT)

    var explains: String? = null

    constructor()

    /**
     * A missing __word key gives an empty string, but a missing explains key gives null, so
     * getExplainList then returns null.
     */
    constructor(jsonString: String) {
        val jsonObject = JSONObject(jsonString)
        this.word = jsonObject.optString("__word")
        this.explains = jsonObject.optString("explains", null)
    }

    fun getExplainList(): List<String>? {
        return explains?.let { _explains ->
            if (_explains.trim().startsWith("[") && _explains.trim().endsWith("]")) {
                try {
                    JsonUtil.fromJsonList(_explains, String::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // If the bracketed text is not valid JSON, the whole raw text is returned as a
                    // single item.
                    listOf(_explains)
                }
            } else {
                listOf(_explains)
            }
        }
    }
}

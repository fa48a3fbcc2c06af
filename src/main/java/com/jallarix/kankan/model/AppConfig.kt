/*
 * Reads app update settings from a ConfigAVObject and answers feature-switch lookups from a JSON
 * string held in switchs. fromAVObject builds an instance, and getSwitchValue parses switchs again
 * on every call.
 */
package com.jallarix.kankan.model

import cloud.ConfigAVObject
import org.json.JSONObject

data class AppConfig (
    val android_download_link: String? = null,
    val android_update_info: String? = null,
    val latest_android_version: String = "",
    val switchs: String? = null
) {
    fun getSwitchValue(key: String, defaultValue: Boolean): Boolean {
        // A null or whitespace-only switchs skips parsing and yields defaultValue.
        if (switchs == null || switchs.isBlank()) {
            return defaultValue
        }

        // Malformed JSON makes this constructor throw JSONException.
        val switchJson = JSONObject(switchs)
        // A missing key, or a value that is not a boolean, gives defaultValue.
        return switchJson.optBoolean(key, defaultValue)
    }

    companion object {
        fun fromAVObject(o: ConfigAVObject): AppConfig? {
            val latest_android_version = o.getString("latest_android_version")
            // A blank version rejects the whole record, so callers get null rather than an
            // AppConfig with an empty version.
            if (latest_android_version == null || latest_android_version.isBlank()) {
                return null
            }
            return AppConfig(
                android_download_link = o.getString("android_download_link"),
                android_update_info = o.getString("android_update_info"),
                latest_android_version = latest_android_version,
                switchs = o.getString("switchs")
            )
        }
    }
}

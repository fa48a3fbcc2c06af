/*
 * Home-screen payload holding banners, media index lists and an app config kept as a JSON string,
 * which getJallarixAppConfig parses on demand.
 */
package com.jallarix.kankan.model

import app.media.JsonUtil
import com.jallarix.model.JallarixAppConfig

open class HomeInfo {
    var bannerList: List<AdBar>? = null
    var mediaInfoIndexList: List<KannMediaInfoIndex>? = null
    var appConfig: String? = null
    /**
     * Parses appConfig again on every call, with no caching. Returns null for null or blank text
     * and, after printing the stack trace, for any parse failure.
     */
    fun getJallarixAppConfig(): JallarixAppConfig? {
        val configJson: String? = appConfig
        if (configJson == null || configJson.isBlank()){
            return null
        }
        try {
            return JsonUtil.fromJson(configJson, JallarixAppConfig::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}

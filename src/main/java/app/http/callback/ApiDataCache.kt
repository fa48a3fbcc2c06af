/*
 * Caches API response data as JSON strings in Preferences, keyed by the endpoint path. Home info
 * is saved and read under "/home", and data that is blank or cannot be parsed gives null.
 */
package app.http.callback

import app.media.JsonUtil
import app.utils2.Preferences
import com.jallarix.kankan.model.HomeInfo

object ApiDataCache {

    private val CACHE_NAME = "ApiDataCache"

    private fun saveData(interfaceName: String, data: String): Boolean {
        return Preferences.putString(interfaceName, data);
    }

    fun saveHomeInfo(info: HomeInfo) {
        val content = JsonUtil.toJson(info);
        // A null serialization is stored as an empty string, which getHomeInfo later treats as no
        // cache.
        saveData("/home", content?:"")
    }

    fun getData(interfaceName: String): String? {
        return Preferences.getString(interfaceName, null);
    }

    fun getHomeInfo(): HomeInfo? {
        val content = getData("/home")
        if (content == null || content.isBlank()) {
            return null
        }
        // A parse error is printed and gives null, the same result as an empty cache.
        return try {
            JsonUtil.fromJson(content, HomeInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

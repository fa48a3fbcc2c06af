package app.media

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Gson-backed JSON helpers shared by the API, model and settings code.
 * Reached both as `JsonUtil.fromJson(...)` and as `JsonUtil.instance.fromJson(...)`.
 * Parsing null or blank text gives null; a malformed text throws Gson's JsonSyntaxException, which
 * callers catch where they expect it.
 */
object JsonUtil {

    private val gson: Gson = Gson()

    @JvmStatic
    val instance: JsonUtil
        get() = this

    @JvmStatic
    fun toJson(obj: Any?): String = gson.toJson(obj)

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrBlank()) return null
        return gson.fromJson(json, boxed(clazz))
    }

    /** A JSON array as a list of clazz (primitive classes such as Float::class.java are boxed). */
    @JvmStatic
    fun <T> fromJsonList(json: String?, clazz: Class<T>): MutableList<T>? {
        if (json.isNullOrBlank()) return null
        val type = TypeToken.getParameterized(MutableList::class.java, boxed(clazz)).type
        return gson.fromJson(json, type)
    }

    @JvmStatic
    fun <T> parseList(json: String?, clazz: Class<T>): MutableList<T>? = fromJsonList(json, clazz)

    /** Like fromJsonList, but null or blank text gives an empty list. */
    @JvmStatic
    fun <T> parseArray(json: String?, clazz: Class<T>): MutableList<T> = fromJsonList(json, clazz) ?: ArrayList()

    @JvmStatic
    fun toJsonString(obj: Any?): String = toJson(obj)

    /** A JSON object as a map with keys of keyClass and values of valueClass. */
    @JvmStatic
    fun <K, V> fromJsonMap(json: String?, keyClass: Class<K>, valueClass: Class<V>): MutableMap<K, V>? {
        if (json.isNullOrBlank()) return null
        val type = TypeToken.getParameterized(MutableMap::class.java, boxed(keyClass), boxed(valueClass)).type
        return gson.fromJson(json, type)
    }

    @JvmStatic
    fun fromJsonStringMap(json: String?): MutableMap<String, String>? =
        fromJsonMap(json, String::class.java, String::class.java)

    @Suppress("UNCHECKED_CAST")
    private fun <T> boxed(clazz: Class<T>): Class<T> =
        if (clazz.isPrimitive) (clazz as Class<Any>).kotlin.javaObjectType as Class<T> else clazz
}

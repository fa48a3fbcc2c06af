/*
 * Appends query parameters to URL strings and parses query strings into maps. appendParams applies
 * appendParam once per entry. parseUrlParams passes the text after the first '?' to parseParams
 * with value decoding on.
 */
package app.utils2

import android.text.TextUtils
import java.net.URLDecoder
import java.net.URLEncoder

object UrlParams {
    fun appendParam(url: String, key: String, value: String): String {
        var url = url
        // An empty url comes back unchanged. Keys and values are appended without encoding.
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                // 是否以 "?" 结尾按去空白前的原始 url 判断
                url = url.trim { it <= ' ' } + if (!url.endsWith("?")) "&" else ""
                return "$url$key=$value"
            } else {
                url = url.trim { it <= ' ' }
                url += "?"
                return "$url$key=$value"
            }
        }
        return url
    }

    fun appendParams(url: String, params: Map<String, String>?): String {
        var url = url
        if (params == null || params.isEmpty()) {
            return url
        }
        for (entry in params.entries) {
            url = appendParam(url, entry.key, entry.value)
        }
        return url
    }

    fun parseUrlParams(url: String): HashMap<String, String> {
        var url = url
        // Text without "://" is decoded first, e.g. "a%3Fb%3D1" becomes "a?b=1" and yields b→1.
        if (!url.contains("://")) {
            url = URLDecoder.decode(url, "utf-8")
        }
        val idx = url.indexOf("?")
        // A leading '?' (idx 0) gives an empty map.
        if (idx > 0) {
            return parseQuery(url.substring(idx + 1))
        }
        return HashMap<String, String>()
    }

    fun parseQuery(params: String): HashMap<String, String> {
        return parseParams(params, true)
    }

    fun parseParams(params: String, decodeValue: Boolean): HashMap<String, String> {
        val map = HashMap<String, String>()
        val items = params.split("&".toRegex()).toTypedArray()
        if (items.isEmpty()) return map

        for (item in items) {
            var kv = item
            try {
                var idx = kv.indexOf("=")
                // An item without '=' may hold an encoded "%3D", so it is decoded once and
                // searched again.
                if (idx < 0) {
                    kv = URLDecoder.decode(kv, "utf-8")
                    idx = kv.indexOf("=")
                }
                // Items with '=' at position 0 or with no '=' are dropped; duplicate keys keep the
                // last value.
                if (idx > 0) {
                    val k = kv.substring(0, idx)
                    var v = ""
                    if (kv.length - 1 > idx) {
                        v = kv.substring(idx + 1)
                    }
                    if (decodeValue) {
                        // '+' becomes "%2B" before decoding so it survives as '+' rather than a
                        // space.
                        v = v.replace("\\+".toRegex(), URLEncoder.encode("+", "utf-8"))
                        v = URLDecoder.decode(v, "utf-8")
                    }
                    map[k] = v
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return map
    }
}

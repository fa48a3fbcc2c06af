/*
 * Extracts query parameters into a map. parseUrlParams locates the query, undoing one layer of
 * encoding when the question mark appears only as %3F. splitParams then splits on & and =,
 * optionally URL-decoding each value.
 */
package app.util2

import java.net.URLDecoder
import java.net.URLEncoder

object UrlParams {
    /**
     * 获取url的参数
     */
    fun parseUrlParams(decodedUrl: String): HashMap<String, String> {
        var url = decodedUrl
        var end = url.indexOf("?")
        if (end < 0) {
            try {
                val c = URLEncoder.encode("?", "utf-8")
                if (url.contains(c)) {
                    url = URLDecoder.decode(url, "utf-8")
                    end = url.indexOf("?")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // A '?' at index 0, or none at all, yields an empty map. For example, a%3Fx%3D1 decodes to
        // a?x=1 and parses to x=1.
        return if (end > 0) parseParams(url.substring(end + 1)) else HashMap()
    }

    /**
     * 分隔参数
     */
    fun parseParams(params: String): HashMap<String, String> {
        return splitParams(params, true)
    }

    /**
     * 分隔参数，decodeValue 为true时，对参数值再做一次URL解码
     */
    fun splitParams(params: String, decodeValue: Boolean): HashMap<String, String> {
        val result = HashMap<String, String>()
        val splits = params.split("&".toRegex()).toTypedArray()
        for (split in splits) {
            try {
                var bind = split
                var split1 = bind.indexOf("=")
                // A pair without a literal '=' is decoded once, so x%3D1 still splits. A leading
                // '=' leaves an empty key, and the pair is skipped.
                if (split1 < 0) {
                    bind = URLDecoder.decode(bind, "utf-8")
                    split1 = bind.indexOf("=")
                }
                if (split1 > 0) {
                    val key = bind.substring(0, split1)
                    val value =
                        if (bind.length - 1 > split1) bind.substring(split1 + 1) else ""
                    var argValue = value
                    if (decodeValue) {
                        // A literal '+' becomes %2B first, so it survives decoding as '+' instead
                        // of a space: a+b%20c gives a+b c. A later duplicate key overwrites an
                        // earlier one, and a bad escape drops only that pair.
                        argValue = argValue.replace("\\+".toRegex(), URLEncoder.encode("+", "utf-8"))
                        argValue = URLDecoder.decode(argValue, "utf-8")
                    }
                    result[key] = argValue
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }
}

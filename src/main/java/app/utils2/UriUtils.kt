/*
 * Decodes percent-encoded URIs to text and hands query parsing to UrlParams.
 */
package app.utils2

import android.net.Uri
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.HashMap

object UriUtils {
    fun getDecodedUri(uri: Uri): String? {
        var url: String?
        url = try {
            // Each '+' is first replaced by "%2B", so URLDecoder turns it back into a literal plus
            // instead of a space, while "%20" still becomes a space.
            URLDecoder.decode(
                Regex("\\+").replace(
                    uri.toString(),
                    URLEncoder.encode("+", "utf-8")
                ), "utf-8"
            )
        } catch (e: UnsupportedEncodingException) {
            uri.toString()
        }
        return url
    }

    fun parseQuery(decodedUrl: String): HashMap<String, String> {
        return UrlParams.parseUrlParams(decodedUrl)
    }
}

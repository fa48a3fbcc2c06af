/*
 * Runs small HttpURLConnection probes on URLs: it reads a response's Content-Type, follows
 * 301/302/303 redirects hop by hop, and checks an expiry time carried as a query parameter. Each
 * request sends the value from getUserAgent. That is the WebView default agent, or a fixed
 * fallback string when that call throws. Failures are printed, then turned into null, false or the
 * input url instead of being thrown.
 */
package app.media2

import android.os.Build
import android.webkit.WebSettings
import util.NumberUtils
import app.utils2.AppContextHolder
import app.utils2.UrlParams
import java.net.HttpURLConnection
import java.net.URL

object HttpHelper {
    /**
     * Query parameter name whose value isExpired reads as epoch milliseconds.
     */
    val expireKey = "XyExpireTimeMs"

    fun getContentType(url: String): String? {
        var contentType: String? = null
        val url_ = try {
            URL(url)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        val connection = try {
            url_.openConnection() as java.net.HttpURLConnection
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        try {
            connection.requestMethod = "GET"
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            connection.setRequestProperty("User-Agent", getUserAgent())
            connection.setRequestProperty(
                "Accept",
                "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8"
            )
            connection.instanceFollowRedirects = true
            // Reading responseCode sends the request. A connection error therefore throws here
            // into the catch and leaves contentType null.
            connection.responseCode
            val type = connection.contentType
            contentType = type
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            connection.disconnect()
        }
        return contentType
    }

    fun getUserAgent(): String {
        return try {
            WebSettings.getDefaultUserAgent(AppContextHolder.getAppContext())
        } catch (_: Exception) {
            "Mozilla/5.0 (Linux; Android ${Build.VERSION.RELEASE}) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36"
        }
    }

    fun isExpired(url: String): Boolean {
        val token="&${expireKey}="
        // Only a parameter preceded by '&' is detected. A url whose expiry is the first parameter
        // after '?' counts as not expired.
        if(url.contains(token)==false)return false
        return try {
            val params = UrlParams.parseUrlParams(url)
            // A non-numeric value makes toLong throw, and the catch turns that into not expired.
            val expireMs = NumberUtils.unbox(params[expireKey]?.toLong())

            // With expireMs 1000 and a current time of 1001 the url is expired. Equal times are
            // not.
            System.currentTimeMillis()>expireMs
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

    }

    /**
     * [redirects] counts the hops so far. Past 20, HttpURLConnection's own limit, the url is
     * returned as it is.
     */
    fun resolveRedirect(url: String, redirects: Int = 0): String {
        val url_ = try {
            URL(url)
        } catch (e: Exception) {
            e.printStackTrace()
            return url
        }
        val connection = try {
            url_.openConnection() as java.net.HttpURLConnection
        } catch (e: Exception) {
            e.printStackTrace()
            return url
        }
        // Automatic redirects are off so that each hop is seen and counted here.
        connection.instanceFollowRedirects = false
        connection.setRequestProperty(
            "User-Agent",
            getUserAgent())
        val responseCode = try {
            connection.responseCode
        } catch (e: Exception) {
            e.printStackTrace()
            connection.disconnect()
            return url
        }
        try {
            // Only these three codes are followed. A 307 or 308 returns the url unchanged.
            if (redirects < 20 && (responseCode == 301 || responseCode == 302 || responseCode == 303)) {
                try {
                    val location = connection.getHeaderField("Location")
                    if (!location.isNullOrEmpty()) {
                        val resolved = when {
                            location.startsWith("http") -> location
                            // A protocol-relative location always gets https, whatever scheme the
                            // current url used.
                            location.startsWith("//") -> "https:$location"
                            // A relative location resolves against this url.
                            else -> URL(url_, location).toString()
                        }
                        // The finally disconnects this connection only after the rest of the chain
                        // has resolved.
                        return resolveRedirect(resolved, redirects + 1)
                    }
                } catch (e: Exception) {
                    // A malformed location falls through to returning the current url.
                    e.printStackTrace()
                }
            }
            return url
        } finally {
            connection.disconnect()
        }
    }
}

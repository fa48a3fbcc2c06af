package app.media

import java.security.MessageDigest

/**
 * Signs requests to the app's API: adds a "timestamp" parameter (seconds) and a "sign" parameter,
 * the MD5 hex of the query string (timestamp included), then the request body for POSTs, then the
 * API key.
 */
object UrlSigner {

    val instance: UrlSigner
        get() = this

    fun sign(url: String, apiKey: String?): String = sign(url, "", apiKey)

    fun signPost(url: String, body: String, apiKey: String?): String = sign(url, body, apiKey)

    fun sign(url: String, body: String?, apiKey: String?): String {
        val separator = if (url.contains('?')) (if (url.endsWith('?') || url.endsWith('&')) "" else "&") else "?"
        val withTime = url + separator + "timestamp=" + System.currentTimeMillis() / 1000
        val query = withTime.substringAfter('?')
        val sign = md5Hex(query + (body ?: "") + (apiKey ?: ""))
        return "$withTime&sign=$sign"
    }

    private fun md5Hex(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}

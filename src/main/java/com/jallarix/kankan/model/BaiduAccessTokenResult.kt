package com.jallarix.kankan.model

/**
 * Answer of Baidu's /oauth/2.0/token (code grant and refresh alike).
 */
class BaiduAccessTokenResult {
    var access_token: String? = null
    var refresh_token: String? = null
    var scope: String? = null

    /** Lifetime of the access token in seconds. */
    var expires_in: Long? = null

    /** Expiry in milliseconds since the epoch, counted from when it is read. */
    val expiresTime: Long
        get() = System.currentTimeMillis() + (expires_in ?: 0L) * 1000L

    fun isValid(): Boolean {
        return !access_token.isNullOrBlank() && !refresh_token.isNullOrBlank() && expires_in != null
    }
}

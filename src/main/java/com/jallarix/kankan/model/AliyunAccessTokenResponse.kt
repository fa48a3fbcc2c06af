/*
 * Token reply from Aliyun; isValid demands non-blank access and refresh tokens and a non-null
 * expires_in.
 */
package com.jallarix.kankan.model

class AliyunAccessTokenResponse {
    var access_token: String? = null
    var refresh_token: String? = null
    var expires_in: Int? = null

    open fun isValid(): Boolean {
        return !access_token.isNullOrBlank() &&
                !refresh_token.isNullOrBlank() &&
                expires_in != null
    }
}

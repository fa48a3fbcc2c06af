/*
 * Request body that trades a refresh token for a new access token, sending the app's client
 * credentials.
 */
package com.jallarix.kankan.model

/**
 * Body of a token refresh.
 */
class AliyunRefreshAccessTokenBody(val refresh_token: String) {
    val client_id: String = "YOUR_CLIENT_ID"
    val client_secret: String = "YOUR_CLIENT_SECRET"
    val grant_type: String = "refresh_token"
}

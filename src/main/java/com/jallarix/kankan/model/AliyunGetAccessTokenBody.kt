package com.jallarix.kankan.model

/**
 * Body of the first token grant: trades the authorization code for tokens.
 */
class AliyunGetAccessTokenBody(val code: String) {
    val client_id: String = "YOUR_CLIENT_ID"
    val client_secret: String = "YOUR_CLIENT_SECRET"
    val grant_type: String = "authorization_code"
}

/*
 * Declares Retrofit calls for Baidu OAuth: getting a token from an authorization code and renewing
 * one with a refresh token.
 */
package app.http.callback

import com.jallarix.kankan.model.BaiduAccessTokenResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface BaiduAuthApi {
    /**
     * The grant type, client values and redirect are fixed in the path; only the code is added per
     * call.
     */
    @GET("/oauth/2.0/token?grant_type=authorization_code&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&redirect_uri=https://passport.baidu.com")
    fun getTokenByCode(@Query("code") code: String): Call<BaiduAccessTokenResult>

    /**
     * Uses the refresh_token grant; only the refresh token varies.
     */
    @GET("/oauth/2.0/token?grant_type=refresh_token&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET")
    fun refreshToken(@Query("refresh_token") refreshToken: String): Call<BaiduAccessTokenResult>
}

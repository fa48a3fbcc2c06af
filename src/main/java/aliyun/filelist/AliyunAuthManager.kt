/*
 * Holds the Aliyun drive sign-in state for the whole process as one object, loaded with
 * AliyunAuthInfo.loadFromSp, saved with saveToSp and published through LiveData. Sign-in starts
 * with the URL from getAuthorizeUrl. The code returned is passed to exchangeCodeForToken, which
 * stores the tokens and then fetches drive and VIP info. checkAndRefresh and refreshIfNearExpiry
 * renew the access token once it is within 30 minutes of expiry, and a successful renewal fetches
 * drive and VIP info again. Each async callback keeps the token it was started with and ignores
 * its response if the stored token has changed since.
 */
package aliyun.filelist

import androidx.lifecycle.MutableLiveData
import app.http.callback.NetworkClients
import app.media.JsonUtil
import app.utils2.AppLogger
import com.jallarix.common.model.Result
import com.jallarix.kankan.model.AliyunAccessTokenResponse
import com.jallarix.kankan.model.AliyunAuthInfo
import com.jallarix.kankan.model.AliyunDriveInfoResponse
import com.jallarix.kankan.model.AliyunErrorResponse
import com.jallarix.kankan.model.AliyunGetAccessTokenBody
import com.jallarix.kankan.model.AliyunRefreshAccessTokenBody
import com.jallarix.kankan.model.AliyunVipInfoResponse
import util.NumberUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.URLDecoder

object AliyunAuthManager {
    /**
     * Allows only one token refresh at a time. It is set before the request is queued and cleared
     * on both the failure path and the response path of RefreshTokenCallback.
     */
    private var refreshing = false
    /**
     * The base comes from a system property, with a default, and is URL-decoded once when the
     * object is created. It is used as the redirect_uri of the authorize URL.
     */
    private val AUTH_URL = URLDecoder.decode(System.getProperty("zalberix.alipanAuth.baseUrl", "https://auth.videoapp.example") + "/alipan_auth")
    @Volatile
    private var authInfo: AliyunAuthInfo? = AliyunAuthInfo.loadFromSp()
    @Volatile
    private var authInfoLiveData = MutableLiveData(authInfo)

    fun getAuthInfoLiveData() = authInfoLiveData
    fun getAuthUrl() = AUTH_URL
    fun getAuthorizeUrl(): String {
        return System.getProperty("zalberix.alipan.baseUrl", "https://openapi.alipan.com") + "/oauth/authorize?client_id=YOUR_CLIENT_ID&redirect_uri=$AUTH_URL&scope=user:base,file:all:read&response_type=code"
    }

    /**
     * Replaces the whole auth object. It updates memory first, then storage, then LiveData.
     * postValue delivers later on the main thread, so observers may see the change after this call
     * returns.
     */
    private fun setAuthInfo(auth: AliyunAuthInfo?) {
        authInfo = auth
        AliyunAuthInfo.saveToSp(auth)
        authInfoLiveData.postValue(auth)
    }

    /**
     * 清除登录信息
     */
    fun clearAuthInfo() {
        setAuthInfo(null)
    }

    /**
     * Returns null when the access token has expired, even if a refresh token is still stored. A
     * caller can use checkAndRefresh to renew it.
     */
    fun getValidAuthInfo(): AliyunAuthInfo? {
        if (authInfo != null && authInfo!!.isValid() && !authInfo!!.isExpired()) {
            return authInfo
        }
        return null
    }

    fun checkAndRefresh() {
        if (authInfo == null) {
            return
        }

        // The window is 30*60*1000 = 1,800,000 ms. With expireTime 5,000,000 and now 3,500,000,
        // now is past 3,200,000, so only the token is refreshed. Drive and VIP info are fetched
        // again once that refresh succeeds.
        if (System.currentTimeMillis() > authInfo!!.expireTime - 30 * 60 * 1000) {
            refreshAccessToken()
        } else {
            refreshDriveInfo()
            refreshVipInfo()
        }
    }

    /**
     * Uses the same 30-minute window as checkAndRefresh. When the token is still fresh, it does
     * nothing.
     */
    fun refreshIfNearExpiry() {
        if (authInfo == null) {
            return
        }

        if (System.currentTimeMillis() > authInfo!!.expireTime - 30 * 60 * 1000) {
            refreshAccessToken()
        }
    }

    /**
     * token过期或者即将过期时刷新access token
     */
    fun refreshAccessToken() {
        val refreshToken = authInfo?.refreshToken
        // Returns early if a refresh is already running or there is no refresh token to send.
        if (refreshing || refreshToken.isNullOrBlank()) {
            return
        }
        refreshing = true

        // The callback keeps the refresh token it sent, so it can tell whether the response still
        // belongs to the current session.
        NetworkClients.aliyunApi.refreshAccessToken(AliyunRefreshAccessTokenBody(refreshToken))
            .enqueue(RefreshTokenCallback(refreshToken))
    }

    /**
     * 刷新用户信息
     */
    fun refreshDriveInfo(retryCount: Int = 0) {
        // retryCount defaults to 0. The call returns early only when retryCount is above 3.
        if (retryCount > 3) {
            return
        }
        val accessToken = authInfo?.accessToken
        if (accessToken.isNullOrBlank()) {
            return
        }

        // The token captured here is compared again when the response arrives.
        NetworkClients.aliyunApi.getDriveInfo().enqueue(DriveInfoCallback(accessToken))
    }

    private class DriveInfoCallback(private val accessToken: String) :
        Callback<AliyunDriveInfoResponse> {
        override fun onFailure(call: Call<AliyunDriveInfoResponse>, t: Throwable) {
            AppLogger.instance.debug("AliyunNetdiskAuth  refresh UserInfo failed: $t")
        }

        override fun onResponse(
            call: Call<AliyunDriveInfoResponse>,
            response: Response<AliyunDriveInfoResponse>
        ) {
            // A refresh or logout may have replaced the token while this request was in flight. In
            // that case the response belongs to an old session and is dropped.
            if (accessToken != authInfo?.accessToken) {
                return
            }

            if (!response.isSuccessful) {
                val errBody = response.errorBody()?.string()
                AppLogger.instance.debug("AliyunNetdiskAuth  refresh UserInfo failed  $errBody")
                // An AccessTokenExpired error starts a token refresh. That refresh does nothing if
                // one is already running.
                val errMsg = JsonUtil.instance.fromJson(errBody, AliyunErrorResponse::class.java)
                if (errMsg?.code == "AccessTokenExpired") {
                    refreshAccessToken()
                }
                return
            }

            val driveInfo = response.body()
            if (driveInfo != null && driveInfo.isValid()) {
                // The existing object is changed in place rather than through setAuthInfo, so it
                // must be saved and posted again here.
                authInfo?.updateDriveInfo(accessToken, driveInfo)
                AliyunAuthInfo.saveToSp(authInfo)
                authInfoLiveData.postValue(authInfo)
                AppLogger.instance.debug("AliyunNetdiskAuth  refresh UserInfo success")
            }
        }
    }

    /**
     * 刷新会员信息
     */
    fun refreshVipInfo(retryCount: Int = 0) {
        if (retryCount > 3) {
            return
        }
        val accessToken = authInfo?.accessToken
        if (accessToken.isNullOrBlank()) {
            return
        }
        NetworkClients.aliyunApi.getVipInfo().enqueue(VipInfoCallback(accessToken))
    }

    private class VipInfoCallback(private val accessToken: String) :
        Callback<AliyunVipInfoResponse> {
        override fun onFailure(call: Call<AliyunVipInfoResponse>, t: Throwable) {
            AppLogger.instance.debug("AliyunNetdiskAuth  refreshVipInfo failed: $t")
        }

        override fun onResponse(
            call: Call<AliyunVipInfoResponse>,
            response: Response<AliyunVipInfoResponse>
        ) {
            // Uses the same stale-token check as DriveInfoCallback.
            if (accessToken != authInfo?.accessToken) {
                return
            }

            if (!response.isSuccessful) {
                val errBody = response.errorBody()?.string()
                AppLogger.instance.debug("AliyunNetdiskAuth  refreshVipInfo failed  $errBody")
                val errMsg = JsonUtil.instance.fromJson(errBody, AliyunErrorResponse::class.java)
                // Same handling as for drive info: an expired access token starts a refresh.
                if (errMsg?.code == "AccessTokenExpired") {
                    refreshAccessToken()
                }
                return
            }

            val vipInfo = response.body()
            if (vipInfo != null && vipInfo.isValid()) {
                authInfo?.updateVipInfo(accessToken, vipInfo)
                AliyunAuthInfo.saveToSp(authInfo)
                authInfoLiveData.postValue(authInfo)
                AppLogger.instance.debug("AliyunNetdiskAuth  refreshVipInfo success")
            }
        }
    }

    /**
     * Starts the second step of sign-in. Success or failure is reported only through callback, on
     * the network callback thread.
     */
    fun exchangeCodeForToken(code: String, callback: Result<AliyunAuthInfo>) {
        NetworkClients.aliyunApi.getAccessToken(AliyunGetAccessTokenBody(code))
            .enqueue(TokenExchangeCallback(callback))
    }

    private class TokenExchangeCallback(private val callback: Result<AliyunAuthInfo>) :
        Callback<AliyunAccessTokenResponse> {
        override fun onFailure(call: Call<AliyunAccessTokenResponse>, t: Throwable) {
            AppLogger.instance.debug("AliyunNetdiskAuth  getAccessToken failed $t")
            // A transport failure passes no message, only the throwable.
            callback.onError(null, t)
        }

        override fun onResponse(
            call: Call<AliyunAccessTokenResponse>,
            response: Response<AliyunAccessTokenResponse>
        ) {
            if (!response.isSuccessful) {
                val errBody = response.errorBody()?.string()
                AppLogger.instance.debug("AliyunNetdiskAuth  getAccessToken failed  $errBody")
                val errMsg = JsonUtil.instance.fromJson(errBody, AliyunErrorResponse::class.java)
                // The message is null when the error body is missing or cannot be parsed.
                callback.onError(errMsg?.message, null)
                return
            }

            val accessToken = response.body()
            if (accessToken == null || !accessToken.isValid()) {
                // A missing or invalid body is reported with both arguments null.
                callback.onError(null, null)
            } else {
                // expires_in is in seconds. For example, 7200 gives expireTime = now + 7,200,000
                // ms. Null tokens are stored as empty strings.
                setAuthInfo(
                    AliyunAuthInfo(
                        accessToken.refresh_token ?: "",
                        accessToken.access_token ?: "",
                        System.currentTimeMillis() + NumberUtils.orZero(accessToken.expires_in) * 1000
                    )
                )
                AppLogger.instance.debug("AliyunNetdiskAuth  getAccessToken success")
                // These run after setAuthInfo, so they read the new access token.
                refreshDriveInfo()
                refreshVipInfo()
                // authInfo was set two steps above, so the caller receives the stored object.
                callback.onResult(authInfo!!)
            }
        }
    }

    private class RefreshTokenCallback(private val refreshToken: String) :
        Callback<AliyunAccessTokenResponse> {
        override fun onFailure(call: Call<AliyunAccessTokenResponse>, t: Throwable) {
            AppLogger.instance.debug("AliyunNetdiskAuth  refreshAccessToken failed $t")
            // Clears the flag so that a later check can try the refresh again.
            refreshing = false
        }

        override fun onResponse(
            call: Call<AliyunAccessTokenResponse>,
            response: Response<AliyunAccessTokenResponse>
        ) {
            try {
                // If the user signed out or signed in again during the request, the result is
                // ignored, but the flag is still cleared below.
                if (refreshToken == authInfo?.refreshToken) {
                    if (!response.isSuccessful) {
                        val errBody = response.errorBody()?.string()
                        AppLogger.instance.debug("AliyunNetdiskAuth  refreshAccessToken failed  $errBody")
                        val errMsg = JsonUtil.instance.fromJson(errBody, AliyunErrorResponse::class.java)
                        // Only an expired refresh token signs the user out. Other errors leave the
                        // state as it is, so a later check retries.
                        if (errMsg?.code == "RefreshTokenExpired") {
                            clearAuthInfo()
                        }
                    } else {
                        val accessToken = response.body()
                        if (accessToken != null && accessToken.isValid()) {
                            // updateAccessInfo also receives the old refresh token. The object is
                            // changed in place, then saved and posted.
                            authInfo?.updateAccessInfo(refreshToken, accessToken)
                            AliyunAuthInfo.saveToSp(authInfo)
                            authInfoLiveData.postValue(authInfo)
                            AppLogger.instance.debug("AliyunNetdiskAuth  refreshAccessToken success")
                            refreshDriveInfo()
                            refreshVipInfo()
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception is caught so that the flag reset below still runs.
                e.printStackTrace()
            }
            refreshing = false
        }
    }
}

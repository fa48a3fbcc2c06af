/*
 * Keeps one Baidu auth record and runs the OAuth flows that fill and renew it. Every assignment to
 * the record is saved and broadcast. authorize hands an SSO handler to the SDK, and the host
 * activity must forward its result to handleActivityResult. The returned code is then exchanged
 * for tokens, and user info is fetched. refreshIfExpiring chooses between renewing the access
 * token and reloading only user info. Each network callback drops its answer if the token it used
 * no longer matches the stored one.
 */
package aliyun.filelist

import android.app.Activity
import android.content.Intent
import app.http.callback.NetworkClients
import app.utils2.AppContextHolder
import app.utils2.AppLogger
import app.utils2.EventBusHelper
import app.utils2.MainThreadExecutor
import app.util2.TaskScheduler
import com.jallarix.common.model.Result
import com.jallarix.kankan.model.BaiduAccessTokenResult
import com.jallarix.kankan.model.BaiduAuthInfo
import com.jallarix.kankan.model.BaiduErrorCode
import com.jallarix.kankan.model.BaiduUserInfo
import com.jallarix.kankan.model.EventBaiduAuthInfoChanged
import listener.AbstractAuthListener
import model.TextMarker
import response.TokenResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import sdk.AuthInfo
import sdk.AuthSdk
import sdk.SsoHandler
import java.util.UUID

object BaiduAuthManager {
    /** Callers reach the object as `BaiduAuthManager.instance`. */
    val instance get() = this


    /**
     * Volatile because network callbacks write the record while other threads read it. The setter
     * saves each assignment, including null on logout, and posts EventBaiduAuthInfoChanged.
     * Self-assignment is therefore how in-place changes get saved and announced.
     */
    @Volatile
    private var authInfo: BaiduAuthInfo? = BaiduAuthInfo.loadFromSp()
        set(value) {
            field = value
            BaiduAuthInfo.saveToSp(value)
            EventBusHelper.postEvent(EventBaiduAuthInfoChanged())
        }

    /**
     * Handlers waiting for an activity result, keyed by the activity's toString. A second
     * authorize from the same activity replaces the earlier handler.
     */
    private val ssoHandlers = HashMap<String, SsoHandler>()

    /**
     * Runs once on first access, after the field initialiser above has loaded the stored record.
     */
    init {
        initSdk()
    }

    fun refreshIfExpiring() {
        // The local copy gives a stable, smart-cast value even if another thread reassigns the
        // field.
        val authInfo = authInfo
        if (authInfo != null) {
            val now = System.currentTimeMillis()
            // The window is one day (86,400,000 ms). With expireTime at 1,000,000,000, any now
            // above 913,600,000 renews the token, and earlier calls only reload user info.
            if (now > authInfo.expireTime - 24 * 60 * 60 * 1000) {
                refreshAccessToken()
            } else {
                refreshUserInfo()
            }
        }
    }

    /**
     * Starts SSO login. The result arrives only after handleActivityResult is called for this same
     * activity, then flows through AuthCodeCallback to callback.
     */
    fun authorize(activity: Activity, callback: Result<BaiduAuthInfo>) {
        if (authInfo != null) {
            // When a record already exists, this runs the same module initialisation that logout
            // uses before starting over.
            AuthSdk.initModules(AppContextHolder.appContext)
        }
        val ssoHandler = SsoHandler(activity)
        // Each attempt gets a fresh random UUID as the marker text passed to the SDK.
        val tempMarker = TextMarker()
        tempMarker.delimiter = 2.toChar()
        with(tempMarker) {
            tempMarker.text = UUID.randomUUID().toString()
        }
        // Registered before the SDK call so the handler is in place when the activity result comes
        // back.
        ssoHandlers[activity.toString()] = ssoHandler
        AppLogger.debug("BaiduNetdiskAuth  addSsoHandler  " + activity)
        ssoHandler.authorize(tempMarker, AuthCodeCallback(callback))
    }

    fun handleActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // remove makes each handler single-use. A result for an activity with no pending handler
        // is logged and otherwise ignored.
        val handler = ssoHandlers.remove(activity.toString())
        AppLogger.debug("BaiduNetdiskAuth  handleActivityResult  data=" + data + " handler=" + handler + "(" + activity + ")")
        handler?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Drops every pending handler, so any SSO result still in flight finds none and is ignored.
     */
    fun clearSsoHandlers() {
        ssoHandlers.clear()
    }

    fun logout() {
        // Goes through the setter, so the saved record is cleared and listeners are notified.
        authInfo = null
        AuthSdk.initModules(AppContextHolder.appContext)
    }

    /**
     * Returns null for a missing, invalid or expired record and leaves the stored record
     * untouched.
     */
    fun getValidAuthInfo(): BaiduAuthInfo? {
        if (authInfo == null || !authInfo!!.isValid() || authInfo!!.isExpired()) {
            return null
        }
        return authInfo
    }

    /**
     * Without a stored refresh token, this reports onError(null, null) at once and sends no
     * request. Otherwise RefreshTokenCallback supplies the outcome.
     */
    fun refreshAccessToken(callback: Result<Boolean>? = null) {
        val refreshToken: String? = authInfo?.refreshToken
        if (refreshToken.isNullOrBlank()) {
            callback?.onError(null, null)
            return
        }
        val api = NetworkClients.baiduOpenApi
        api.refreshToken(refreshToken).enqueue(RefreshTokenCallback(refreshToken, callback))
    }

    /**
     * num counts retries after errno 42905. Calls with 0 to 3 send a request, so there is one
     * request plus at most three retries. A missing access token stops the call silently.
     */
    fun refreshUserInfo(num: Int = 0) {
        if (num > 3) {
            return
        }
        val accessToken: String? = authInfo?.accessToken
        if (accessToken.isNullOrBlank()) {
            return
        }
        val api = NetworkClients.baiduPanApi
        api.getUserInfo(accessToken).enqueue(UserInfoCallback(accessToken, num))
    }

    /**
     * Receives the SSO outcome. Failures and a blank code are posted to callback on the main
     * thread, and a code is exchanged for tokens.
     */
    private class AuthCodeCallback(private val callback: Result<BaiduAuthInfo>) :
        AbstractAuthListener() {

        override fun onFailure(result: TokenResponse) {
            AppLogger.debug("BaiduNetdiskAuth  auth failed：" + (result.errorMessage ?: "") + "(" + result.errorCode + ")")
            MainThreadExecutor.execute {
                callback.onError(
                    "auth failed：" + (result.errorMessage ?: "") + "(" + result.errorCode + ")",
                    null
                )
            }
        }

        override fun onSuccess(result: TokenResponse) {
            // The SDK returns the authorization code in the token field.
            val code: String? = result.token
            if (code.isNullOrBlank()) {
                AppLogger.debug("BaiduNetdiskAuth  auth failed：code is null")
                MainThreadExecutor.execute {
                    callback.onError("auth failed：code is null", null)
                }
            } else {
                val api = NetworkClients.baiduOpenApi
                api.getTokenByCode(code).enqueue(AccessTokenCallback(callback))
            }
        }

        private class AccessTokenCallback(private val callback: Result<BaiduAuthInfo>) :
            Callback<BaiduAccessTokenResult> {
            override fun onFailure(call: Call<BaiduAccessTokenResult>, t: Throwable) {
                AppLogger.debug("BaiduNetdiskAuth  auth get AccessToken failed $t")
                MainThreadExecutor.execute {
                    callback.onError("auth get AccessToken failed", t)
                }
            }

            override fun onResponse(
                call: Call<BaiduAccessTokenResult>,
                response: Response<BaiduAccessTokenResult>
            ) {
                // A missing or invalid body ends the flow with an error and leaves the stored
                // record unchanged.
                val body = response.body()
                if (body == null || !body.isValid()) {
                    AppLogger.debug("BaiduNetdiskAuth  auth get AccessToken failed or not valid")
                    MainThreadExecutor.execute {
                        callback.onError("auth get AccessToken failed or not valid", null)
                    }
                    return
                }
                // Absent tokens and scope become empty strings. The assignment below then saves
                // the new record and notifies listeners.
                val authInfo = BaiduAuthInfo(
                    body.refresh_token ?: "",
                    body.access_token ?: "",
                    body.scope ?: "",
                    body.expiresTime
                )
                BaiduAuthManager.authInfo = authInfo
                // The result is posted to the main thread. The user-info fetch below runs on its
                // own and does not delay it.
                MainThreadExecutor.execute {
                    callback.onResult(BaiduAuthManager.authInfo!!)
                }
                AppLogger.debug("BaiduNetdiskAuth  auth get AccessToken success")
                refreshUserInfo()
            }
        }
    }

    /**
     * Configures AuthSdk with the app context, key, passport host and the "basic,netdisk" scope
     * string, with debug mode off.
     */
    private fun initSdk() {
        val authInfo1 = AuthInfo(
            AppContextHolder.appContext,
            "YOUR_BAIDU_APP_KEY",
            "https://passport.baidu.com",
            "basic,netdisk"
        )
        authInfo1.setDebugMode(false)
        AuthSdk.init(authInfo1)
    }

    /**
     * Carries the token and retry count the request was made with, so a late answer can be checked
     * against the current record.
     */
    private class UserInfoCallback(private val accessToken: String, private val num: Int) :
        Callback<BaiduUserInfo> {
        override fun onFailure(call: Call<BaiduUserInfo>, t: Throwable) {
            AppLogger.debug("BaiduNetdiskAuth  refresh UserInfo failed: $t")
        }

        override fun onResponse(
            call: Call<BaiduUserInfo>,
            response: Response<BaiduUserInfo>
        ) {
            val body = response.body()
            if (body == null) {
                AppLogger.debug("BaiduNetdiskAuth  refresh UserInfo failed : response is null")
                return
            }
            // Drops the answer if the token changed in the meantime through logout,
            // re-authorization or refresh, so stale user info is never merged.
            if (accessToken != authInfo?.accessToken) {
                return
            }
            // A null errno counts as failure. 42905 schedules another attempt after 5,000 ms with
            // num plus one, and other codes go to BaiduErrorCode.handleCommonCode.
            if (body.errno == null || body.errno != 0) {
                if (body.errno != null && body.errno == 42905) {
                    TaskScheduler.schedule({ refreshUserInfo(num = num + 1) }, 5 * 1000L)
                    AppLogger.debug("BaiduNetdiskAuth  refresh UserInfo retry")
                } else {
                    AppLogger.debug("BaiduNetdiskAuth  refresh UserInfo errno=" + body.errno)
                    BaiduErrorCode.handleCommonCode(body.errno)
                }
                return
            }

            // Updates the record in place. The self-assignment below then runs the setter, which
            // both saves the record and notifies listeners.
            authInfo?.updateUserInfo(accessToken, body)
            //通知更新
            authInfo = authInfo
            AppLogger.debug("BaiduNetdiskAuth  refresh UserInfo success")
        }
    }

    /**
     * Finishes a token refresh. Unlike the authorize flow, callback is invoked directly here
     * rather than posted through MainThreadExecutor.
     */
    private class RefreshTokenCallback(
        private val refreshToken: String,
        private val callback: Result<Boolean>?
    ) : Callback<BaiduAccessTokenResult> {
        override fun onFailure(call: Call<BaiduAccessTokenResult>, t: Throwable) {
            AppLogger.debug("BaiduNetdiskAuth  refresh AccessToken failed $t")
            callback?.onError(null, t)
        }

        override fun onResponse(
            call: Call<BaiduAccessTokenResult>,
            response: Response<BaiduAccessTokenResult>
        ) {
            val body = response.body()
            if (body == null) {
                AppLogger.debug("BaiduNetdiskAuth  refresh AccessToke failed : response is null")
                callback?.onError(null, null)
                return
            }

            // If the stored refresh token changed meanwhile, this reports an error and leaves the
            // newer record alone.
            if (refreshToken != authInfo?.refreshToken) {
                callback?.onError(null, null)
                return
            }
            // Applies the new tokens in place. The self-assignment that follows saves them and
            // notifies listeners.
            authInfo?.updateAccessInfo(refreshToken, body)

            //通知更新
            authInfo = authInfo
            AppLogger.debug("BaiduNetdiskAuth  refresh AccessToke success")

            // User info is reloaded with the new access token before success is reported, and the
            // reload's own result is not awaited.
            refreshUserInfo()
            callback?.onResult(true)
        }
    }
}

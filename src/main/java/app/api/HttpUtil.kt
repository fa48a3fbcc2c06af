package app.api

import app.media.JsonUtil
import app.media.UrlSigner
import app.translation.httpClient
import app.utils2.AppContextHolder
import app.utils2.AppInfoUtils
import app.utils2.AppLogger
import app.utils2.MainThreadExecutor
import com.jallarix.common.model.HttpResult
import com.jallarix.jni.JallarixNative
import com.jallarix.logic.AccountManager
import com.jallarix.model.JallarixAppConfigResponse
import config.ApiConfig
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

/**
 * Signed GET requests to the app's API (base URL from ApiConfig) for the app config.
 */
class HttpUtil private constructor() {

    companion object {
        val instance: HttpUtil by lazy { HttpUtil() }

        private const val CONFIG_PATH = "/config"
    }

    /**
     * Fetches the app config. Outcomes reach the callback on the main thread; a response whose
     * isSuccess is false fails with the server's msg.
     */
    fun getConfig(callback: HttpResult<JallarixAppConfigResponse>) {
        get(CONFIG_PATH, object : HttpResult<String> {
            override fun onSuccess(result: String) {
                try {
                    val info = JsonUtil.fromJson(result, JallarixAppConfigResponse::class.java)
                    if (info != null && info.isSuccess) {
                        MainThreadExecutor.post(Runnable { callback.onSuccess(info) })
                    } else {
                        MainThreadExecutor.post(Runnable { callback.onFail(info?.msg) })
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    MainThreadExecutor.post(Runnable { callback.onFail("json parse failed", e) })
                }
            }

            override fun onFail(error: String?, e: Exception?) {
                MainThreadExecutor.post(Runnable { callback.onFail(error, e) })
            }
        })
    }

    /**
     * Fetches the app config as the raw response text. The callback runs on the network thread;
     * the caller parses and switches threads itself.
     */
    fun getConfigBody(callback: HttpResult<String>) {
        get(CONFIG_PATH, callback)
    }

    /** The account's Pro state (VipUserResponse) as the raw response text, on the network thread. */
    fun getVipUser(appType: Int, callback: HttpResult<String>) {
        get("/vip/user?appType=$appType", callback)
    }

    private fun get(path: String, callback: HttpResult<String>) {
        val url = UrlSigner.sign(
            ApiConfig.baseUrl + path,
            JallarixNative.getApiKey(AppContextHolder.getAppContext())
        )
        val builder = Request.Builder()
            .header("Authorization", "Bearer " + (AccountManager.account?.token ?: ""))
            .header("VersionName", AppInfoUtils.getVersionName())
            .header("User-Client", AppInfoUtils.getDeviceInfo())
        val uid = AccountManager.account?.objectId ?: ""
        if (uid.isNotBlank()) {
            builder.header("LCuid", uid)
        }
        val request = builder.get().url(url).build()
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                AppLogger.debug("api get  $url  onFailure")
                callback.onFail(null, e)
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    val body = try { response.body?.string() ?: "" } catch (e: IOException) { onFailure(call, e); return }
                    AppLogger.debug("api get  $url  onResponse  $body")
                    callback.onSuccess(body)
                } else {
                    response.close()
                    callback.onFail(response.message, null)
                }
            }
        })
    }
}

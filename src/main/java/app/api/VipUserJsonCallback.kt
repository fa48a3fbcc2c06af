/*
 * Adapter that parses a raw body string as VipUserResponse and posts the outcome to the main
 * thread through the VipUser*Task runnables. The outcome is success, an unsuccessful response, or
 * a parse error. Upstream failures go straight to the wrapped callback without posting.
 */
package app.api

import app.config2.AppConfig
import app.media.JsonUtil
import app.utils2.MainThreadExecutor
import com.jallarix.common.model.HttpResult
import com.jallarix.model.VipUserResponse

internal class VipUserJsonCallback(
    private val callback: HttpResult<Any>
) : HttpResult<String> {

    override fun onSuccess(bodyStr: String) {
        try {
            val result = JsonUtil.fromJson(bodyStr, VipUserResponse::class.java)
            // A null parse result is treated like an isSuccess of false.
            if (result?.isSuccess == true) {
                MainThreadExecutor.post(VipUserSuccessTask(callback, result))
            } else {
                MainThreadExecutor.post(VipUserFailTask(callback, result))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The parse exception also goes to the shared error handler when one is configured.
            AppConfig.errorHandler?.onError(e)
            MainThreadExecutor.post(VipUserParseErrorTask(callback, e))
        }
    }

    override fun onFail(error: String?, e: Exception?) {
        callback.onFail(error, e)
    }
}

/*
 * Adapter that parses a raw body string as VipProductResponse and posts the outcome to the main
 * thread through the VipProduct*Task runnables. The outcome is success, an unsuccessful response,
 * or a parse error. Upstream failures bypass parsing and reach the wrapped callback directly,
 * without posting.
 */
package app.api

import app.config2.AppConfig
import app.media.JsonUtil
import app.utils2.MainThreadExecutor
import com.jallarix.common.model.HttpResult
import com.jallarix.model.VipProductResponse

internal class VipProductJsonCallback(
    private val callback: HttpResult<Any>
) : HttpResult<String> {

    override fun onSuccess(bodyStr: String) {
        try {
            val result = JsonUtil.fromJson(bodyStr, VipProductResponse::class.java)
            // Both a null result and an isSuccess that isn't true lead to the failure task.
            if (result?.isSuccess == true) {
                MainThreadExecutor.post(VipProductSuccessTask(callback, result))
            } else {
                MainThreadExecutor.post(VipProductFailTask(callback, result))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The app-wide error handler, if set, also receives the parse exception.
            AppConfig.errorHandler?.onError(e)
            MainThreadExecutor.post(VipProductParseErrorTask(callback, e))
        }
    }

    override fun onFail(error: String?, e: Exception?) {
        callback.onFail(error, e)
    }
}

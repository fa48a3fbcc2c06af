/*
 * OkHttp Callback that turns one POST into exactly one HttpResult outcome. Each outcome is posted
 * through MainThreadExecutor as one of the FileSignature*Task runnables. The outcomes are a
 * transport failure, a non-2xx status, a body that fails to parse as FileSignatureInfoResponse, a
 * parsed response whose isSuccess isn't true, and a success. The wrapped callback is therefore
 * only reached from posted tasks, and tag only labels the debug log lines.
 */
package app.api

import app.config2.AppConfig
import app.media.JsonUtil
import app.utils2.AppLogger
import app.utils2.MainThreadExecutor
import com.jallarix.common.model.HttpResult
import com.jallarix.model.FileSignatureInfoResponse
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class FileSignaturePostCallback(
    private val tag: String,
    private val callback: HttpResult<Any>
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
        MainThreadExecutor.post(FileSignatureIoErrorTask(callback, e))
        AppLogger.debug("demoapp api postCommon  $tag  onFailure")
    }

    override fun onResponse(call: Call, response: Response) {
        // The body is never read on a non-2xx status, so the response is closed here; the posted
        // task only needs its status message.
        if (!response.isSuccessful) {
            MainThreadExecutor.post(FileSignatureHttpErrorTask(callback, response))
            response.close()
            return
        }
        // A read error mid-body is routed through onFailure so it reports like a network failure,
        // and return stops a second outcome; a missing body becomes an empty string.
        val bodyStr = try { response.body?.string() ?: "" } catch (e: IOException) { onFailure(call, e); return }
        AppLogger.debug("demoapp api postCommon  $tag  onResponse  $bodyStr")
        try {
            val result = JsonUtil.fromJson(bodyStr, FileSignatureInfoResponse::class.java)
            // A null parse result and an isSuccess that is false or null both take the failure
            // branch.
            if (result?.isSuccess == true) {
                MainThreadExecutor.post(FileSignatureSuccessTask(callback, result))
            } else {
                MainThreadExecutor.post(FileSignatureFailTask(callback, result))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Parse exceptions also reach the app-wide error handler, when one is set, before the
            // callback is told.
            AppConfig.errorHandler?.onError(e)
            MainThreadExecutor.post(FileSignatureParseErrorTask(callback, e))
        }
    }
}

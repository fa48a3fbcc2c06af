/*
 * Wraps an OkHttp Response as a Runnable: when run, it reports the response's HTTP status message
 * to result.onFail, with a null exception.
 */
package app.http.callback

import com.jallarix.common.model.HttpResult
import okhttp3.Response

/**
 * Title: Group1ResponseFail
 * <p>
 * Description: 响应失败，回调response的message
 * </p>
 */
class Group1ResponseFail(
    private val result: HttpResult<*>,
    private val response: Response
) : Runnable {
    override fun run() {
        result.onFail(response.message, null)
    }
}

/*
 * Wraps an OkHttp Response as a Runnable: when run, it sends the response's HTTP status message to
 * result.onFail, attaching no exception.
 */
package app.http.callback

import com.jallarix.common.model.HttpResult
import okhttp3.Response

/**
 * Title: Group2ResponseFail
 * <p>
 * Description: 服务器返回的异常response
 * </p>
 */
class Group2ResponseFail(
    private val result: HttpResult<*>,
    private val response: Response
) : Runnable {
    override fun run() {
        result.onFail(response.message, null)
    }
}

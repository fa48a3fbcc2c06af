/*
 * When run, reports the OkHttp response's status message to result.onFail, without an exception.
 */
package app.http.callback

import com.jallarix.common.model.HttpResult
import okhttp3.Response

class Group5ResponseFail(
    private val result: HttpResult<*>,
    private val response: Response
) : Runnable {
    override fun run() {
        result.onFail(response.message, null)
    }
}

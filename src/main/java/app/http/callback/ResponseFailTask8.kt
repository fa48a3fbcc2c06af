/*
 * Runnable reporting failure to the result with the OkHttp response's status message and no
 * exception.
 */
package app.http.callback

import com.jallarix.common.model.HttpResult
import okhttp3.Response

class ResponseFailTask8<T>(private val result: HttpResult<T>, private val response: Response) : Runnable {
    override fun run() = result.onFail(response.message, null)
}

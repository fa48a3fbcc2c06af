/*
 * Run reports failure using the OkHttp response's status message, with no exception attached.
 */
package app.http.callback

import com.jallarix.common.model.HttpResult
import okhttp3.Response

class ResponseFailureNotifier8(
    val callback: HttpResult<*>,
    val response: Response
) : Runnable {
    override fun run() {
        callback.onFail(response.message, null)
    }
}

/*
 * Run passes the stored exception to onFail under a fixed parse-failure message.
 */
package app.http.callback

import com.jallarix.common.model.HttpResult

class ParseFailureNotifier2(
    val callback: HttpResult<*>,
    val e: Exception
) : Runnable {
    override fun run() {
        callback.onFail("json parse failed", e)
    }
}

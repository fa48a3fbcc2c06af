/*
 * Run delivers the stored body string unchanged to the callback's onSuccess.
 */
package app.http.callback

import com.jallarix.common.model.HttpResult

class StringSuccessNotifier4(
    val callback: HttpResult<String>,
    val body: String
) : Runnable {
    override fun run() {
        callback.onSuccess(body)
    }
}

/*
 * Run reports the stored IOException to the callback's onFail, with a null message.
 */
package app.http.callback

import com.jallarix.common.model.HttpResult
import java.io.IOException

class IoFailureNotifier4(
    val callback: HttpResult<*>,
    val e: IOException
) : Runnable {
    override fun run() {
        callback.onFail(null, e)
    }
}

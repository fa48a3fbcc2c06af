/*
 * Run calls onFail on the callback with info's msg, or null when info is null.
 */
package app.http.callback

import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.BaseResponseInfo

class InfoFailureNotifier5(
    val callback: HttpResult<*>,
    val info: BaseResponseInfo?
) : Runnable {
    override fun run() {
        callback.onFail(info?.msg)
    }
}

/*
 * Holds a callback and a parsed response info; run hands that info to onSuccess unchanged.
 */
package app.http.callback

import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.BaseResponseInfo

class InfoSuccessNotifier5(
    val callback: HttpResult<BaseResponseInfo>,
    val info: BaseResponseInfo
) : Runnable {
    override fun run() {
        callback.onSuccess(info)
    }
}

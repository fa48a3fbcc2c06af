/*
 * Runnable that, when run, hands the stored response info unchanged to the result's success
 * callback.
 */
package app.http.callback

import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.BaseResponseInfo

class InfoSuccessTask1<T>(
    private val result: HttpResult<BaseResponseInfo>,
    private val info: BaseResponseInfo
) : Runnable {
    override fun run() = result.onSuccess(info)
}

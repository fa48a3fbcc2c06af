/*
 * Runnable that passes a BaseResponseInfo to the result's onSuccess when it is run.
 */
package app.http.callback

import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.BaseResponseInfo

class SeptenarySuccessTask(val result: HttpResult<BaseResponseInfo>, val info: BaseResponseInfo) : Runnable {

    override fun run() {
        result.onSuccess(info)
    }
}

/*
 * When run, hands the held BaseResponseInfo, unchanged, to result.onSuccess, delaying delivery
 * until executed.
 */
package app.http.callback

import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.BaseResponseInfo

class Group5Success(
    private val result: HttpResult<BaseResponseInfo>,
    private val info: BaseResponseInfo
) : Runnable {
    override fun run() {
        result.onSuccess(info)
    }
}

/*
 * Runnable that delivers a successful parsed VIP user response, typed as BaseResponseInfo, to
 * onSuccess.
 */
package app.api

import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.BaseResponseInfo

internal class VipUserSuccessTask(
    private val callback: HttpResult<Any>,
    private val info: BaseResponseInfo?
) : Runnable {

    override fun run() {
        callback.onSuccess(info)
    }
}

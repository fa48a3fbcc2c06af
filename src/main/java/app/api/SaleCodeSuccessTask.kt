/*
 * Runnable that delivers a successful parsed sale-code response, typed as BaseResponseInfo, to
 * onSuccess.
 */
package app.api

import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.BaseResponseInfo

internal class SaleCodeSuccessTask(
    private val callback: HttpResult<Any>,
    private val info: BaseResponseInfo?
) : Runnable {

    override fun run() {
        callback.onSuccess(info)
    }
}

/*
 * Runnable that, when run, reports failure to the result with the info's message, or null without
 * info.
 */
package app.http.callback

import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.BaseResponseInfo

class InfoFailTask11<T>(
    private val result: HttpResult<BaseResponseInfo>,
    private val info: BaseResponseInfo?
) : Runnable {
    override fun run() = result.onFail(info?.msg)
}

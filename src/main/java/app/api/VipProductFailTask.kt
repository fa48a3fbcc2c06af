/*
 * Runnable that passes an unsuccessful product response's msg to onFail, or null when parsing gave
 * nothing.
 */
package app.api

import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.BaseResponseInfo

internal class VipProductFailTask(
    private val callback: HttpResult<Any>,
    private val info: BaseResponseInfo?
) : Runnable {

    override fun run() {
        callback.onFail(info?.msg)
    }
}

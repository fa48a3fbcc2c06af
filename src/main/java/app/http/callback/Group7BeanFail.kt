/*
 * When run, reports the given BaseResponseInfo's msg through the one-argument result.onFail.
 */
package app.http.callback

import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.BaseResponseInfo

class Group7BeanFail(
    private val result: HttpResult<*>,
    private val info: BaseResponseInfo
) : Runnable {
    override fun run() {
        result.onFail(info.msg)
    }
}

/*
 * Runnable failing a result with the info's msg, or null when info is null.
 */
package app.http.callback

import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.BaseResponseInfo

class PrimaryFailMessageTask(val result: HttpResult<*>, val info: BaseResponseInfo?) : Runnable {

    override fun run() {
        result.onFail(info?.msg)
    }
}

/*
 * Wraps a BaseResponseInfo as a Runnable: when run, it reports that object's msg text through the
 * one-argument result.onFail.
 */
package app.http.callback

import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.BaseResponseInfo

/**
 * Title: Group2BeanFail
 * <p>
 * Description: 服务器返回的异常bean
 * </p>
 */
class Group2BeanFail(
    private val result: HttpResult<*>,
    private val info: BaseResponseInfo
) : Runnable {
    override fun run() {
        result.onFail(info.msg)
    }
}

/*
 * Wraps a BaseResponseInfo as a Runnable: when run, it passes that same object unchanged to
 * result.onSuccess, so delivery waits for whoever executes it.
 */
package app.http.callback

import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.BaseResponseInfo

/**
 * Title: Group2Success
 * <p>
 * Description: 成功的响应
 * </p>
 */
class Group2Success(
    private val result: HttpResult<BaseResponseInfo>,
    private val info: BaseResponseInfo
) : Runnable {
    override fun run() {
        result.onSuccess(info)
    }
}

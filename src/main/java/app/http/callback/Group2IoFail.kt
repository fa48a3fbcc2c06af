/*
 * Wraps a caught IOException as a Runnable: when run, it calls result.onFail with a null message
 * and that exception.
 */
package app.http.callback

import com.jallarix.common.model.HttpResult
import java.io.IOException

/**
 * Title: Group2IoFail
 * <p>
 * Description: 网络IO异常访问
 * </p>
 */
class Group2IoFail(
    private val result: HttpResult<*>,
    private val e: IOException
) : Runnable {
    override fun run() {
        result.onFail(null, e)
    }
}

/*
 * When run, reports the held IOException to result.onFail, with a null message.
 */
package app.http.callback

import com.jallarix.common.model.HttpResult
import java.io.IOException

class Group5IoFail(
    private val result: HttpResult<*>,
    private val e: IOException
) : Runnable {
    override fun run() {
        result.onFail(null, e)
    }
}

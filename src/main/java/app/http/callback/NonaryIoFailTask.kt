/*
 * Runnable failing a result with a null message and the given IOException.
 */
package app.http.callback

import com.jallarix.common.model.HttpResult
import java.io.IOException

class NonaryIoFailTask(val result: HttpResult<*>, val e: IOException) : Runnable {

    override fun run() {
        result.onFail(null, e)
    }
}

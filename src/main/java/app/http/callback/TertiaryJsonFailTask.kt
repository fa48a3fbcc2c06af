/*
 * Runnable failing a result with a fixed parse-error message plus the exception.
 */
package app.http.callback

import com.jallarix.common.model.HttpResult

class TertiaryJsonFailTask(val result: HttpResult<*>, val e: Exception) : Runnable {

    override fun run() {
        result.onFail("json parse failed", e)
    }
}

/*
 * Runnable reporting a failure to the result with a fixed parse-failure message and the exception.
 */
package app.http.callback

import com.jallarix.common.model.HttpResult

class ParseFailTask13<T>(
    private val result: HttpResult<T>,
    private val e: Exception
) : Runnable {
    override fun run() = result.onFail("json parse failed", e)
}

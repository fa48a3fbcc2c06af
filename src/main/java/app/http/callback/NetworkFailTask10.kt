/*
 * Runnable reporting the stored IOException to the result as a failure with a null message.
 */
package app.http.callback

import com.jallarix.common.model.HttpResult
import java.io.IOException

class NetworkFailTask10<T>(private val result: HttpResult<T>, private val e: IOException) : Runnable {
    override fun run() = result.onFail(null, e)
}

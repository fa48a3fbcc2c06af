/*
 * Runnable failing a result with the okhttp Response's message and no exception.
 */
package app.http.callback

import com.jallarix.common.model.HttpResult
import okhttp3.Response

class PrimaryResponseFailTask(val result: HttpResult<*>, val response: Response) : Runnable {

    override fun run() {
        result.onFail(response.message, null)
    }
}

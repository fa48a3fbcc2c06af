/*
 * Runnable that reports a non-2xx HTTP response to the callback, passing its status message and no
 * exception.
 */
package app.api

import com.jallarix.common.model.HttpResult
import okhttp3.Response

internal class FileSignatureHttpErrorTask(
    private val callback: HttpResult<Any>,
    private val response: Response
) : Runnable {

    override fun run() {
        callback.onFail(response.message, null)
    }
}

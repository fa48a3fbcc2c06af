/*
 * Runnable that hands a network IOException to the callback's onFail, with a null message.
 */
package app.api

import com.jallarix.common.model.HttpResult
import java.io.IOException

internal class FileSignatureIoErrorTask(
    private val callback: HttpResult<Any>,
    private val e: IOException
) : Runnable {

    override fun run() {
        callback.onFail(null, e)
    }
}

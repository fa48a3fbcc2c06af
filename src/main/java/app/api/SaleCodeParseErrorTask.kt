/*
 * Runnable that reports a sale-code parse exception under a fixed message.
 */
package app.api

import com.jallarix.common.model.HttpResult

internal class SaleCodeParseErrorTask(
    private val callback: HttpResult<Any>,
    private val e: Exception
) : Runnable {

    override fun run() {
        callback.onFail("json parse failed", e)
    }
}

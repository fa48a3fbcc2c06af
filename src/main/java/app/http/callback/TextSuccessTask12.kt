/*
 * Runnable that, when run, passes the stored text to the result's success callback.
 */
package app.http.callback

import com.jallarix.common.model.HttpResult

class TextSuccessTask12(private val result: HttpResult<String>, private val text: String) : Runnable {
    override fun run() = result.onSuccess(text)
}

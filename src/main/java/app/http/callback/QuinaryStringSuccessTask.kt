/*
 * Runnable that hands the string to the result's onSuccess when run.
 */
package app.http.callback

import com.jallarix.common.model.HttpResult

class QuinaryStringSuccessTask(val result: HttpResult<String>, val s: String) : Runnable {

    override fun run() {
        result.onSuccess(s)
    }
}

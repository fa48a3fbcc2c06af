package app.api

import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.BaseResponseInfo

internal class FileSignatureSuccessTask(
    private val callback: HttpResult<Any>,
    private val info: BaseResponseInfo?
) : Runnable {

    override fun run() {
        // When run, hands the parsed response, possibly null, to onSuccess.
        callback.onSuccess(info)
    }
}

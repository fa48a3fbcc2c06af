/*
 * Sits between a typed VipProductResponse and a caller that wants only the product list. Failures
 * pass through with the same message and exception.
 */
package app.api

import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.VipProduct
import com.jallarix.model.VipProductResponse

/**
 * 先拿到原始 [VipProductResponse]，再只把 `data` 透传给上层调用方。
 */
internal class VipProductResultCallback(
    private val callback: HttpResult<List<VipProduct>>
) : HttpResult<VipProductResponse> {

    override fun onSuccess(result: VipProductResponse) {
        callback.onSuccess(result.data)
    }

    override fun onFail(error: String?, e: Exception?) {
        callback.onFail(error, e)
    }
}

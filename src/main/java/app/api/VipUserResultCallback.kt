/*
 * Turns a VipUserResponse into its VipUser data for the caller, and failures pass through
 * unchanged.
 */
package app.api

import com.jallarix.common.model.HttpResult
import com.jallarix.logic.AccountManager
import com.jallarix.model.VipUser
import com.jallarix.model.VipUserResponse

internal class VipUserResultCallback(
    private val callback: HttpResult<VipUser>
) : HttpResult<VipUserResponse> {

    override fun onSuccess(result: VipUserResponse) {
        // 把当前账户的 token 写入返回的 VIP 用户数据
        result.data?.apply {
            // With no current account the token is set to an empty string; a null data skips this
            // and is handed on as null.
            token = AccountManager.getAccount()?.token ?: ""
        }
        callback.onSuccess(result.data)
    }

    override fun onFail(error: String?, e: Exception?) {
        callback.onFail(error, e)
    }
}

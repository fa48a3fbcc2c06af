package app.api

import app.account.ConfigStore
import com.jallarix.common.model.HttpResult
import com.jallarix.logic.AccountManager
import com.jallarix.model.SaleCodeInfo
import com.jallarix.model.SaleCodeResponse

/**
 * The callback may be null, and the sale code is still saved on success.
 */
internal class SaleCodeResultCallback(
    private val callback: HttpResult<SaleCodeInfo>?,
    private val saleCode: String
) : HttpResult<SaleCodeResponse> {

    override fun onSuccess(result: SaleCodeResponse) {
        // 保存 sale code 及其返回的数据
        // Saved under the account's objectId, the key ConfigStore.getSaleCode reads it back by.
        ConfigStore.saveSaleCode(AccountManager.getAccount()?.objectId ?: "", result.data)
        callback?.onSuccess(result.data)
    }

    override fun onFail(error: String?, e: Exception?) {
        callback?.onFail(error, e)
    }
}

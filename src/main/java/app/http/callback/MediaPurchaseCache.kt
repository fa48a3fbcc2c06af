/*
 * Remembers which media the signed-in user has bought, so repeated checks skip the network.
 * isPurchased answers on the calling thread through KankanApi.getMediaPurchaseStatus,
 * checkPurchased answers through a callback using KankanApi.checkMediaPurchased, and markPurchased
 * sets an entry directly; all three share one map. Nothing in this object ever removes an entry,
 * so entries for an earlier token stay until the process ends.
 */
package app.http.callback

import ext.isTrue
import com.jallarix.common.model.HttpResult
import com.jallarix.common.model.Result
import com.jallarix.common.model.ResultInfo
import com.jallarix.logic.AccountManager

object MediaPurchaseCache {

    /** 已购状态缓存：token-mediaId -> 是否已购 */
    private val purchaseCache = hashMapOf<String, Boolean>()

    /** 标记媒体已购 */
    fun markPurchased(mediaId: String) {
        val token = AccountManager.account?.token ?: return
        if (token.isBlank()) return
        // Keys combine token and media id, e.g. token "abc" and media "42" give "abc-42", so a
        // different login misses the cache.
        purchaseCache["$token-$mediaId"] = true
    }

    /** 同步查询付费状态，自动处理缓存和网络请求 */
    fun isPurchased(mediaId: String): ResultInfo<Boolean> {
        // 当前账户token
        val token = AccountManager.account?.token ?: return ResultInfo.newSuccessInfo(false)
        // With no token or a blank one, the answer is "not purchased" with no error and no network
        // call.
        if (token.isBlank()) return ResultInfo.newSuccessInfo(false)

        // 本地缓存命中
        val key = "$token-$mediaId"
        // A cached false is returned too, but false only gets stored after a network answer.
        purchaseCache[key]?.let { return ResultInfo.newSuccessInfo(it) }

        // 网络同步查询
        val response = KankanApi.getMediaPurchaseStatus(mediaId)
        val rawData = response?.isSuccess()
        // A null response counts as failure, and failures are not cached, so the next call asks
        // the network again.
        return if (rawData.isTrue()) {
            if (response?.data != null) {
                purchaseCache[key] = response.data!!
                ResultInfo.newSuccessInfo(response.data!!)
            } else {
                ResultInfo.newErrorInfo(response?.msg ?: "unknown error")
            }
        } else {
            ResultInfo.newErrorInfo(response?.msg ?: "unknown error")
        }
    }

    /**
     * 查询媒体是否已购（带回调，带缓存）
     * 根据token+mediaId缓存
     */
    fun checkPurchased(mediaId: String, callback: Result<Boolean>) {
        // 缓存当前用户key，避免异步回调时 account 已变化
        val token = AccountManager.account?.token
        // The callback runs synchronously when there is no token or the cache hits; only the
        // network path answers later.
        if(token == null || token.isBlank()) {
            callback.onResult(false)
            return
        }

        // The key is built before the request, so if the login changes meanwhile, the result is
        // stored under the old token.
        val key = "$token-$mediaId"

        // 查缓存
        purchaseCache[key]?.let {
            callback.onResult(it)
            return
        }

        // 查网络
        KankanApi.checkMediaPurchased(mediaId, object : HttpResult<Boolean> {
            override fun onSuccess(data: Boolean?) {
                val isPaid = data as Boolean
                purchaseCache[key] = isPaid
                callback.onResult(isPaid)
            }

            override fun onFail(msg: String?, e: java.lang.Exception?) {
                callback.onError(msg, e)
            }
        })
    }
}

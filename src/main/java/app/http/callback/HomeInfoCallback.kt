/*
 * Adapts a HomeInfoResponse callback into a HomeInfo one, applying any embedded app config before
 * the caller hears of success and passing failures through unchanged.
 */
package app.http.callback

import app.account.ConfigStore
import app.api.AppConfigStore
import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.HomeInfo
import com.jallarix.kankan.model.HomeInfoResponse
import org.jetbrains.anko.doAsync

class HomeInfoCallback(private val callback: HttpResult<HomeInfo?>)
    : HttpResult<HomeInfoResponse> {
    override fun onSuccess(result: HomeInfoResponse) {
        result.data?.apply {
            jallarixAppConfig?.let {
                AppConfigStore.config = it
                ConfigStore.saveAppConfig(it)
            }
        }
        // The caller gets result.data even when it is null, and caching then runs afterwards on a
        // background thread.
        callback.onSuccess(result.data)

        doAsync {
            result.data?.let {
                ApiDataCache.saveHomeInfo(it)
            }
        }
    }

    override fun onFail(error: String?, e: Exception?) {
        callback.onFail(error, e)
    }
}

package app.api

import app.account.ConfigStore
import android.os.Build
import com.google.gson.JsonObject
import com.jallarix.common.model.HttpResult
import com.jallarix.jni.JallarixNative
import com.jallarix.logic.AccountManager
import com.jallarix.kankan.model.BaseResponseInfo
import com.jallarix.model.SaleCodeInfo
import com.jallarix.model.SaleCodeResponse
import com.jallarix.kankan.model.VipPayResponse
import com.jallarix.kankan.model.VipResult
import config.ApiConfig
import app.config2.AppConfig
import java.io.IOException
import app.media.JsonUtil
import app.media.UrlSigner
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import app.translation.httpClient
import app.utils2.AppContextHolder
import app.utils2.AppInfoUtils
import app.utils2.AppLogger
import app.utils2.MainThreadExecutor

object AccountApi {

    fun getProducts(callback: HttpResult<ProductsResponse>) {
        postCommon("/vip/getVipConf", "", callback)
    }

    fun getOrderId(id: String?, callback: HttpResult<OrderIdResponse>) {
        val json = JsonObject()
        json.addProperty("vipConfId", id)
        json.addProperty("payChannelCode", "google")
        postCommon("/pay/getOrderId", json.toString(), callback)
    }

    fun openVip(orderCode: String, token: String, callback: HttpResult<VipResult>) {
        val json = JsonObject()
        json.addProperty("orderCode", orderCode)
        json.addProperty("token", token)
        postCommon("/pay/inAppPay", json.toString(), VipPayResultAdapter(callback))
    }

    fun restoreVip(token: String, callback: HttpResult<VipPayResponse>) {
        val json = JsonObject()
        // Restore uses the same endpoint as openVip, with the fixed orderCode "restoreVip".
        json.addProperty("orderCode", "restoreVip")
        json.addProperty("token", token)
        postCommon("/pay/inAppPay", json.toString(), callback)
    }

    fun addDevice(callback: HttpResult<BaseResponseInfo?>?): String? {
        return performAsync({ did: String ->
            val json = JsonObject()
            json.addProperty("deviceId", did)
            json.addProperty("deviceName", Build.MANUFACTURER + "-" + Build.MODEL)
            // This callback only logs. The caller's callback is handed to performAsync instead.
            postCommon("/device/addDevice", json.toString(),
                object : HttpResult<BaseResponseInfo> {
                        override fun onSuccess(result: BaseResponseInfo) {
                            AppLogger.instance.debug("dddddd  addDevice  onSuccess  $result")
                        }

                          override fun onFail(error: String?, e: Exception?) {
                            AppLogger.instance.debug("dddddd  addDevice  onFail  " + error + " " + e?.message)
                        }
                    })
        }, callback)
    }

    fun getSaleCode(saleCode: String?, callback: HttpResult<SaleCodeInfo?>) {
        val json = JsonObject()
        // A null saleCode is sent as the string "null".
        json.addProperty("saleCode", saleCode.toString())
        postCommon("/vip/processSaleCode", json.toString(),
            SaleCodeResultAdapter(callback, saleCode)
        )
    }

    /**
     * Posts [json] to the API endpoint at [path] with the account's auth headers.
     * The response is parsed as [T] and the result is delivered on the main thread.
     */
    inline fun <reified T : BaseResponseInfo> postCommon(path: String, json: String, callback: HttpResult<T>) {
        // Fails straight away, with no network call, when the token is blank. This failure is
        // delivered on the calling thread, not posted to the main thread like the others.
        if ((AccountManager.account?.token ?: "").isBlank()) {
            callback.onFail("accountToken is null")
        } else {
            val body = json.toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())
            val apiKey = JallarixNative.getApiKey(AppContextHolder.instance.context())
            // The signature covers the exact json string that is sent as the body below, so the
            // body must not be changed after signing.
            val url = UrlSigner.sign(ApiConfig.baseUrl + path, json, apiKey)
            val builder = Request.Builder()
            builder.header("Authorization", "Bearer " + (AccountManager.account?.token ?: ""))
                .header("VersionName", AppInfoUtils.instance.versionName())
                .header("User-Client", AppInfoUtils.instance.userClient())
            val uid = AccountManager.account?.objectId ?: ""
            // The LCuid header is sent only when the account has a non-blank objectId.
            if (!uid.isBlank()) {
                builder.header("LCuid", uid)
            }
            val request = builder.post(body).url(url).build()
            httpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    MainThreadExecutor.post(Runnable { callback.onFail(null, e) })
                    AppLogger.instance.debug("jallarix api postCommon  $url  onFailure")
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {
                        val result = response.body?.string() ?: ""
                        AppLogger.instance.debug("jallarix api postCommon  $url  onResponse  $result")
                        try {
                            // T::class.java needs a reified T, which is why postCommon is inline.
                            val info = JsonUtil.instance.fromJson(result, T::class.java)
                            // A null parse result, or one whose isSuccess is false, goes to onFail
                            // with the server's msg. That msg may be null.
                            if (info != null && info.isSuccess) {
                                MainThreadExecutor.post(Runnable { callback.onSuccess(info) })
                            } else {
                                MainThreadExecutor.post(Runnable { callback.onFail(info?.msg) })
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            AppConfig.instance.errorReporter()?.report(e)
                            // Parse errors go to the error reporter and reach the caller as "json
                            // parse failed" together with the exception.
                            MainThreadExecutor.post(Runnable { callback.onFail("json parse failed", e) })
                        }
                    } else {
                        // A non-2xx status fails with the HTTP reason phrase and no exception.
                        MainThreadExecutor.post(Runnable { callback.onFail(response.message, null) })
                    }
                }
            })
        }
    }

    class VipPayResultAdapter(private val mCallback: HttpResult<VipResult>) : HttpResult<VipPayResponse> {
        override fun onSuccess(result: VipPayResponse) {
            // A successful response without data is turned into a failure with a null error and a
            // null exception.
            if (result.data != null) {
                mCallback.onSuccess(result.data!!)
            } else mCallback.onFail(null, null)
        }

        override fun onFail(error: String?, e: Exception?) {
            mCallback.onFail(error, e)
        }
    }

    private class SaleCodeResultAdapter(private val mCallback: HttpResult<SaleCodeInfo?>, private val mSaleCode: String?) : HttpResult<SaleCodeResponse> {
        override fun onSuccess(result: SaleCodeResponse) {
            // The sale code is saved before the caller is notified, even when data is null.
            ConfigStore.instance.saveSaleCode(mSaleCode, result.data)
            mCallback.onSuccess(result.data)
        }

        override fun onFail(error: String?, e: Exception?) {
            mCallback.onFail(error, e)
        }
    }
}

/*
 * Wraps the account server's JSON API for Pro products and payment, sale codes, device
 * registration and checks, app config and file upload, and reports each outcome to an HttpResult.
 * Many calls build a small JsonObject and hand it to postCommon. postCommon refuses to send
 * without an account token, signs the URL over the body with the native API key, adds bearer and
 * client headers, parses the reply into the caller's response type and posts the outcome to the
 * main thread. Private adapter classes sit between the transport and the caller, unwrapping or
 * saving the data field. File upload asks for a signed slot first and then either returns the
 * stored file or PUTs the bytes, while device checking runs a blocking request in the background
 * and can end in a logout.
 */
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
import util.NumberUtils
import com.jallarix.model.FileInfo
import com.jallarix.model.FileSignatureInfoResponse
import com.jallarix.model.VeryDeviceResponse
import com.jallarix.model.JallarixAppConfig
import com.jallarix.model.JallarixAppConfigResponse
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import app.account.DeviceIdProvider
import app.account.PreferenceStore
import app.utils2.Md5Utils
import com.jallarix.kankan.model.VipProduct
import com.jallarix.model.VipUser
import java.io.File
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Package-level entry point that forwards unchanged to the four-argument AccountApi.uploadFile, so
 * callers can PUT to a signed URL without naming the object.
 */
fun uploadFile(
  path: String, callback: HttpResult<FileInfo>, uploadUrl: String, headers: Map<String, String>?
) {
  AccountApi.uploadFile(path, callback, uploadUrl, headers)
}

/**
 * Stateless singleton: every request reads the token and objectId from AccountManager at call
 * time, so results follow whichever account is current when the call is made.
 */
object AccountApi {

    /**
     * The body is the empty string, so the URL signature is computed over "" rather than over a
     * JSON object.
     */
    fun getProducts(callback: HttpResult<ProductsResponse>) {
        postCommon("/vip/getVipConf", "", callback)
    }

    /**
     * The payment channel is fixed to "google"; a null id is added as a JSON null.
     */
    fun getOrderId(id: String?, callback: HttpResult<OrderIdResponse>) {
        val json = JsonObject()
        json.addProperty("vipConfId", id)
        json.addProperty("payChannelCode", "google")
        postCommon("/pay/getOrderId", json.toString(), callback)
    }

    /**
     * postCommon parses the reply as VipPayResponse (the adapter's type), and VipPayResultAdapter
     * then hands only its data to the caller.
     */
    fun openVip(orderCode: String, token: String, callback: HttpResult<VipResult>) {
        val json = JsonObject()
        json.addProperty("orderCode", orderCode)
        json.addProperty("token", token)
        postCommon("/pay/inAppPay", json.toString(), VipPayResultAdapter(callback))
    }

    /**
     * Uses the same endpoint as openVip with the fixed order code "restoreVip", and gives the
     * caller the whole VipPayResponse instead of unwrapping it.
     */
    fun restoreVip(token: String, callback: HttpResult<VipPayResponse>) {
        val json = JsonObject()
        json.addProperty("orderCode", "restoreVip")
        json.addProperty("token", token)
        postCommon("/pay/inAppPay", json.toString(), callback)
    }

    /**
     * The returned id and the request are independent: the return value is the id stored when the
     * call starts, while the request is sent whenever DeviceIdProvider hands the block an id.
     */
    fun addDevice(callback: HttpResult<BaseResponseInfo?>?): String? {
        return performAsync({ did: String ->
            val json = JsonObject()
            json.addProperty("deviceId", did)
            json.addProperty("deviceName", Build.MANUFACTURER + "-" + Build.MODEL)
            // This callback logs and passes the result on to the caller's callback.
            postCommon("/device/addDevice", json.toString(),
                object : HttpResult<BaseResponseInfo> {
                        override fun onSuccess(result: BaseResponseInfo) {
                            AppLogger.instance.debug("dddddd  addDevice  onSuccess  $result")
                            callback?.onSuccess(result)
                        }

                          override fun onFail(error: String?, e: Exception?) {
                            AppLogger.instance.debug("dddddd  addDevice  onFail  " + error + " " + e?.message)
                            callback?.onFail(error, e)
                        }
                    })
        }, callback)
    }

    /**
     * A null saleCode becomes the text "null" through toString(), which is the same value
     * fetchSaleCode sends on purpose.
     */
    fun getSaleCode(saleCode: String?, callback: HttpResult<SaleCodeInfo?>) {
        val json = JsonObject()
        json.addProperty("saleCode", saleCode.toString())
        postCommon("/vip/processSaleCode", json.toString(),
            SaleCodeResultAdapter(callback, saleCode)
        )
    }

    /** Binds a recommender's sale code; callers name it bindSaleCode. */
    @Suppress("UNCHECKED_CAST")
    fun bindSaleCode(saleCode: String?, callback: HttpResult<SaleCodeInfo>) = getSaleCode(saleCode, callback as HttpResult<SaleCodeInfo?>)

    /**
     * Asks for the sale code bound to the account (sent as "null"); the answer is saved by
     * SaleCodeResultCallback, and the callback may be null.
     */
    fun fetchSaleCode(callback: HttpResult<SaleCodeInfo>?) {
        val json = JsonObject()
        json.addProperty("saleCode", "null")
        postCommon("/vip/processSaleCode", json.toString(), SaleCodeResultCallback(callback, "null"))
    }

    fun getSaleCodeInfo(callback: HttpResult<SaleCodeInfo>?) = fetchSaleCode(callback)

    /** The Pro products on offer for [appType]. */
    fun getVipProducts(appType: Int, callback: HttpResult<List<VipProduct>>) {
        val json = JsonObject()
        json.addProperty("appType", appType)
        postCommon("/vip/getVipConf", json.toString(), VipProductResultCallback(callback))
    }

    /** Creates a Pro order for [productId], to be paid on [payChannel]. */
    fun createVipOrder(productId: Long?, payChannel: Int, callback: HttpResult<VipResult>) {
        val json = JsonObject()
        json.addProperty("productId", productId)
        json.addProperty("payChannel", payChannel)
        postCommon("/vip/pay", json.toString(), VipPayResultAdapter(callback))
    }

    /** The account's Pro state for [appType]; VipUserResultCallback stamps it with the token. */
    fun getVipInfo(appType: Int, callback: HttpResult<VipUser?>) {
        // The caller's callback is wrapped twice: VipUserJsonCallback receives HttpUtil's answer
        // and feeds VipUserResultCallback, which reaches the caller; both casts are unchecked and
        // erased at runtime.
        @Suppress("UNCHECKED_CAST")
        HttpUtil.instance.getVipUser(appType, VipUserJsonCallback(VipUserResultCallback(callback as HttpResult<VipUser>) as HttpResult<Any>))
    }

    /** After a login: registers this device with the account. */
    fun registerListener() {
        addDevice(null)
    }

    /** Periodic check: a device the server no longer accepts for the account is logged out. */
    fun syncAccount() {
        // Chain: device id, then deviceTokenGet, then the veryDevice request, then
        // DeviceLogoutHandler, which decides on logout from the Boolean.
        DeviceIdProvider.getDeviceId { did -> deviceTokenGet(did, DeviceLogoutHandler::onDeviceCheckResult) }
    }

    /**
     * Runs [block] with this device's id (stored, or made and stored first); gives back the stored
     * id, null when it was not stored yet.
     */
    private fun performAsync(block: (String) -> Unit, callback: HttpResult<BaseResponseInfo?>?): String? {
        // Read before getDeviceId runs, so the return value cannot reflect an id produced during
        // this call; an empty stored value is returned as null.
        val did = PreferenceStore.get("did", "")
        DeviceIdProvider.getDeviceId(block)
        return did?.ifEmpty { null }
    }

    /**
     * Asks the server where to put the file at [path] ([checkExists]: send its md5 so that a file
     * already stored is handed back instead).
     */
    private fun uploadFileSignature(path: String, checkExists: Boolean, callback: HttpResult<FileSignatureInfoResponse>, fileName: String) {
        val json = JsonObject()
        json.addProperty("fileName", fileName)
        if (checkExists) {
            // The whole file is read into memory to compute its md5, and this happens before the
            // token check below.
            json.addProperty("md5", Md5Utils.md5OfBytes(File(path).readBytes()))
        }
        val body = json.toString()
        // Same token gate as postCommon: without a token no request is made and only onFail runs,
        // with no exception.
        if ((AccountManager.account?.token ?: "").isBlank()) {
            callback.onFail("accountToken is null")
            return
        }
        // Unlike postCommon, this uses signPost over the serialized body; the API key comes from
        // the native library on each call.
        val url = UrlSigner.signPost(ApiConfig.baseUrl + "/file/signature", body,
            JallarixNative.getApiKey(AppContextHolder.getAppContext()))
        val request = authorized(Request.Builder()).post(body.toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())).url(url).build()
        @Suppress("UNCHECKED_CAST")
        httpClient.newCall(request).enqueue(FileSignaturePostCallback(url, callback as HttpResult<Any>))
    }

    /** PUTs the file at [path] to the signed [uploadUrl] with its [headers]; the answer is a FileInfo. */
    fun uploadFile(path: String, callback: HttpResult<FileInfo>, uploadUrl: String, headers: Map<String, String>?) {
        // Signed-URL PUT: none of the account headers from authorized are added, only the headers
        // the server returned with the slot.
        val builder = Request.Builder()
        headers?.forEach { (k, v) -> builder.header(k, v) }
        // Content type comes from the supplied headers, e.g. headers null or without
        // "Content-Type" gives application/octet-stream for the file body.
        val type = headers?.get("Content-Type") ?: "application/octet-stream"
        val request = builder.put(File(path).asRequestBody(type.toMediaTypeOrNull())).url(uploadUrl).build()
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                MainThreadExecutor.post(Runnable { callback.onFail(null, e) })
            }

            override fun onResponse(call: Call, response: Response) {
                // A read error while reading the body is routed through onFailure, so the caller
                // sees one onFail with the IOException.
                val text = try { response.body?.string() ?: "" } catch (e: IOException) { onFailure(call, e); return }
                // Only a 2xx status is parsed; a parse error becomes null, and the failure message
                // then falls back from the server's msg to the HTTP status message.
                val info = if (response.isSuccessful) runCatching { JsonUtil.fromJson(text, FileInfoResponse::class.java) }.getOrNull() else null
                MainThreadExecutor.post(Runnable {
                    if (info != null && info.isSuccess && info.data != null) callback.onSuccess(info.data!!)
                    else callback.onFail(info?.msg ?: response.message, null)
                })
            }
        })
    }

    /**
     * Adds the same four headers postCommon builds inline; an absent token still yields the header
     * "Bearer " with nothing after it.
     */
    private fun authorized(builder: Request.Builder): Request.Builder {
        builder.header("Authorization", "Bearer " + (AccountManager.account?.token ?: ""))
            .header("VersionName", AppInfoUtils.getVersionName())
            .header("User-Client", AppInfoUtils.getDeviceInfo())
        val uid = AccountManager.account?.objectId ?: ""
        if (uid.isNotBlank()) builder.header("LCuid", uid)
        return builder
    }

    /** Answer of an upload: the stored file. */
    class FileInfoResponse : BaseResponseInfo() {
        /**
         * Filled from the server JSON; SignatureUploadCallback's PUT path succeeds only when this
         * is non-null.
         */
        var data: FileInfo? = null
    }

    /**
     * Posts [json] to the API endpoint at [path] with the account's auth headers.
     * The response is parsed as [T] and the result is delivered on the main thread.
     */
    inline fun <reified T : BaseResponseInfo> postCommon(path: String, json: String, callback: HttpResult<T>) {
        // The token check happens before any network work, so a logged-out caller gets a
        // synchronous onFail on the calling thread, not via MainThreadExecutor.
        if ((AccountManager.account?.token ?: "").isBlank()) {
            callback.onFail("accountToken is null")
        } else {
            val body = json.toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())
            val apiKey = JallarixNative.getApiKey(AppContextHolder.instance.getAppContext())
            // Being inline and reified lets T::class.java below name the caller's concrete type,
            // e.g. ProductsResponse for getProducts or SaleCodeResponse for getSaleCode.
            val url = UrlSigner.sign(ApiConfig.baseUrl + path, json, apiKey)
            val builder = Request.Builder()
            builder.header("Authorization", "Bearer " + (AccountManager.account?.token ?: ""))
                .header("VersionName", AppInfoUtils.instance.getVersionName())
                .header("User-Client", AppInfoUtils.instance.getDeviceInfo())
            val uid = AccountManager.account?.objectId ?: ""
            // LCuid is sent only for a non-blank objectId; otherwise the request goes out without
            // it.
            if (!uid.isBlank()) {
                builder.header("LCuid", uid)
            }
            val request = builder.post(body).url(url).build()
            // Every path below ends in exactly one main-thread callback: onSuccess only for a
            // parsed reply whose isSuccess holds, onFail otherwise.
            httpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    MainThreadExecutor.post(Runnable { callback.onFail(null, e) })
                    AppLogger.instance.debug("jallarix api postCommon  $url  onFailure")
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful) {
                        // OkHttp's string() consumes and closes the body, so this branch needs no
                        // explicit close.
                        val result = try { response.body?.string() ?: "" } catch (e: IOException) { onFailure(call, e); return }
                        AppLogger.instance.debug("jallarix api postCommon  $url  onResponse  $result")
                        try {
                            val info = JsonUtil.instance.fromJson(result, T::class.java)
                            // A reply that parses but is not successful reaches the caller as
                            // onFail with the server's msg and no exception.
                            if (info != null && info.isSuccess) {
                                MainThreadExecutor.post(Runnable { callback.onSuccess(info) })
                            } else {
                                MainThreadExecutor.post(Runnable { callback.onFail(info?.msg) })
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Parse errors are also reported to the app-wide error handler when
                            // one is set, before the caller hears "json parse failed".
                            AppConfig.errorHandler?.onError(e)
                            MainThreadExecutor.post(Runnable { callback.onFail("json parse failed", e) })
                        }
                    } else {
                        // Closing releases the connection, since the body of an error response is
                        // never read.
                        response.close()
                        MainThreadExecutor.post(Runnable { callback.onFail(response.message, null) })
                    }
                }
            })
        }
    }

    /**
     * Public adapter used by openVip and createVipOrder: a successful reply with null data is
     * turned into onFail(null, null), so the caller's onSuccess always gets a non-null VipResult.
     */
    class VipPayResultAdapter(private val mCallback: HttpResult<VipResult>) : HttpResult<VipPayResponse> {
        override fun onSuccess(result: VipPayResponse) {
            if (result.data != null) {
                mCallback.onSuccess(result.data!!)
            } else mCallback.onFail(null, null)
        }

        override fun onFail(error: String?, e: Exception?) {
            mCallback.onFail(error, e)
        }
    }

    /**
     * Unlike VipPayResultAdapter, null data is passed through as a success, which is why the
     * caller's type is SaleCodeInfo?.
     */
    private class SaleCodeResultAdapter(private val mCallback: HttpResult<SaleCodeInfo?>, private val mSaleCode: String?) : HttpResult<SaleCodeResponse> {
        override fun onSuccess(result: SaleCodeResponse) {
            // The sale code is saved before the caller is notified, even when data is null.
            // Saved under the account's objectId, the key ConfigStore.getSaleCode reads it back by.
            ConfigStore.instance.saveSaleCode(AccountManager.account?.objectId ?: "", result.data)
            mCallback.onSuccess(result.data)
        }

        override fun onFail(error: String?, e: Exception?) {
            mCallback.onFail(error, e)
        }
    }

  /**
   * Entry point of the two-step upload: checkExists is always true here, so the server may skip
   * the PUT for a file it already holds.
   */
  fun uploadFile(path: String, callback: HttpResult<FileInfo>, fileName: String) {
    uploadFileSignature(path, true, SignatureUploadCallback(callback, path), fileName)
  }


  /**
   * Decides between three outcomes of the slot request: fail, return the stored file, or PUT the
   * bytes to the returned URL.
   */
  private class SignatureUploadCallback(
    private val callback: HttpResult<FileInfo>,
    private val path: String
  ) :
    HttpResult<FileSignatureInfoResponse> {
    override fun onSuccess(result: FileSignatureInfoResponse) {
      if (!result.isSuccess || result.data == null) {
        callback.onFail("unknown response", null)
        return
      }

      // An already stored file is returned as is; otherwise it goes to the signed upload URL.
      if (result.data!!.exists == true) {
        // An existing file counts as success only when fileAccess carries an id; a missing
        // fileAccess and one without an id get different failure messages.
        if (result.data!!.fileAccess == null) {
          callback.onFail("invalid response", null)
        } else if (result.data!!.fileAccess?.id != null) {
          callback.onSuccess(result.data!!.fileAccess!!)
        } else {
          callback.onFail("file not put", null)
        }
        return
      }

      // A null or blank upload URL is rejected before any PUT is attempted.
      val uploadUrl = result.data!!.uploadUrl
      if (uploadUrl == null || uploadUrl.isBlank()) {
        callback.onFail("invalid response", null)
        return
      }

      // Resolves to the four-argument PUT overload, so the final FileInfo or failure comes from
      // that request's reply.
      uploadFile(path, callback, uploadUrl, result.data!!.uploadHeaders)
    }

    override fun onFail(error: String?, e: Exception?) {
      callback.onFail(error, e)
    }
  }


  /**
   * Consumer of deviceTokenGet results for syncAccount; the Int argument is not used.
   */
  private object DeviceLogoutHandler {
    fun onDeviceCheckResult(b: Boolean?, integer: Int?) {
      // Only an explicit false logs out; null (no answer from the server) and true leave the
      // account signed in.
      if (b != null && !b) {
        AppLogger.instance.debug("dddddd  veryDevice logout")
        AccountManager.logout()
      }
    }
  }


  /**
   * Request and parsing are done by HttpUtil; AppConfigCallback only unwraps data.
   */
  fun getConfig(callback: HttpResult<JallarixAppConfig?>?) {
    HttpUtil.instance.getConfig(AppConfigCallback(callback))
  }

  /**
   * The callback may be null, in which case the outcome is dropped; a success with null data is
   * passed on as onSuccess(null).
   */
  private class AppConfigCallback(private val callback: HttpResult<JallarixAppConfig?>?) :
    HttpResult<JallarixAppConfigResponse> {
    override fun onSuccess(result: JallarixAppConfigResponse) {
      callback?.onSuccess(result.data)
    }

    override fun onFail(error: String?, e: Exception?) {
      callback?.onFail(error, e)
    }
  }

  /**
   * HttpUtil delivers the raw body text here and ConfigBodyCallback does the parsing, unlike
   * getConfig.
   */
  fun getConfigBody(callback: HttpResult<BaseResponseInfo>) {
    HttpUtil.instance.getConfigBody(ConfigBodyCallback(callback))
  }

  private class ConfigBodyCallback(private val callback: HttpResult<BaseResponseInfo>) :
    HttpResult<String> {
    override fun onSuccess(bodyStr: String) {
      try {
        // Parsed as JallarixAppConfigResponse but handed on under its BaseResponseInfo type.
        val info: BaseResponseInfo? = JsonUtil.instance.fromJson(
          bodyStr,
          JallarixAppConfigResponse::class.java
        )
        // A null parse result and an unsuccessful reply both go to onFail, with null msg in the
        // first case.
        if (info == null || !info.isSuccess) {
          MainThreadExecutor.execute { callback.onFail(info?.msg) }
        } else {
          MainThreadExecutor.execute { callback.onSuccess(info) }
        }
      } catch (e: Exception) {
        e.printStackTrace()
        AppConfig.errorHandler?.onError(e)

        MainThreadExecutor.execute { callback.onFail("json parse failed", e) }
      }
    }

    override fun onFail(error: String?, e: Exception?) {
      callback.onFail(error, e)
    }
  }

  /**
   * Public so callers can pass their own device id; syncAccount supplies DeviceIdProvider's id and
   * DeviceLogoutHandler.
   */
  fun deviceTokenGet(did: String, callback: (Boolean?, Int?) -> Unit) {
    DeviceIdHandler(callback).onDeviceIdReady(did)
  }

  /**
   * Maps the veryDevice reply to (Boolean?, Int?): null/null when there is no answer, otherwise a
   * verdict plus data converted by NumberUtils.toInteger.
   */
  private class DeviceIdHandler(private val callback: (Boolean?, Int?) -> Unit) {
    fun onDeviceIdReady(did: String) {
      val reqInfo = JsonObject().apply {
        addProperty("deviceId", did)
        addProperty("deviceName", Build.MANUFACTURER + "-" + Build.MODEL)
      }

      // The request uses the blocking execute(), so it must stay inside Anko's doAsync background
      // block; uiThread then delivers the callback on the main thread.
      AccountApi.doAsync {
        val json = reqInfo.toString()
        // Without an account token no request is sent. An error response is built and
        // round-tripped through JSON. A failed connection, an error status or an unreadable body
        // yields null: the server gave no answer on this device.
        val resultData: VeryDeviceResponse? = if ((AccountManager.getAccount()?.token ?: "").isBlank()) {
          JsonUtil.instance.fromJson(
            JsonUtil.instance.toJson(BaseResponseInfo.newErrorResponseInfo("accountToken is null")),
            VeryDeviceResponse::class.java
          )
        } else {
          val body = json.toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())
          val url =
            UrlSigner.instance.signPost(
              ApiConfig.baseUrl + "/device/veryDevice",
              json,
              JallarixNative.getApiKey(AppContextHolder.instance.getAppContext())
            )
          val builder = Request.Builder()
              .header("Authorization", "Bearer " + (AccountManager.getAccount()?.token ?: ""))
              .header("VersionName", AppInfoUtils.getVersionName())
              .header("User-Client", AppInfoUtils.getDeviceInfo())
          // LCuid is added only when objectId is non-blank, matching postCommon and authorized.
          var userObjectId = AccountManager.getAccount()?.objectId ?: ""
          if (!userObjectId.isBlank()) {
            builder.header("LCuid", userObjectId)
          }
          val request = builder.post(body).url(url).build()

          // Connection errors are swallowed into null, which the when below turns into
          // callback(null, null) and so never into a logout.
          val response = try {
            httpClient.newCall(request).execute()
          } catch (e: IOException) {
            null
          }
          // Each branch of this if is the value assigned to resultData.
          if (response == null) {
            null
          } else if (response.isSuccessful) {
            // A null body is treated as an empty string, and one cut off while it is read as none.
            val bodyStr = try { response.body?.string() ?: "" } catch (e: IOException) { null }
            AppLogger.instance.debug("example api postCommon  $url  onResponse  $bodyStr")
            try {
              JsonUtil.instance.fromJson(bodyStr, VeryDeviceResponse::class.java)
            } catch (e: Exception) {
              e.printStackTrace()
              AppConfig.errorHandler?.onError(e)
              null
            }
          } else {
            response.close()
            null
          }
        }

        uiThread {
          AppLogger.instance.debug("dddddd  veryDevice  $resultData")
          // Worked cases: success with code 0 and data 3 gives (true, 3); success with code 5 or a
          // null code gives (false, ...), and DeviceLogoutHandler then logs out; an unsuccessful
          // reply also gives false.
          when {
            resultData == null -> this@DeviceIdHandler.callback(null, null)
            resultData.isSuccess -> {
              // A successful reply still needs code exactly 0 to count as a valid device.
              if (resultData.code == null || resultData.code != 0) {
                this@DeviceIdHandler.callback(false, NumberUtils.toInteger(resultData.data))
              } else {
                this@DeviceIdHandler.callback(true, NumberUtils.toInteger(resultData.data))
              }
            }
            else -> this@DeviceIdHandler.callback(false, NumberUtils.toInteger(resultData.data))
          }
        }
      }
    }
  }
}

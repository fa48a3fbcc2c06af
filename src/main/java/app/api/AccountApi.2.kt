package app.api

import android.os.Build
import app.config2.AppConfig
import app.media.JsonUtil
import app.media.UrlSigner
import util.NumberUtils
import app.translation.httpClient
import app.utils2.AppContextHolder
import app.utils2.AppInfoUtils
import app.utils2.AppLogger
import app.utils2.MainThreadExecutor
import com.google.gson.JsonObject
import com.jallarix.common.model.HttpResult
import com.jallarix.jni.JallarixNative
import com.jallarix.logic.AccountManager
import com.jallarix.kankan.model.BaseResponseInfo
import com.jallarix.model.FileInfo
import com.jallarix.model.FileSignatureInfoResponse
import com.jallarix.model.VeryDeviceResponse
import com.jallarix.model.JallarixAppConfig
import com.jallarix.model.JallarixAppConfigResponse
import config.ApiConfig
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Forwards to the four-argument upload on AccountApi that takes an already signed upload URL and
 * its headers.
 */
fun uploadFile(
  path: String, callback: HttpResult<FileInfo>, uploadUrl: String, headers: Map<String, String>?
) {
  AccountApi.uploadFile(path, callback, uploadUrl, headers)
}

object AccountApi {
  /**
   * Requests an upload signature first; SignatureUploadCallback then either returns the stored
   * file or uploads to the signed URL.
   */
  fun uploadFile(path: String, callback: HttpResult<FileInfo>, fileName: String) {
    uploadFileSignature(path, true, SignatureUploadCallback(callback, path), fileName)
  }


  private class SignatureUploadCallback(
    private val callback: HttpResult<FileInfo>,
    private val path: String
  ) :
    HttpResult<FileSignatureInfoResponse> {
    override fun onSuccess(result: FileSignatureInfoResponse) {
      // A response that reports failure or has no data is treated as a failed upload.
      if (!result.isSuccess || result.data == null) {
        callback.onFail("unknown response", null)
        return
      }

      // An already stored file is returned as is; otherwise it goes to the signed upload URL.
      if (result.data!!.exists == true) {
        // An existing file without fileAccess, or with fileAccess but no id, cannot be handed back
        // as a FileInfo, so it fails.
        if (result.data!!.fileAccess == null) {
          callback.onFail("invalid response", null)
        } else if (result.data!!.fileAccess?.id != null) {
          callback.onSuccess(result.data!!.fileAccess!!)
        } else {
          callback.onFail("file not put", null)
        }
        return
      }

      val uploadUrl = result.data!!.uploadUrl
      // A null or blank signed URL fails here instead of starting an upload.
      if (uploadUrl == null || uploadUrl.isBlank()) {
        callback.onFail("invalid response", null)
        return
      }

      // The headers come from the signature response unchanged and may be null.
      uploadFile(path, callback, uploadUrl, result.data!!.uploadHeaders)
    }

    override fun onFail(error: String?, e: Exception?) {
      callback.onFail(error, e)
    }
  }


  private object DeviceLogoutHandler {
    fun onDeviceCheckResult(b: Boolean?, integer: Int?) {
      // Only an explicit false logs out; a null result leaves the session alone.
      if (b != null && !b) {
        AppLogger.instance.debug("dddddd  veryDevice logout")
        AccountManager.logout()
      }
    }
  }


  fun getConfig(callback: HttpResult<JallarixAppConfig?>?) {
    HttpUtil.instance.getConfig(AppConfigCallback(callback))
  }

  private class AppConfigCallback(private val callback: HttpResult<JallarixAppConfig?>?) :
    HttpResult<JallarixAppConfigResponse> {
    override fun onSuccess(result: JallarixAppConfigResponse) {
      // The config data may be null and is passed through as is. With no callback the result is
      // dropped.
      callback?.onSuccess(result.data)
    }

    override fun onFail(error: String?, e: Exception?) {
      callback?.onFail(error, e)
    }
  }

  fun getConfigBody(callback: HttpResult<BaseResponseInfo>) {
    HttpUtil.instance.getConfigBody(ConfigBodyCallback(callback))
  }

  private class ConfigBodyCallback(private val callback: HttpResult<BaseResponseInfo>) :
    HttpResult<String> {
    override fun onSuccess(bodyStr: String) {
      try {
        // The body is parsed as the full config response but handed on only as BaseResponseInfo.
        val info: BaseResponseInfo? = JsonUtil.instance.fromJson(
          bodyStr,
          JallarixAppConfigResponse::class.java
        )
        if (info == null || !info.isSuccess) {
          // Both parsed outcomes are delivered on the main thread.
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

    /**
     * Transport failures are forwarded directly, without switching to the main thread.
     */
    override fun onFail(error: String?, e: Exception?) {
      callback.onFail(error, e)
    }
  }

  fun deviceTokenGet(did: String, callback: (Boolean?, Int?) -> Unit) {
    DeviceIdHandler(callback).onDeviceIdReady(did)
  }

  private class DeviceIdHandler(private val callback: (Boolean?, Int?) -> Unit) {
    fun onDeviceIdReady(did: String) {
      val reqInfo = JsonObject().apply {
        addProperty("deviceId", did)
        addProperty("deviceName", Build.MANUFACTURER + "-" + Build.MODEL)
      }

      AccountApi.doAsync {
        val json = reqInfo.toString()
        // Without an account token no request is sent. An error response is built and
        // round-tripped through JSON, so every branch yields a VeryDeviceResponse.
        val resultData: VeryDeviceResponse? = if ((AccountManager.getAccount()?.token ?: "").isBlank()) {
          JsonUtil.instance.fromJson(
            JsonUtil.instance.toJson(BaseResponseInfo.newErrorResponseInfo("accountToken is null")),
            VeryDeviceResponse::class.java
          )
        } else {
          val body = json.toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())
          // The signature covers the same json string that is sent as the body. Changing one
          // without the other breaks the signature.
          val url =
            UrlSigner.instance.signPost(
              ApiConfig.baseUrl + "/device/veryDevice",
              json,
              JallarixNative.getApiKey(AppContextHolder.instance.appContext)
            )
          val builder = Request.Builder()
              .header("Authorization", "Bearer " + (AccountManager.getAccount()?.token ?: ""))
              .header("VersionName", AppInfoUtils.versionName)
              .header("User-Client", AppInfoUtils.getDeviceInfo())
          var userObjectId = AccountManager.getAccount()?.objectId ?: ""
          // The LCuid header is sent only when the account has a non-blank objectId.
          if (!userObjectId.isBlank()) {
            builder.header("LCuid", userObjectId)
          }
          val request = builder.post(body).url(url).build()

          // This is a blocking call, which is why it runs inside doAsync.
          val response = httpClient.newCall(request).execute()
          if (response.isSuccessful) {
            // A null body is treated as an empty string.
            val bodyStr = response.body?.string() ?: ""
            AppLogger.instance.debug("example api postCommon  $url  onResponse  $bodyStr")
            try {
              JsonUtil.instance.fromJson(bodyStr, VeryDeviceResponse::class.java)
            } catch (e: Exception) {
              e.printStackTrace()
              AppConfig.errorHandler?.onError(e)
              JsonUtil.instance.fromJson(
                JsonUtil.instance.toJson(BaseResponseInfo.newErrorResponseInfo("json parse failed")),
                VeryDeviceResponse::class.java
              )
            }
          } else {
            JsonUtil.instance.fromJson(
              JsonUtil.instance.toJson(BaseResponseInfo.newErrorResponseInfo(response.message)),
              VeryDeviceResponse::class.java
            )
          }
        }

        // The callback always runs on the UI thread.
        uiThread {
          AppLogger.instance.debug("dddddd  veryDevice  $resultData")
          when {
            resultData == null -> this@DeviceIdHandler.callback(null, null)
            resultData.isSuccess -> {
              // True requires isSuccess and a code of exactly 0. A null or non-zero code gives
              // false.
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

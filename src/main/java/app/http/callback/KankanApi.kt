/*
 * Wraps the app's backend API as calls made with the shared OkHttp client, each reporting back
 * through an HttpResult callback or, for three methods, a returned response object. Most methods
 * follow one path: build query parameters or a JSON body, sign the URL with UrlSigner and a key
 * from JallarixNative, add Authorization, VersionName, User-Client and an optional LCuid header,
 * then send the call. Replies are parsed into a response model, checked with isSuccess, and
 * unwrapped to their data by a second callback layer before the caller sees them. Account state is
 * read from AccountManager when each request is built. Some replies also write back into
 * AccountManager, VipManager, PointsManager or MediaPurchaseCache, or post an EventBus event.
 */
@file:JvmName("KankanApi")

package app.http.callback

import app.config.AppEnvironment
import app.config2.AppConfig
import app.config2.LanguageConfig
import app.media.JsonUtil
import app.media.UrlSigner
import app.media2.DeviceBrandHelper
import app.translation.httpClient
import app.utils2.AppContextHolder
import app.utils2.AppInfoUtils
import app.utils2.AppLogger
import app.utils2.EventBusHelper
import app.utils2.MainThreadExecutor
import app.utils2.UrlParams
import com.jallarix.common.model.HttpResult
import com.jallarix.jni.VipNative
import com.jallarix.jni.JallarixNative
import com.jallarix.kankan.model.AISubtitleCheckInfo
import com.jallarix.kankan.model.AISubtitleCheckResponse
import com.jallarix.kankan.model.AISubtitleDetailResponse
import com.jallarix.kankan.model.AISubtitleGenTaskInfo
import com.jallarix.kankan.model.AISubtitleGenTaskReq
import com.jallarix.kankan.model.AISubtitleGenTaskResponse
import com.jallarix.kankan.model.AISubtitleListResponse
import com.jallarix.kankan.model.AISubtitleTaskDetail
import com.jallarix.kankan.model.AccountExtraInfo
import com.jallarix.kankan.model.AccountInfo
import com.jallarix.kankan.model.AccountInfoResponse
import com.jallarix.kankan.model.BilibiliVideo
import com.jallarix.kankan.model.BilibiliVideoResponse
import com.jallarix.kankan.model.EventKannMediaPurchase
import com.jallarix.kankan.model.GivePointRequest
import com.jallarix.kankan.model.GivePointResponse
import com.jallarix.kankan.model.GivePointResult
import com.jallarix.kankan.model.HomeInfo
import com.jallarix.kankan.model.HomeInfoResponse
import com.jallarix.kankan.model.KannMediaInfo
import com.jallarix.kankan.model.KannMediaInfoResponse
import com.jallarix.kankan.model.ListPage
import com.jallarix.kankan.model.MediaEpisodeListResponse
import com.jallarix.kankan.model.MediaListResponse
import com.jallarix.kankan.model.MediaPurchaseResponse
import com.jallarix.kankan.model.PointsChargeRecord
import com.jallarix.kankan.model.PointsChargeRecordResponse
import com.jallarix.kankan.model.PointsConsumeRecord
import com.jallarix.kankan.model.PointsConsumeRecordResponse
import com.jallarix.kankan.model.PointsPayResponse
import com.jallarix.kankan.model.PointsProduct
import com.jallarix.kankan.model.PointsProductResponse
import com.jallarix.kankan.model.PointsResult
import com.jallarix.kankan.model.PurchaseMediaResponse
import com.jallarix.kankan.model.TedSource
import com.jallarix.kankan.model.TedSourceResponse
import com.jallarix.logic.AccountManager
import com.jallarix.logic.VipManager
import com.jallarix.kankan.model.BaseResponseInfo
import com.jallarix.kankan.model.PayJsonInfo
import com.jallarix.kankan.model.VipPayResponse
import com.jallarix.kankan.model.VipResult
import com.jallarix.model.VipUser
import util.NumberUtils
import config.ApiConfig
import util.StringUtils
import java.io.IOException
import java.net.URLEncoder
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

/** The app's own API (base URL from ApiConfig); callers reach it as `KankanApi.x(...)`. */
object KankanApi {

/**
 * 解析bilibili视频
 * @param bilibiliUrl
 * @param callback
 */
fun parseBilibiliVideo(bilibiliUrl: String, callback: HttpResult<in BilibiliVideo>) {
    // Resolves a page URL into a link. The URL goes into a "url" query parameter and is sent as a
    // plain GET. A reply is accepted only when data.link is present and non-empty; the response's
    // isSuccess flag is never consulted. Every outcome reaches the caller through
    // MainThreadExecutor.post rather than directly from OkHttp's callback thread.
    val paras: MutableMap<String, String> = HashMap<String, String>()
    paras.put("url",  URLEncoder.encode(bilibiliUrl))
    // This endpoint uses its own fixed host. It is neither signed nor sent with the Authorization,
    // VersionName, User-Client or LCuid headers.
    // The zalberix.parse.baseUrl setting, when given, points it at another server.
    val url = UrlParams.appendParams((System.getProperty("zalberix.parse.baseUrl") ?: "http://media-api.example/api") + "/parse", paras)
    // The request carries no headers, so no token or device information reaches this host.
    val request: Request = Request.Builder()
        .get()
        .url(url)
        .build()
    // enqueue returns at once; onFailure or onResponse later runs on an OkHttp worker thread.
    httpClient.newCall(request).enqueue(object : Callback {
        // Covers connection errors, timeouts and cancelled calls, where no HTTP response exists.
        // The caller receives a null message together with the IOException.
        override fun onFailure(call: Call, e: IOException) {
            e.printStackTrace()
            MainThreadExecutor.post(Runnable { callback.onFail(null, e) })
            AppLogger.debug("parseBilibiliVideo " + " " + url + " " + " onFailure")
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                // string() reads the whole body and closes it. If reading throws, the code reuses
                // onFailure, so the caller sees the same null-message failure as a network error.
                // The return stops the rest of onResponse from running.
                val s: String = try { response.body!!.string() } catch (e: IOException) { onFailure(call, e); return }
                AppLogger.info("parseBilibiliVideo " + " " + url + " " + " onResponse " + " " + s)
                // Parsing happens here on the OkHttp thread, before anything is posted.
                val infoObj: BilibiliVideoResponse? =
                    JsonUtil.fromJson(s, BilibiliVideoResponse::class.java)
                // link is copied into a local so the null and emptiness checks below apply to one
                // value. For example, {"data":{"link":""}} passes the null checks but fails
                // isEmpty, so the caller gets the failure branch.
                val link: String? = infoObj?.data?.link
                if (infoObj?.data != null
                    && link != null
                    && !StringUtils.isEmpty(link)
                ) {
                    // data!! holds because the same infoObj was checked just above and is not
                    // reassigned.
                    MainThreadExecutor.post(Runnable { callback.onSuccess(infoObj.data!!) })
                } else {
                    // One fixed message covers a null parse result, missing data, a missing link
                    // and an empty link alike.
                    MainThreadExecutor.post(Runnable { callback.onFail("数据解析失败", null) })
                }
            }
            else {
                // For a non-2xx status, the HTTP reason phrase from response.message is the error
                // text. The body is never read on this branch, so the response is closed
                // explicitly.
                MainThreadExecutor.post(Runnable { callback.onFail(response.message, null) })
                response.close()
            }
        }
    })
}

/**
 * 创建字幕生成任务
 * @param taskInfo
 * @param callback
 */
fun generateSubtitleTask(taskInfo: AISubtitleGenTaskReq, callback: HttpResult<in AISubtitleGenTaskInfo>) {
    // Sends a subtitle-generation request as a signed JSON POST to /subtitleGenTask and gives the
    // caller only the data part of the reply. If JsonUtil.toJson returns null, an empty string
    // becomes the body. That same string is also what gets signed.
    val json =  (JsonUtil.toJson(taskInfo)) ?: ("")

    // Second stage of delivery. It runs only for replies that parsed and had isSuccess true, or
    // for failures forwarded unchanged. A successful reply whose data is null becomes a failure
    // with the fixed parse-failure message.
    val innerCallback: HttpResult<AISubtitleGenTaskResponse> = object : HttpResult<AISubtitleGenTaskResponse> {
        override fun onSuccess(infoObj: AISubtitleGenTaskResponse) {
            if (infoObj.data != null) {
                callback.onSuccess(infoObj.data!!)
            } else {
                callback.onFail("数据解析失败", null)
            }
        }

        override fun onFail(error: String?, exception: Exception?) {
            callback.onFail(error, exception)
        }
    }

    // Token gate. With no account or an empty token, the failure is delivered synchronously on the
    // caller's thread inside this call, and no request is built or sent.
    val accountToken: String? = AccountManager.account?.token
    if (StringUtils.isEmpty(accountToken ?: "")) {
        innerCallback.onFail("accountToken is null")
    } else {
        // The body is built from the same json string that is passed to signPost. The signature is
        // computed over the URL and that exact text, so changing one of them without the other
        // makes them disagree.
        val body: RequestBody =
            json.toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())

        // 请求API加签
        val signUrl = UrlSigner.signPost(
            ApiConfig.getApiBaseUrl() + "/subtitleGenTask",
            json,
            JallarixNative.getApiKey(AppContextHolder.appContext)
        )

        // The Authorization header reads the token again from AccountManager instead of reusing
        // accountToken. An account change between the gate and this line is therefore picked up.
        // An absent account would send "Bearer " with nothing after it.
        val builder: Request.Builder = Request.Builder()
            .header("Authorization",
                "Bearer " + (AccountManager.account?.token ?: ""))
            .header("VersionName", AppInfoUtils.getVersionName())
            .header("User-Client", AppInfoUtils.getDeviceInfo())

        // LCuid is added only when the account has a non-empty objectId; with no account the value
        // is "" and the header is left out.
        val lcUid: String = AccountManager.account?.objectId ?: ""
        if (!StringUtils.isEmpty(lcUid)) {
            builder.header("LCuid", lcUid)
        }
        val request: Request = builder
            .post(body)
            .url(signUrl)
            .build()
        // Asynchronous. The method returns before any callback runs.
        httpClient.newCall(request).enqueue(object : Callback {
            // For network-level failures the caller's onFail receives a null message and the
            // IOException, after one hop through MainThreadExecutor.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                MainThreadExecutor.post(Runnable { innerCallback.onFail(null, e) })
                AppLogger.debug("acme api postCommon  " + signUrl + "  onFailure")
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    // Unlike the GET methods, a missing body becomes "" instead of being
                    // dereferenced with !!. The empty string then goes to the parser inside the
                    // try below.
                    val s: String = try { response.body?.string()?:("") } catch (e: IOException) { onFailure(call, e); return }
                    AppLogger.debug("acme api postCommon  " + signUrl + "  onResponse  " + s)
                    // The try covers parsing and the isSuccess check. Any exception is printed,
                    // passed to AppConfig.errorHandler when one is set, and reported to the caller
                    // as "json parse failed" with the exception attached.
                    try {
                        val infoObj: AISubtitleGenTaskResponse? =
                            JsonUtil.fromJson(s, AISubtitleGenTaskResponse::class.java)
                        // A reply that parses but has isSuccess false forwards the server's
                        // message. If JsonUtil returned null, the message is null as well.
                        if (infoObj != null && infoObj.isSuccess) {
                            MainThreadExecutor.post(Runnable { innerCallback.onSuccess(infoObj) })
                        } else {
                            MainThreadExecutor.post(Runnable { innerCallback.onFail(infoObj?.message, null) })
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()

                        AppConfig.errorHandler?.onError(e)
                        MainThreadExecutor.post(Runnable { innerCallback.onFail("json parse failed", e) })
                    }
                } else {
                    // The response is closed before posting; response.message stays readable after
                    // close because it comes from the status line, not the body.
                    response.close()
                    MainThreadExecutor.post(Runnable { innerCallback.onFail(response.message, null) })
                }
            }
        })
    }
}

/**
 * Sends {"code": code} as a signed POST to /exchange and returns the AccountInfo from the reply.
 * For example, code "x1" becomes the body {"code":"x1"}. A stored account token is still required,
 * so with no token the caller gets an immediate synchronous failure.
 */
fun exchangeCode(code: String, callback: HttpResult<in AccountInfo>) {
    // JSONObject escapes the value, so quotes or backslashes in code stay valid JSON.
    val info = JSONObject()
    info.put("code", code)
    val json =  info.toString()

    // Only unwraps data for the caller. Unlike fetchAccountInfo, nothing is saved to
    // AccountManager or VipManager on this path.
    val innerCallback: HttpResult<AccountInfoResponse> = object : HttpResult<AccountInfoResponse> {
        override fun onSuccess(infoObj: AccountInfoResponse) {
            if (infoObj.data != null) {
                callback.onSuccess(infoObj.data!!)
            } else {
                callback.onFail("数据解析失败", null)
            }
        }

        override fun onFail(error: String?, exception: Exception?) {
            callback.onFail(error, exception)
        }
    }

    // The same synchronous token gate as generateSubtitleTask. A failure here never touches the
    // network.
    val accountToken: String? = AccountManager.account?.token
    if (StringUtils.isEmpty(accountToken ?: "")) {
        innerCallback.onFail("accountToken is null")
    } else {
        // The body and the signature below both use json, so they describe the same bytes.
        val body: RequestBody = json.toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())

        // 请求API加签
        val signUrl = UrlSigner.signPost(
            ApiConfig.getApiBaseUrl() + "/exchange",
            json,
            JallarixNative.getApiKey(AppContextHolder.appContext)
        )

        // Header set shared by all signed calls: bearer token, VersionName and User-Client from
        // AppInfoUtils.
        val builder: Request.Builder = Request.Builder()
            .header("Authorization",
                "Bearer " + (AccountManager.account?.token ?: ""))
            .header("VersionName", AppInfoUtils.getVersionName())
            .header("User-Client", AppInfoUtils.getDeviceInfo())

        // LCuid is sent only for an account with a non-empty objectId.
        val lcUid: String = AccountManager.account?.objectId ?: ""
        if (!StringUtils.isEmpty(lcUid)) {
            builder.header("LCuid", lcUid)
        }
        val request: Request = builder
            .post(body)
            .url(signUrl)
            .build()
        // The reply is parsed on the OkHttp thread, and only the parsed result is posted.
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                MainThreadExecutor.post(Runnable { innerCallback.onFail(null, e) })
                AppLogger.debug("acme api postCommon  " + signUrl + "  onFailure")
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    // A missing body is read as "", which then fails or succeeds according to
                    // JsonUtil's handling inside the try.
                    val s: String = try { response.body?.string()?:("") } catch (e: IOException) { onFailure(call, e); return }
                    AppLogger.debug("acme api postCommon  " + signUrl + "  onResponse  " + s)
                    try {
                        val infoObj: AccountInfoResponse? =
                            JsonUtil.fromJson(s, AccountInfoResponse::class.java)
                        // Requires both a non-null parse and isSuccess; anything else forwards the
                        // server's message, which may be null.
                        if (infoObj != null && infoObj.isSuccess) {
                            MainThreadExecutor.post(Runnable { innerCallback.onSuccess(infoObj) })
                        } else {
                            MainThreadExecutor.post(Runnable { innerCallback.onFail(infoObj?.message, null) })
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()

                        AppConfig.errorHandler?.onError(e)
                        // Parse exceptions also go to AppConfig.errorHandler when it is set,
                        // before the caller is told.
                        MainThreadExecutor.post(Runnable { innerCallback.onFail("json parse failed", e) })
                    }
                } else {
                    // Error branch: the body is left unread and closed, and the reason phrase
                    // becomes the message.
                    response.close()
                    MainThreadExecutor.post(Runnable { innerCallback.onFail(response.message, null) })
                }
            }
        })
    }
}

/**
 * 基本信息
 * @param callback
 */
fun getHomeInfo(callback: HttpResult<in HomeInfo>) {
    // Fetches /home with a "languages" query parameter and passes data straight to the caller.
    // There is no token gate, so a signed-out user sends "Bearer " and no LCuid. Delivery takes
    // two hops: onResponse posts the raw string to innerCallback through MainThreadExecutor, and
    // innerCallback parses it there and posts again to homeCallback.
    val paras: MutableMap<String, String> = HashMap()
    // The value comes from LanguageConfig.getSourceLanguage() at the moment of the call, not when
    // the reply arrives.
    paras.put("languages", LanguageConfig.getSourceLanguage())
    // Hands data through with no null check, so the caller receives whatever data holds in a
    // successful reply.
    val homeCallback: HttpResult<HomeInfoResponse> = object : HttpResult<HomeInfoResponse> {
        override fun onSuccess(infoObj: HomeInfoResponse) {
            callback.onSuccess(infoObj.data)
        }

        override fun onFail(error: String?, exception: Exception?) {
            callback.onFail(error, exception)
        }
    }
    // Parses the raw string on whatever thread MainThreadExecutor runs it on, not on OkHttp's
    // thread. Its result is then posted a second time.
    val innerCallback = object : HttpResult<String> {
        override fun onSuccess(s: String) {
            try {
                val infoObj: HomeInfoResponse? = JsonUtil.fromJson(s, HomeInfoResponse::class.java)
                if (infoObj != null && infoObj.isSuccess) {
                    MainThreadExecutor.post(Runnable { homeCallback.onSuccess(infoObj) })
                } else {
                    MainThreadExecutor.post(Runnable { homeCallback.onFail(infoObj?.message, null) })
                }
            } catch (ex: Exception) {
                ex.printStackTrace()

                // A parse exception is reported to AppConfig.errorHandler when present, then
                // turned into "json parse failed".
                AppConfig.errorHandler?.onError(ex)
                MainThreadExecutor.post(Runnable { homeCallback.onFail("json parse failed", ex) })
            }
        }

        // Transport and HTTP failures skip parsing and go straight to homeCallback.
        override fun onFail(error: String?, exception: Exception?) {
            homeCallback.onFail(error, exception)
        }
    }

    // 请求API加签
    val signUrl = UrlSigner.sign(
        UrlParams.appendParams(ApiConfig.getApiBaseUrl() + "/home", paras),
        JallarixNative.getApiKey(AppContextHolder.appContext)
    )

    // signUrl was computed from the URL with the query string already appended, so the signed URL
    // includes the parameters. The same URL is used as-is for the request.
    val builder: Request.Builder = Request.Builder()
        .header("Authorization",
            "Bearer " + ((AccountManager.account?.token) ?: ""))
        .header("VersionName", AppInfoUtils.getVersionName())
        .header("User-Client", AppInfoUtils.getDeviceInfo())

    // LCuid is omitted for an empty objectId, as in every signed call.
    val lcUid: String = AccountManager.account?.objectId ?: ""
    if (!StringUtils.isEmpty(lcUid)) {
        builder.header("LCuid", lcUid)
    }
    val request: Request = builder
        .get()
        .url(signUrl)
        .build()
    // GET calls post the raw body first; parsing and unwrapping happen after that hop.
    httpClient.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            e.printStackTrace()
            MainThreadExecutor.post(Runnable { innerCallback.onFail(null, e) })
            AppLogger.debug("acme api getCommon  " + signUrl + "  onFailure")
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                // The body is taken with !!. A read IOException goes through onFailure, giving the
                // caller a null message.
                val s: String = try { response.body!!.string() } catch (e: IOException) { onFailure(call, e); return }
                AppLogger.debug("acme api getCommon  " + signUrl + "  onResponse  " + s)
                // The raw string is logged in full before it is posted.
                MainThreadExecutor.post(Runnable { innerCallback.onSuccess(s) })
            } else {
                // Closing first frees the connection; response.message is still available for the
                // failure text.
                response.close()
                MainThreadExecutor.post(Runnable { innerCallback.onFail(response.message, null) })
            }
        }
    })
}

/**
 * 获取产品列表
 *
 * @param callback
 */
fun getPointsProducts(callback: HttpResult<in List<PointsProduct>>) {
    // Lists the purchasable point products from /points/productList and returns the data list
    // unchanged. appendParams receives null, so no query parameters are added. There is no token
    // gate.
    val innerCallback: HttpResult<PointsProductResponse> = object : HttpResult<PointsProductResponse> {
        override fun onSuccess(infoObj: PointsProductResponse) {
            callback.onSuccess(infoObj.data)
        }

        override fun onFail(error: String?, exception: Exception?) {
            callback.onFail(error, exception)
        }
    }
    // String stage. It parses the raw body, checks isSuccess, and either forwards the parsed
    // response or the server's message.
    val stringCallback: HttpResult<String> = object : HttpResult<String> {
        override fun onSuccess(s: String) {
            try {
                val infoObj: PointsProductResponse? = JsonUtil.fromJson(s, PointsProductResponse::class.java)
                if (infoObj != null && infoObj.isSuccess) {
                    MainThreadExecutor.post(Runnable { innerCallback.onSuccess(infoObj) })
                } else {
                    MainThreadExecutor.post(Runnable { innerCallback.onFail(infoObj?.message, null) })
                }
            } catch (e: Exception) {
                e.printStackTrace()

                // A parse exception is reported to AppConfig.errorHandler if one is set.
                AppConfig.errorHandler?.onError(e)
                MainThreadExecutor.post(Runnable { innerCallback.onFail("json parse failed", e) })
            }
        }

        // Transport and HTTP failures bypass parsing and go straight to innerCallback.
        override fun onFail(error: String?, exception: Exception?) {
            innerCallback.onFail(error, exception)
        }
    }

    // 请求API加签
    val signUrl = UrlSigner.sign(
        UrlParams.appendParams(ApiConfig.getApiBaseUrl() + "/points/productList", null),
        JallarixNative.getApiKey(AppContextHolder.appContext)
    )

    // Headers are added even without a signed-in account. The token part of Authorization is then
    // empty.
    val builder: Request.Builder = Request.Builder()
        .header("Authorization",
            "Bearer " + ((AccountManager.account?.token) ?: ""))
        .header("VersionName", AppInfoUtils.getVersionName())
        .header("User-Client", AppInfoUtils.getDeviceInfo())

    // LCuid is present only for a non-empty objectId.
    val lcUid: String = AccountManager.account?.objectId ?: ""
    if (!StringUtils.isEmpty(lcUid)) {
        builder.header("LCuid", lcUid)
    }
    val request: Request = builder
        .get()
        .url(signUrl)
        .build()
    // The reply is delivered in two hops, as in getHomeInfo.
    httpClient.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            e.printStackTrace()
            MainThreadExecutor.post(Runnable { stringCallback.onFail(null, e) })
            AppLogger.debug("acme api getCommon  " + signUrl + "  onFailure")
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                // Read failures go through onFailure and reach the caller as onFail(null, e).
                val s: String = try { response.body!!.string() } catch (e: IOException) { onFailure(call, e); return }
                AppLogger.debug("acme api getCommon  " + signUrl + "  onResponse  " + s)
                MainThreadExecutor.post(Runnable { stringCallback.onSuccess(s) })
            } else {
                // On a non-2xx status the body is not read; the reason phrase becomes the error.
                response.close()
                MainThreadExecutor.post(Runnable { stringCallback.onFail(response.message, null) })
            }
        }
    })
}

/**
 * 创建支付任务
 *
 * @param productId
 * @param payChannel
 * @param callback
 */
fun payPointsProduct(productId: Long, payChannel: Int, callback: HttpResult<in PointsResult>) {
    // Starts a points purchase with a signed POST to /points/pay. The body is
    // PayJsonInfo(payChannel, productId) serialised by JsonUtil, so the JSON field names come from
    // that model. If serialisation yields null, the body and signature use "".
    val info = PayJsonInfo(payChannel, productId)
    val json =  (JsonUtil.toJson(info)) ?: ("")
    // Unlike most methods here, a successful reply with null data is reported as onFail(null,
    // null), with no message and no exception. Callers must handle both being null.
    val innerCallback: HttpResult<PointsPayResponse> = object : HttpResult<PointsPayResponse> {
        override fun onSuccess(infoObj: PointsPayResponse) {
            if (infoObj.data != null) {
                callback.onSuccess(infoObj.data!!)
            } else {
                callback.onFail(null, null)
            }
        }

        override fun onFail(error: String?, exception: Exception?) {
            callback.onFail(error, exception)
        }
    }

    // A missing or empty token fails synchronously before any request exists.
    val accountToken: String? = AccountManager.account?.token
    if (StringUtils.isEmpty(accountToken ?: "")) {
        innerCallback.onFail("accountToken is null")
    } else {
        // The body and the signature share the json string.
        val body: RequestBody = json.toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())

        // 请求API加签
        val signUrl = UrlSigner.signPost(
            ApiConfig.getApiBaseUrl() + "/points/pay",
            json,
            JallarixNative.getApiKey(AppContextHolder.appContext)
        )

        // The bearer token is read again here rather than taken from accountToken.
        val builder: Request.Builder = Request.Builder()
            .header("Authorization",
                "Bearer " + (AccountManager.account?.token ?: ""))
            .header("VersionName", AppInfoUtils.getVersionName())
            .header("User-Client", AppInfoUtils.getDeviceInfo())

        // LCuid is sent only for a non-empty objectId.
        val lcUid: String = AccountManager.account?.objectId ?: ""
        if (!StringUtils.isEmpty(lcUid)) {
            builder.header("LCuid", lcUid)
        }
        val request: Request = builder
            .post(body)
            .url(signUrl)
            .build()
        // The reply is parsed on the OkHttp thread, and the result is posted once.
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                MainThreadExecutor.post(Runnable { innerCallback.onFail(null, e) })
                AppLogger.debug("acme api postCommon  " + signUrl + "  onFailure")
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    // A null body becomes "" and is handed to the parser.
                    val s: String = try { response.body?.string()?:("") } catch (e: IOException) { onFailure(call, e); return }
                    AppLogger.debug("acme api postCommon  " + signUrl + "  onResponse  " + s)
                    try {
                        val infoObj: PointsPayResponse? =
                            JsonUtil.fromJson(s, PointsPayResponse::class.java)
                        // The server's message is forwarded when the parse succeeds but isSuccess
                        // is false.
                        if (infoObj != null && infoObj.isSuccess) {
                            MainThreadExecutor.post(Runnable { innerCallback.onSuccess(infoObj) })
                        } else {
                            MainThreadExecutor.post(Runnable { innerCallback.onFail(infoObj?.message, null) })
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A parse exception is reported to AppConfig.errorHandler when set, and
                        // the caller gets "json parse failed".
                        AppConfig.errorHandler?.onError(e)
                        MainThreadExecutor.post(Runnable { innerCallback.onFail("json parse failed", e) })
                    }
                } else {
                    // Non-2xx replies are closed unread and reported with the reason phrase.
                    response.close()
                    MainThreadExecutor.post(Runnable { innerCallback.onFail(response.message, null) })
                }
            }
        })
    }
}

/**
 * 查询用户账户信息
 * @param callback
 */
fun fetchAccountInfo(callback: HttpResult<in AccountInfo>) {
    // 记录发起请求时的账号，防止账号切换后信息错误
    val tag = AccountManager.account?.token ?: ""
    // Reads /account and stores the result. The token is captured in tag before sending, and
    // storage happens only if the account's current token still equals tag. For example, if the
    // request starts with token "A" and the user switches to "B" before the reply, neither the
    // extra info nor the VIP state is written, but the caller still receives the data.
    val innerCallback: HttpResult<AccountInfoResponse> = object : HttpResult<AccountInfoResponse> {
        override fun onSuccess(infoObj: AccountInfoResponse) {
            // isSuccess is checked again even though stringCallback forwards only successful
            // replies. A null data skips all storage but still reaches the callback below.
            if (infoObj.isSuccess && (infoObj.data != null))
            {
                //save the infoObj.data
                val info =  AccountExtraInfo(infoObj.data!!)
                // This guard protects the extra-info write; the VIP writes below repeat the same
                // comparison.
                if (tag == (AccountManager.account?.token ?: "")) {
                    // The stored string is the JSON of AccountExtraInfo built from data. If
                    // serialisation returns null, "" is stored.
                    AccountManager.updateExtraInfo(tag, JsonUtil.toJson(info) ?: "")
                }
                // Only app types 1 and 2 read zalberixVipState, and only type 3 reads
                // jpnVipState. Any other type still saves the extra info but leaves the VIP state
                // unchanged.
                when (DeviceBrandHelper.resolveAppType()) {
                    // resolveAppType() chooses which VIP field applies. A null field leaves
                    // VipManager untouched rather than clearing it.
                    1, 2 -> {
                        if (infoObj.data?.zalberixVipState!=null)
                        {
                            // VipUser is bound to the request-time token tag, not to whatever
                            // account is current.
                            val user = VipUser(infoObj.data?.zalberixVipState!!, tag)
                            // 账号未切换时才更新VIP信息
                            if (tag == (AccountManager.account?.token ?: "")) {
                                VipManager.setVipInfo(user)
                            }
                        }
                    }
                    // Type 3 reads jpnVipState instead of zalberixVipState, under the same null
                    // and account-switch guards.
                    3 -> {
                        if (infoObj.data?.jpnVipState!=null)
                        {
                            val user = VipUser(infoObj.data?.jpnVipState!!, tag)
                            if (tag == (AccountManager.account?.token ?: "")) {
                                VipManager.setVipInfo(user)
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
            // Runs after the storage step on every successful reply and passes data even when it
            // is null.
            callback.onSuccess(infoObj.data)
        }

        override fun onFail(error: String?, exception: Exception?) {
            callback.onFail(error, exception)
        }
    }
    // Parses and filters on isSuccess before innerCallback does the storage.
    val stringCallback: HttpResult<String> = object : HttpResult<String> {
        override fun onSuccess(s: String) {
            try {
                val infoObj: AccountInfoResponse? = JsonUtil.fromJson(s, AccountInfoResponse::class.java)
                if (infoObj != null && infoObj.isSuccess) {
                    MainThreadExecutor.post(Runnable { innerCallback.onSuccess(infoObj) })
                } else {
                    MainThreadExecutor.post(Runnable { innerCallback.onFail(infoObj?.message, null) })
                }
            } catch (e: Exception) {
                e.printStackTrace()

                // A parse exception is reported to AppConfig.errorHandler if present, and then
                // nothing is stored.
                AppConfig.errorHandler?.onError(e)
                MainThreadExecutor.post(Runnable { innerCallback.onFail("json parse failed", e) })
            }
        }

        // Failures skip storage entirely.
        override fun onFail(error: String?, exception: Exception?) {
            innerCallback.onFail(error, exception)
        }
    }

    // With no token the failure passes through stringCallback and innerCallback synchronously, so
    // nothing is stored and no request is sent.
    val accountToken: String? = AccountManager.account?.token
    if (StringUtils.isEmpty(accountToken ?: "")) {
        stringCallback.onFail("accountToken is null")
    } else {
        // 请求API加签
        val signUrl = UrlSigner.sign(
            UrlParams.appendParams(ApiConfig.getApiBaseUrl() + "/account", null),
            JallarixNative.getApiKey(AppContextHolder.appContext)
        )

        // The bearer token is re-read, so it normally equals tag unless the account changed in
        // between.
        val builder: Request.Builder = Request.Builder()
            .header("Authorization",
                "Bearer " + ((AccountManager.account?.token) ?: ""))
            .header("VersionName", AppInfoUtils.getVersionName())
            .header("User-Client", AppInfoUtils.getDeviceInfo())

        // LCuid is added only for a non-empty objectId.
        val lcUid: String = AccountManager.account?.objectId ?: ""
        if (!StringUtils.isEmpty(lcUid)) {
            builder.header("LCuid", lcUid)
        }
        val request: Request = builder
            .get()
            .url(signUrl)
            .build()
        // The reply is delivered in two hops. Parsing and storage run after the MainThreadExecutor
        // hop.
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                MainThreadExecutor.post(Runnable { stringCallback.onFail(null, e) })
                AppLogger.debug("acme api getCommon  " + signUrl + "  onFailure")
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    // A body read error is reported like a network error, through onFailure.
                    val s: String = try { response.body!!.string() } catch (e: IOException) { onFailure(call, e); return }
                    AppLogger.debug("acme api getCommon  " + signUrl + "  onResponse  " + s)
                    MainThreadExecutor.post(Runnable { stringCallback.onSuccess(s) })
                } else {
                    // The response is closed and the reason phrase forwarded; no account data is
                    // touched.
                    response.close()
                    MainThreadExecutor.post(Runnable { stringCallback.onFail(response.message, null) })
                }
            }
        })
    }
}

/**
 * 支付课程
 * @param id 课程id
 * @param payUrl 支付地址，为空时使用默认地址
 * @param payChannel 支付渠道
 * @param callback
 */
fun payCourse(
    id: String,
    payUrl: String?,
    payChannel: Int,
    callback: HttpResult<in VipResult>
) {
    // Pays for a course with a signed JSON POST. payChannel is sent as a string, so id "c9" with
    // channel 3 gives {"id":"c9","payChannel":"3"}.
    val info = JSONObject()
    info.put("id", id)
    info.put("payChannel", payChannel.toString())
    // A null or empty payUrl selects "/course/pay". Any other value is appended to the base URL as
    // given; for example "/vip/pay" yields base + "/vip/pay".
    val path: String = if (payUrl.isNullOrEmpty()) {
        "/course/pay"
    }
    else {
        payUrl
    }
    // The serialised text is used for both the body and the signature.
    val json =  info.toString()
    // A successful reply with null data becomes the fixed parse-failure message.
    val innerCallback: HttpResult<VipPayResponse> = object : HttpResult<VipPayResponse> {
        override fun onSuccess(infoObj: VipPayResponse) {
            if (infoObj.data != null) {
                callback.onSuccess(infoObj.data!!)
            } else {
                callback.onFail("数据解析失败", null)
            }
        }

        override fun onFail(error: String?, exception: Exception?) {
            callback.onFail(error, exception)
        }
    }

    // Checked before the path or URL is used, so a missing token fails synchronously whatever
    // payUrl is.
    val accountToken: String? = AccountManager.account?.token
    if (StringUtils.isEmpty(accountToken ?: "")) {
        innerCallback.onFail("accountToken is null")
    } else {
        // The signature and the body come from the same json string.
        val body: RequestBody = json.toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())

        // 请求API加签
        val signUrl = UrlSigner.signPost(
            ApiConfig.getApiBaseUrl() + path,
            json,
            JallarixNative.getApiKey(AppContextHolder.appContext)
        )

        // Same headers as the other signed calls, with the bearer token re-read from
        // AccountManager.
        val builder: Request.Builder = Request.Builder()
            .header("Authorization",
                "Bearer " + (AccountManager.account?.token ?: ""))
            .header("VersionName", AppInfoUtils.getVersionName())
            .header("User-Client", AppInfoUtils.getDeviceInfo())

        // LCuid is omitted when objectId is missing or empty.
        val lcUid: String = AccountManager.account?.objectId ?: ""
        if (!StringUtils.isEmpty(lcUid)) {
            builder.header("LCuid", lcUid)
        }
        val request: Request = builder
            .post(body)
            .url(signUrl)
            .build()
        // Parsing runs on the OkHttp thread, and only the result is posted.
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                MainThreadExecutor.post(Runnable { innerCallback.onFail(null, e) })
                AppLogger.debug("acme api postCommon  " + signUrl + "  onFailure")
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    // A missing body is treated as "".
                    val s: String = try { response.body?.string()?:("") } catch (e: IOException) { onFailure(call, e); return }
                    AppLogger.debug("acme api postCommon  " + signUrl + "  onResponse  " + s)
                    try {
                        val infoObj: VipPayResponse? =
                            JsonUtil.fromJson(s, VipPayResponse::class.java)
                        // Requires a non-null parse and isSuccess. Otherwise the server's message,
                        // possibly null, is forwarded.
                        if (infoObj != null && infoObj.isSuccess) {
                            MainThreadExecutor.post(Runnable { innerCallback.onSuccess(infoObj) })
                        } else {
                            MainThreadExecutor.post(Runnable { innerCallback.onFail(infoObj?.message, null) })
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A parse exception is reported to AppConfig.errorHandler when set.
                        AppConfig.errorHandler?.onError(e)
                        MainThreadExecutor.post(Runnable { innerCallback.onFail("json parse failed", e) })
                    }
                } else {
                    // Non-2xx replies are closed and reported with the reason phrase.
                    response.close()
                    MainThreadExecutor.post(Runnable { innerCallback.onFail(response.message, null) })
                }
            }
        })
    }
}

/**
 * 获取字幕生成任务列表
 * @param fromIndex
 * @param pageCount
 * @param callback
 */
fun listSubtitleTasks(fromIndex: Int,
    pageCount: Int,
    callback: HttpResult<in ListPage<AISubtitleTaskDetail>>
) {
    // Pages through subtitle-generation tasks at /subtitleGenTask with a signed GET. fromIndex 20
    // and pageCount 10 send taskType=0, from=20, size=10 and sort=id,asc. HashMap iteration order
    // is unspecified, so the parameter order in the URL may vary. There is no token gate.
    val paras: MutableMap<String, String> = HashMap()
    paras.put("taskType", "0")
    paras.put("from", fromIndex.toString())
    paras.put("size", pageCount.toString())
    paras.put("sort", "id,asc")
    // Passes the ListPage from data straight through, with no null check.
    val innerCallback: HttpResult<AISubtitleListResponse> = object : HttpResult<AISubtitleListResponse> {
        override fun onSuccess(infoObj: AISubtitleListResponse) {
            callback.onSuccess(infoObj.data)
        }

        override fun onFail(error: String?, exception: Exception?) {
            callback.onFail(error, exception)
        }
    }
    // Parses on the MainThreadExecutor side and filters on isSuccess.
    val stringCallback: HttpResult<String> = object : HttpResult<String> {
        override fun onSuccess(s: String) {
            try {
                val infoObj: AISubtitleListResponse? = JsonUtil.fromJson(s, AISubtitleListResponse::class.java)
                if (infoObj != null && infoObj.isSuccess) {
                    MainThreadExecutor.post(Runnable { innerCallback.onSuccess(infoObj) })
                } else {
                    MainThreadExecutor.post(Runnable { innerCallback.onFail(infoObj?.message, null) })
                }
            } catch (e: Exception) {
                e.printStackTrace()

                // A parse exception is reported to AppConfig.errorHandler if one is set.
                AppConfig.errorHandler?.onError(e)
                MainThreadExecutor.post(Runnable { innerCallback.onFail("json parse failed", e) })
            }
        }

        override fun onFail(error: String?, exception: Exception?) {
            innerCallback.onFail(error, exception)
        }
    }

    // 请求API加签
    val signUrl = UrlSigner.sign(
        UrlParams.appendParams(ApiConfig.getApiBaseUrl() + "/subtitleGenTask", paras),
        JallarixNative.getApiKey(AppContextHolder.appContext)
    )

    // A signed-out user still sends the request, with an empty bearer token and no LCuid.
    val builder: Request.Builder = Request.Builder()
        .header("Authorization",
            "Bearer " + ((AccountManager.account?.token) ?: ""))
        .header("VersionName", AppInfoUtils.getVersionName())
        .header("User-Client", AppInfoUtils.getDeviceInfo())

    val lcUid: String = AccountManager.account?.objectId ?: ""
    if (!StringUtils.isEmpty(lcUid)) {
        builder.header("LCuid", lcUid)
    }
    val request: Request = builder
        .get()
        .url(signUrl)
        .build()
    // The raw body is posted first; parsing happens in stringCallback.
    httpClient.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            e.printStackTrace()
            MainThreadExecutor.post(Runnable { stringCallback.onFail(null, e) })
            AppLogger.debug("acme api getCommon  " + signUrl + "  onFailure")
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                // A read IOException is routed through onFailure and reported with a null message.
                val s: String = try { response.body!!.string() } catch (e: IOException) { onFailure(call, e); return }
                AppLogger.debug("acme api getCommon  " + signUrl + "  onResponse  " + s)
                MainThreadExecutor.post(Runnable { stringCallback.onSuccess(s) })
            } else {
                // Closed unread, with the reason phrase forwarded.
                response.close()
                MainThreadExecutor.post(Runnable { stringCallback.onFail(response.message, null) })
            }
        }
    })
}

/**
 * 获取字幕生成任务
 * @param taskId    字幕生成任务ID
 * @param callback
 */
fun getSubtitleTask(taskId: Long, callback: HttpResult<in AISubtitleDetailResponse>) {
    // Fetches one task by id from a path built from taskId; for example, 42 gives
    // "/subtitleGenTask/42". No query parameters are added, since appendParams gets null.
    val path = "/subtitleGenTask/$taskId"

    // Passes the whole response object rather than its data, so the caller also sees isSuccess and
    // message.
    val innerCallback: HttpResult<AISubtitleDetailResponse> = object : HttpResult<AISubtitleDetailResponse> {
        override fun onSuccess(infoObj: AISubtitleDetailResponse) {
            callback.onSuccess(infoObj)
        }

        override fun onFail(error: String?, exception: Exception?) {
            callback.onFail(error, exception)
        }
    }
    // Only successful replies reach innerCallback; others carry the server's message.
    val stringCallback: HttpResult<String> = object : HttpResult<String> {
        override fun onSuccess(s: String) {
            try {
                val infoObj: AISubtitleDetailResponse? = JsonUtil.fromJson(s, AISubtitleDetailResponse::class.java)
                if (infoObj != null && infoObj.isSuccess) {
                    MainThreadExecutor.post(Runnable { innerCallback.onSuccess(infoObj) })
                } else {
                    MainThreadExecutor.post(Runnable { innerCallback.onFail(infoObj?.message, null) })
                }
            } catch (e: Exception) {
                e.printStackTrace()

                AppConfig.errorHandler?.onError(e)
                MainThreadExecutor.post(Runnable { innerCallback.onFail("json parse failed", e) })
            }
        }

        override fun onFail(error: String?, exception: Exception?) {
            innerCallback.onFail(error, exception)
        }
    }

    // A missing token fails synchronously through both callback stages.
    val accountToken: String? = AccountManager.account?.token
    if (StringUtils.isEmpty(accountToken ?: "")) {
        stringCallback.onFail("accountToken is null")
    } else {
        // 请求API加签
        val signUrl = UrlSigner.sign(
            UrlParams.appendParams(ApiConfig.getApiBaseUrl() + path, null),
            JallarixNative.getApiKey(AppContextHolder.appContext)
        )

        //获取请求配置
        val builder: Request.Builder = Request.Builder()
            .header("Authorization",
                "Bearer " + ((AccountManager.account?.token) ?: ""))
            .header("VersionName", AppInfoUtils.getVersionName())
            .header("User-Client", AppInfoUtils.getDeviceInfo())

        // LCuid is present only for a non-empty objectId.
        val lcUid: String = AccountManager.account?.objectId ?: ""
        if (!StringUtils.isEmpty(lcUid)) {
            builder.header("LCuid", lcUid)
        }

        val request: Request = builder
            .get()
            .url(signUrl)
            .build()
        // The reply is delivered in two hops, as with the other GET calls.
        httpClient.newCall(request).enqueue(object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                MainThreadExecutor.post(Runnable { stringCallback.onFail(null, e) })
                AppLogger.debug("acme api getCommon  " + signUrl + "  onFailure")
            }
            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    // Read failures reuse onFailure.
                    val s: String = try { response.body!!.string() } catch (e: IOException) { onFailure(call, e); return }
                    AppLogger.debug("acme api getCommon  " + signUrl + "  onResponse  " + s)
                    MainThreadExecutor.post(Runnable { stringCallback.onSuccess(s) })
                } else {
                    // Closed unread, with the reason phrase forwarded.
                    response.close()
                    MainThreadExecutor.post(Runnable { stringCallback.onFail(response.message, null) })
                }
            }
        })
    }
}

/**
 * 查询AI字幕余额
 * @param time    字幕时间
 * @param callback
 */
fun checkSubtitleBalance(time: Int, callback: HttpResult<in AISubtitleCheckInfo>) {
    // Asks /subtitleGenTask/check for balances. The body holds numbers, not strings; time 120
    // gives {"taskType":0,"time":120}. On success, the returned balances are written into the
    // stored account extra info before the caller is told.
    val info = JSONObject()
    info.put("taskType", 0)
    info.put("time", time)
    val json =  info.toString()

    // The storage step below uses the account current when the reply is handled, not the one that
    // sent the request.
    val innerCallback: HttpResult<AISubtitleCheckResponse> = object : HttpResult<AISubtitleCheckResponse> {
        override fun onSuccess(infoObj: AISubtitleCheckResponse) {
            if (infoObj.data != null) {

                // 保存用户信息到本地
                val account = AccountManager.account
                // With no account at that moment, nothing is stored, but the caller still receives
                // data.
                if (account != null) {
                    // If the stored extra info cannot be read back as AccountExtraInfo, a fresh
                    // one is used. Then only the two balance fields below carry values from this
                    // reply.
                    var accountExtraInfo: AccountExtraInfo? = account.parseAccountExtraInfo()
                    if (accountExtraInfo == null) {
                        accountExtraInfo = AccountExtraInfo()
                    }
                    // Both fields are overwritten from the reply, even when the previous stored
                    // values were different.
                    accountExtraInfo.aiSubtitleDuration = infoObj.data!!.aiSubGerBalanceTime
                    accountExtraInfo.points = infoObj.data!!.pointsBalance

                    // Saved under account.token, or "" if that token is null. A null serialisation
                    // is saved as "".
                    AccountManager.updateExtraInfo(account.token ?: "",
                        JsonUtil.toJson(accountExtraInfo) ?: "")
                }

                // The caller is notified after the storage step.
                callback.onSuccess(infoObj.data!!)
            } else {
                callback.onFail("数据解析失败", null)
            }
        }

        override fun onFail(error: String?, exception: Exception?) {
            callback.onFail(error, exception)
        }
    }

    // Without a token the failure is immediate and synchronous, and no extra info changes.
    val accountToken: String? = AccountManager.account?.token
    if (StringUtils.isEmpty(accountToken ?: "")) {
        innerCallback.onFail("accountToken is null")
    } else {
        // The body and the signature share the json string.
        val body: RequestBody = json.toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())

        // 请求API加签
        val signUrl = UrlSigner.signPost(
            ApiConfig.getApiBaseUrl() + "/subtitleGenTask/check",
            json,
            JallarixNative.getApiKey(AppContextHolder.appContext)
        )


        // The bearer token is re-read here, not taken from accountToken.
        val builder: Request.Builder = Request.Builder()
            .header("Authorization",
                "Bearer " + (AccountManager.account?.token ?: ""))
            .header("VersionName", AppInfoUtils.getVersionName())
            .header("User-Client", AppInfoUtils.getDeviceInfo())

        // LCuid is omitted when objectId is empty.
        val lcUid: String = AccountManager.account?.objectId ?: ""
        if (!StringUtils.isEmpty(lcUid)) {
            builder.header("LCuid", lcUid)
        }
        val request: Request = builder
            .post(body)
            .url(signUrl)
            .build()
        // Parsing happens on the OkHttp thread, and the result is posted once.
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                MainThreadExecutor.post(Runnable { innerCallback.onFail(null, e) })
                AppLogger.debug("acme api postCommon  " + signUrl + "  onFailure")
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    // A null body is read as "".
                    val s: String = try { (response.body?.string())?:("") } catch (e: IOException) { onFailure(call, e); return }
                    AppLogger.debug("acme api postCommon  " + signUrl + "  onResponse  " + s)

                    try {
                        val infoObj: AISubtitleCheckResponse? =
                                JsonUtil.fromJson(s, AISubtitleCheckResponse::class.java)
                        // Only a parsed reply with isSuccess true reaches the storage step.
                        if (infoObj != null && infoObj.isSuccess) {
                            MainThreadExecutor.post(Runnable { innerCallback.onSuccess(infoObj) })
                        } else {
                            MainThreadExecutor.post(Runnable { innerCallback.onFail(infoObj?.message, null) })
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()

                        // A parse exception is reported to AppConfig.errorHandler when set.
                        AppConfig.errorHandler?.onError(e)
                        MainThreadExecutor.post(Runnable { innerCallback.onFail("json parse failed", e) })
                    }
                } else {
                    // Closed unread, with the reason phrase forwarded.
                    response.close()
                    MainThreadExecutor.post(Runnable { innerCallback.onFail(response.message, null) })
                }
            }
        })
    }
}

/**
 * 获取待领取字幕列表
 * @param fromIndex
 * @param pageCount
 * @param callback
 */
fun listUnobtainedSubtitles(fromIndex: Int,
    pageCount: Int,
    callback: HttpResult<in ListPage<AISubtitleTaskDetail>>
) {
    // Uses the same parameters and paging as listSubtitleTasks but reads
    // /subtitleGenTask/getUnObtainSubtitle. There is no token gate, so a signed-out call is still
    // sent.
    val paras: MutableMap<String, String> = HashMap()
    paras.put("taskType", "0")
    paras.put("from", fromIndex.toString())
    paras.put("size", pageCount.toString())
    paras.put("sort", "id,asc")
    // Passes the ListPage data on unchanged.
    val innerCallback: HttpResult<AISubtitleListResponse> = object : HttpResult<AISubtitleListResponse> {
        override fun onSuccess(infoObj: AISubtitleListResponse) {
            callback.onSuccess(infoObj.data)
        }

        override fun onFail(error: String?, exception: Exception?) {
            callback.onFail(error, exception)
        }
    }
    // Parses after the MainThreadExecutor hop and filters on isSuccess.
    val stringCallback: HttpResult<String> = object : HttpResult<String> {
        override fun onSuccess(s: String) {
            try {
                val infoObj: AISubtitleListResponse? = JsonUtil.fromJson(s, AISubtitleListResponse::class.java)
                if (infoObj != null && infoObj.isSuccess) {
                    MainThreadExecutor.post(Runnable { innerCallback.onSuccess(infoObj) })
                } else {
                    MainThreadExecutor.post(Runnable { innerCallback.onFail(infoObj?.message, null) })
                }
            } catch (e: Exception) {
                e.printStackTrace()

                // A parse exception is reported to AppConfig.errorHandler if present.
                AppConfig.errorHandler?.onError(e)
                MainThreadExecutor.post(Runnable { innerCallback.onFail("json parse failed", e) })
            }
        }

        override fun onFail(error: String?, exception: Exception?) {
            innerCallback.onFail(error, exception)
        }
    }

    // 请求API加签
    val signUrl = UrlSigner.sign(
        UrlParams.appendParams(ApiConfig.getApiBaseUrl() + "/subtitleGenTask/getUnObtainSubtitle", paras),
        JallarixNative.getApiKey(AppContextHolder.appContext)
    )

    // A signed-out user sends an empty bearer token.
    val builder: Request.Builder = Request.Builder()
        .header("Authorization",
            "Bearer " + ((AccountManager.account?.token) ?: ""))
        .header("VersionName", AppInfoUtils.getVersionName())
        .header("User-Client", AppInfoUtils.getDeviceInfo())

    // LCuid is added only for a non-empty objectId.
    val lcUid: String = AccountManager.account?.objectId ?: ""
    if (!StringUtils.isEmpty(lcUid)) {
        builder.header("LCuid", lcUid)
    }
    val request: Request = builder
        .get()
        .url(signUrl)
        .build()
    // The raw body is posted, then parsed in stringCallback.
    httpClient.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            e.printStackTrace()
            MainThreadExecutor.post(Runnable { stringCallback.onFail(null, e) })
            AppLogger.debug("acme api getCommon  " + signUrl + "  onFailure")
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                // A read IOException is reported through onFailure.
                val s: String = try { response.body!!.string() } catch (e: IOException) { onFailure(call, e); return }
                AppLogger.debug("acme api getCommon  " + signUrl + "  onResponse  " + s)
                MainThreadExecutor.post(Runnable { stringCallback.onSuccess(s) })
            } else {
                // Closed unread, with the reason phrase forwarded.
                response.close()
                MainThreadExecutor.post(Runnable { stringCallback.onFail(response.message, null) })
            }
        }
    })
}

/**
 * 赠送借点
 * @param points
 * @param callback
 */
fun givePoints(points: Int, callback: HttpResult<in GivePointResult>) {
    // Sends GivePointRequest(points), serialised by JsonUtil, as a signed POST to /points/give. A
    // null serialisation sends and signs "".
    val info: GivePointRequest = GivePointRequest(points)
    val json =  (JsonUtil.toJson(info)) ?: ("")
    val innerCallback: HttpResult<GivePointResponse> = object : HttpResult<GivePointResponse> {
        override fun onSuccess(infoObj: GivePointResponse) {
            // The caller is notified first, with data even when it is null; the balance upload
            // follows.
            callback.onSuccess(infoObj.data)
            // Only uploadPoints runs here, and only when the reply carries a pointsBalance.
            // PointsManager.setPoints is not called on this path, unlike in purchaseMedia.
            if (infoObj.data?.pointsBalance != null) {
                PointsManager.uploadPoints(infoObj.data?.pointsBalance!!)
            }
        }

        override fun onFail(error: String?, exception: Exception?) {
            callback.onFail(error, exception)
        }
    }

    // A missing token fails synchronously, and no upload happens.
    val accountToken: String? = AccountManager.account?.token
    if (StringUtils.isEmpty(accountToken ?: "")) {
        innerCallback.onFail("accountToken is null")
    } else {
        // The body and the signature share the json string.
        val body: RequestBody = json.toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())

        // 请求API加签
        val signUrl = UrlSigner.signPost(
            ApiConfig.getApiBaseUrl() + "/points/give",
            json,
            JallarixNative.getApiKey(AppContextHolder.appContext)
        )

        // The bearer token is re-read from AccountManager.
        val builder: Request.Builder = Request.Builder()
            .header("Authorization",
                "Bearer " + (AccountManager.account?.token ?: ""))
            .header("VersionName", AppInfoUtils.getVersionName())
            .header("User-Client", AppInfoUtils.getDeviceInfo())

        // LCuid is sent only for a non-empty objectId.
        val lcUid: String = AccountManager.account?.objectId ?: ""
        if (!StringUtils.isEmpty(lcUid)) {
            builder.header("LCuid", lcUid)
        }
        val request: Request = builder
            .post(body)
            .url(signUrl)
            .build()
        // Parsing happens on the OkHttp thread before the result is posted.
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                MainThreadExecutor.post(Runnable { innerCallback.onFail(null, e) })
                AppLogger.debug("acme api postCommon  " + signUrl + "  onFailure")
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    // A missing body becomes "".
                    val s: String = try { response.body?.string()?:("") } catch (e: IOException) { onFailure(call, e); return }
                    AppLogger.debug("acme api postCommon  " + signUrl + "  onResponse  " + s)
                    try {
                        val infoObj: GivePointResponse? =
                            JsonUtil.fromJson(s, GivePointResponse::class.java)
                        // Only isSuccess replies reach the upload step.
                        if (infoObj != null && infoObj.isSuccess) {
                            MainThreadExecutor.post(Runnable { innerCallback.onSuccess(infoObj) })
                        } else {
                            MainThreadExecutor.post(Runnable { innerCallback.onFail(infoObj?.message, null) })
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A parse exception is reported to AppConfig.errorHandler if set.
                        AppConfig.errorHandler?.onError(e)
                        MainThreadExecutor.post(Runnable { innerCallback.onFail("json parse failed", e) })
                    }
                } else {
                    // Closed unread, with the reason phrase forwarded.
                    response.close()
                    MainThreadExecutor.post(Runnable { innerCallback.onFail(response.message, null) })
                }
            }
        })
    }
}

/**
 * 获取借点消费记录
 *
 * @param fromIndex
 * @param pageCount
 * @param callback
 */
fun listPointsConsumeRecords(fromIndex: Int, pageCount: Int, callback: HttpResult<in List<PointsConsumeRecord>>) {
    // Pages the points consumption history at /points/consumeRecord with from and size parameters;
    // fromIndex 0 and pageCount 20 send from=0 and size=20. Unlike the subtitle lists, a token is
    // required.
    val paras: MutableMap<String, String> = HashMap()
    paras.put("from", fromIndex.toString())
    paras.put("size", pageCount.toString())
    // Passes the data list through unchanged.
    val innerCallback: HttpResult<PointsConsumeRecordResponse> = object : HttpResult<PointsConsumeRecordResponse> {
        override fun onSuccess(infoObj: PointsConsumeRecordResponse) {
            callback.onSuccess(infoObj.data)
        }

        override fun onFail(error: String?, exception: Exception?) {
            callback.onFail(error, exception)
        }
    }
    // Parses after the hop and filters on isSuccess.
    val stringCallback: HttpResult<String> = object : HttpResult<String> {
        override fun onSuccess(s: String) {
            try {
                val infoObj: PointsConsumeRecordResponse? =
                    JsonUtil.fromJson(s, PointsConsumeRecordResponse::class.java)
                if (infoObj != null && infoObj.isSuccess) {
                    MainThreadExecutor.post(Runnable { innerCallback.onSuccess(infoObj) })
                } else {
                    MainThreadExecutor.post(Runnable { innerCallback.onFail(infoObj?.message, null) })
                }
            } catch (e: Exception) {
                e.printStackTrace()

                // A parse exception is reported to AppConfig.errorHandler when present.
                AppConfig.errorHandler?.onError(e)
                MainThreadExecutor.post(Runnable { innerCallback.onFail("json parse failed", e) })
            }
        }

        override fun onFail(error: String?, exception: Exception?) {
            innerCallback.onFail(error, exception)
        }
    }

    // A missing token fails synchronously through both callback stages.
    val accountToken: String? = AccountManager.account?.token
    if (StringUtils.isEmpty(accountToken ?: "")) {
        stringCallback.onFail("accountToken is null")
    } else {
        // 请求API加签
        val signUrl = UrlSigner.sign(
            UrlParams.appendParams(ApiConfig.getApiBaseUrl() + "/points/consumeRecord", paras),
            JallarixNative.getApiKey(AppContextHolder.appContext)
        )

        // The query was appended before signing, so from and size are part of the signed URL.
        val builder: Request.Builder = Request.Builder()
            .header("Authorization",
                "Bearer " + ((AccountManager.account?.token) ?: ""))
            .header("VersionName", AppInfoUtils.getVersionName())
            .header("User-Client", AppInfoUtils.getDeviceInfo())

        // LCuid is omitted for an empty objectId.
        val lcUid: String = AccountManager.account?.objectId ?: ""
        if (!StringUtils.isEmpty(lcUid)) {
            builder.header("LCuid", lcUid)
        }
        val request: Request = builder
            .get()
            .url(signUrl)
            .build()
        // The reply is delivered in two hops.
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                MainThreadExecutor.post(Runnable { stringCallback.onFail(null, e) })
                AppLogger.debug("acme api getCommon  " + signUrl + "  onFailure")
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    // A read IOException goes through onFailure.
                    val s: String = try { response.body!!.string() } catch (e: IOException) { onFailure(call, e); return }
                    AppLogger.debug("acme api getCommon  " + signUrl + "  onResponse  " + s)
                    MainThreadExecutor.post(Runnable { stringCallback.onSuccess(s) })
                } else {
                    // Closed unread, with the reason phrase forwarded.
                    response.close()
                    MainThreadExecutor.post(Runnable { stringCallback.onFail(response.message, null) })
                }
            }
        })
    }
}

/**
 * 获取借点充值记录
 *
 * @param fromIndex
 * @param pageCount
 * @param callback
 */
fun listPointsChargeRecords(fromIndex: Int, pageCount: Int, callback: HttpResult<in List<PointsChargeRecord>>) {
    // Same flow as listPointsConsumeRecords, but against /points/chargeRecord for the charge
    // history.
    val paras: MutableMap<String, String> = HashMap()
    paras.put("from", fromIndex.toString())
    paras.put("size", pageCount.toString())
    // Passes the data list through unchanged.
    val innerCallback: HttpResult<PointsChargeRecordResponse> = object : HttpResult<PointsChargeRecordResponse> {
        override fun onSuccess(infoObj: PointsChargeRecordResponse) {
            callback.onSuccess(infoObj.data)
        }

        override fun onFail(error: String?, exception: Exception?) {
            callback.onFail(error, exception)
        }
    }
    // Parses after the hop and filters on isSuccess.
    val stringCallback: HttpResult<String> = object : HttpResult<String> {
        override fun onSuccess(s: String) {
            try {
                val infoObj: PointsChargeRecordResponse? =
                    JsonUtil.fromJson(s, PointsChargeRecordResponse::class.java)
                if (infoObj != null && infoObj.isSuccess) {
                    MainThreadExecutor.post(Runnable { innerCallback.onSuccess(infoObj) })
                } else {
                    MainThreadExecutor.post(Runnable { innerCallback.onFail(infoObj?.message, null) })
                }
            } catch (e: Exception) {
                e.printStackTrace()

                // A parse exception is reported to AppConfig.errorHandler when set.
                AppConfig.errorHandler?.onError(e)
                MainThreadExecutor.post(Runnable { innerCallback.onFail("json parse failed", e) })
            }
        }

        override fun onFail(error: String?, exception: Exception?) {
            innerCallback.onFail(error, exception)
        }
    }

    // A missing token fails synchronously.
    val accountToken: String? = AccountManager.account?.token
    if (StringUtils.isEmpty(accountToken ?: "")) {
        stringCallback.onFail("accountToken is null")
    } else {
        // 请求API加签
        val signUrl = UrlSigner.sign(
            UrlParams.appendParams(ApiConfig.getApiBaseUrl() + "/points/chargeRecord", paras),
            JallarixNative.getApiKey(AppContextHolder.appContext)
        )

        // Headers match the other signed calls.
        val builder: Request.Builder = Request.Builder()
            .header("Authorization",
                "Bearer " + ((AccountManager.account?.token) ?: ""))
            .header("VersionName", AppInfoUtils.getVersionName())
            .header("User-Client", AppInfoUtils.getDeviceInfo())

        // LCuid is added only for a non-empty objectId.
        val lcUid: String = AccountManager.account?.objectId ?: ""
        if (!StringUtils.isEmpty(lcUid)) {
            builder.header("LCuid", lcUid)
        }
        val request: Request = builder
            .get()
            .url(signUrl)
            .build()
        // The raw body is posted, then parsed.
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                MainThreadExecutor.post(Runnable { stringCallback.onFail(null, e) })
                AppLogger.debug("acme api getCommon  " + signUrl + "  onFailure")
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    // A body read failure is reported like a network failure.
                    val s: String = try { response.body!!.string() } catch (e: IOException) { onFailure(call, e); return }
                    AppLogger.debug("acme api getCommon  " + signUrl + "  onResponse  " + s)
                    MainThreadExecutor.post(Runnable { stringCallback.onSuccess(s) })
                } else {
                    // Closed unread, with the reason phrase forwarded.
                    response.close()
                    MainThreadExecutor.post(Runnable { stringCallback.onFail(response.message, null) })
                }
            }
        })
    }
}

/**
 * 购买课程
 *
 * @param mediaId 课程id
 * @param callback
 */
fun purchaseMedia(mediaId: String, callback: HttpResult<in PurchaseMediaResponse>) {
    // isVip is worked out now by VipNative from the app context and channel, and sent with the
    // media id. The key is "mediaID", with that casing, so the body is
    // {"isVip":...,"mediaID":"<id>"}.
    val info = JSONObject()
    info.put("isVip", VipNative.isVip(AppContextHolder.appContext, AppEnvironment.getChannel()))
    info.put("mediaID", mediaId)

    val json =  info.toString()

    // After a successful reply, this marks the purchase locally and updates points. It then tells
    // the caller and posts EventKannMediaPurchase, in that order.
    val innerCallback: HttpResult<PurchaseMediaResponse> = object : HttpResult<PurchaseMediaResponse> {
        override fun onSuccess(infoObj: PurchaseMediaResponse) {
            // isSuccess was already checked before posting. A null data therefore skips the cache
            // and points updates but not the callback or the event.
            if (infoObj.isSuccess && infoObj.data != null) {
                MediaPurchaseCache.markPurchased(mediaId)
                if (infoObj.data!!.pointsBalance != null) {
                    // setPoints and uploadPoints get the same balance, and only when the reply
                    // includes one.
                    PointsManager.setPoints(infoObj.data!!.pointsBalance!!)
                    PointsManager.uploadPoints(infoObj.data!!.pointsBalance!!)
                }
            }
            // The caller gets the full response, not just data.
            callback.onSuccess(infoObj)

            // Posted after the callback on every successful reply. Failures and the token gate
            // never post it.
            EventBusHelper.postEvent(EventKannMediaPurchase(mediaId))
        }

        override fun onFail(error: String?, exception: Exception?) {
            callback.onFail(error, exception)
        }
    }

    // A missing token fails synchronously; no cache change and no event.
    val accountToken: String? = AccountManager.account?.token
    if (StringUtils.isEmpty(accountToken ?: "")) {
        innerCallback.onFail("accountToken is null")
    } else {
        // The body and the signature share the json string.
        val body: RequestBody = json.toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())

        val signUrl = UrlSigner.signPost(
            ApiConfig.getApiBaseUrl() + "/buy",
            json,
            JallarixNative.getApiKey(AppContextHolder.appContext)
        )

        // The bearer token is re-read from AccountManager.
        val builder: Request.Builder = Request.Builder()
            .header("Authorization",
                "Bearer " + (AccountManager.account?.token ?: ""))
            .header("VersionName", AppInfoUtils.getVersionName())
            .header("User-Client", AppInfoUtils.getDeviceInfo())

        // LCuid is omitted for an empty objectId.
        val lcUid: String = AccountManager.account?.objectId ?: ""
        if (!StringUtils.isEmpty(lcUid)) {
            builder.header("LCuid", lcUid)
        }
        val request: Request = builder
            .post(body)
            .url(signUrl)
            .build()
        // Parsing happens on the OkHttp thread, and the result is posted once.
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                MainThreadExecutor.post(Runnable { innerCallback.onFail(null, e) })
                AppLogger.debug("acme api postCommon  " + signUrl + "  onFailure")
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    // A missing body becomes "".
                    val s: String = try { (response.body?.string())?:("") } catch (e: IOException) { onFailure(call, e); return }
                    AppLogger.debug("acme api postCommon  " + signUrl + "  onResponse  " + s)
                    try {
                        val infoObj: PurchaseMediaResponse? =
                                JsonUtil.fromJson(s, PurchaseMediaResponse::class.java)
                        // Only isSuccess replies reach the cache, points and event steps.
                        if (infoObj != null && infoObj.isSuccess) {
                            MainThreadExecutor.post(Runnable { innerCallback.onSuccess(infoObj) })
                        } else {
                            MainThreadExecutor.post(Runnable { innerCallback.onFail(infoObj?.message, null) })
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()

                        // A parse exception is reported to AppConfig.errorHandler if present.
                        AppConfig.errorHandler?.onError(e)
                        MainThreadExecutor.post(Runnable { innerCallback.onFail("json parse failed", e) })
                    }
                } else {
                    // Closed unread, with the reason phrase forwarded.
                    response.close()
                    MainThreadExecutor.post(Runnable { innerCallback.onFail(response.message, null) })
                }
            }
        })
    }
}


/**
 * 同步查询课程是否已购买
 */
fun getMediaPurchaseStatus(mediaId: String): MediaPurchaseResponse? {
    // Synchronous: it blocks the calling thread until /media/isPurchased answers. Local failures
    // come back as a MediaPurchaseResponse, not as an exception. Those replies are made by
    // serialising a BaseResponseInfo error and parsing it into MediaPurchaseResponse, so the
    // caller reads isSuccess and message in the same shape.
    val paras: MutableMap<String, String> = HashMap()
    paras.put("id", mediaId)
    val accountToken: String? = AccountManager.account?.token
    if (StringUtils.isEmpty((accountToken ?: ""))) {
        // With no token, no request is made and the error response is returned directly.
        val responseInfo: BaseResponseInfo =
            BaseResponseInfo.newErrorResponseInfo("accountToken is null")
        return JsonUtil.fromJson(JsonUtil.toJson(responseInfo), MediaPurchaseResponse::class.java)
    }

    // 请求API加签
    val signUrl = UrlSigner.sign(
        UrlParams.appendParams(ApiConfig.getApiBaseUrl() + "/media/isPurchased", paras),
        JallarixNative.getApiKey(AppContextHolder.appContext)
    )

    // The same headers as the asynchronous calls are used.
    val builder: Request.Builder = Request.Builder()
        .header("Authorization",
            "Bearer " + ((AccountManager.account?.token) ?: ""))
        .header("VersionName", AppInfoUtils.getVersionName())
        .header("User-Client", AppInfoUtils.getDeviceInfo())

    // LCuid is sent only for a non-empty objectId.
    val lcUid: String = AccountManager.account?.objectId ?: ""
    if (!StringUtils.isEmpty(lcUid)) {
        builder.header("LCuid", lcUid)
    }
    val request: Request = builder
        .get()
        .url(signUrl)
        .build()

    // execute() runs the call on this thread. Its IOException is not caught here and reaches the
    // caller.
    val response: Response = httpClient.newCall(request).execute()
    return if (response.isSuccessful) {
        // string() reads the whole body and closes it.
        val s: String = response.body!!.string()
        AppLogger.debug("acme api getCommon  " + signUrl + "  onResponse  " + s)
        try {
            // The parsed response is returned whether or not isSuccess is true; the caller must
            // check it.
            JsonUtil.fromJson(s, MediaPurchaseResponse::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            // A parse exception is reported to AppConfig.errorHandler, then turned into a "json
            // parse failed" response.
            AppConfig.errorHandler?.onError(e)
            JsonUtil.fromJson(
                JsonUtil.toJson(BaseResponseInfo.newErrorResponseInfo("json parse failed")),
                MediaPurchaseResponse::class.java
            )
        }
    } else {
        // Closed unread. The reason phrase becomes the message of the error response.
        response.close()
        JsonUtil.fromJson(
            JsonUtil.toJson(BaseResponseInfo.newErrorResponseInfo(response.message)),
            MediaPurchaseResponse::class.java
        )
    }
}

/**
 * 获得课程是否解锁
 *
 * @param mediaId 课程id
 * @param callback
 */
fun checkMediaPurchased(mediaId: String, callback: HttpResult<in Boolean>) {
    // Asynchronous form of getMediaPurchaseStatus with the same endpoint and id parameter. The
    // caller gets only a Boolean, produced by NumberUtils.isTrue from data.
    val paras: MutableMap<String, String> = HashMap()
    paras.put("id", mediaId)

    // Converts data into the Boolean the caller receives.
    val innerCallback: HttpResult<MediaPurchaseResponse> =
        object : HttpResult<MediaPurchaseResponse> {
            override fun onSuccess(infoObj: MediaPurchaseResponse) {
                callback.onSuccess(NumberUtils.isTrue(infoObj.data))
            }

            override fun onFail(error: String?, exception: Exception?) {
                callback.onFail(error, exception)
            }
        }
    // Parses after the hop and filters on isSuccess. Replies that are not successful never reach
    // the Boolean conversion.
    val stringCallback: HttpResult<String> = object : HttpResult<String> {
        override fun onSuccess(s: String) {
            try {
                val infoObj: MediaPurchaseResponse? = JsonUtil.fromJson(s, MediaPurchaseResponse::class.java)
                if (infoObj != null && infoObj.isSuccess) {
                    MainThreadExecutor.post(Runnable { innerCallback.onSuccess(infoObj) })
                } else {
                    MainThreadExecutor.post(Runnable { innerCallback.onFail(infoObj?.message, null) })
                }
            } catch (e: Exception) {
                e.printStackTrace()

                // A parse exception is reported to AppConfig.errorHandler if set.
                AppConfig.errorHandler?.onError(e)
                MainThreadExecutor.post(Runnable { innerCallback.onFail("json parse failed", e) })
            }
        }

        override fun onFail(error: String?, exception: Exception?) {
            innerCallback.onFail(error, exception)
        }
    }

    // A missing token fails synchronously, so the caller gets onFail rather than false.
    val accountToken: String? = AccountManager.account?.token
    if (StringUtils.isEmpty(accountToken ?: "")) {
        stringCallback.onFail("accountToken is null")
    } else {
        // 请求API加签
        val signUrl = UrlSigner.sign(
            UrlParams.appendParams(ApiConfig.getApiBaseUrl() + "/media/isPurchased", paras),
            JallarixNative.getApiKey(AppContextHolder.appContext)
        )

        // Headers match the other signed calls.
        val builder: Request.Builder = Request.Builder()
            .header("Authorization",
                "Bearer " + ((AccountManager.account?.token) ?: ""))
            .header("VersionName", AppInfoUtils.getVersionName())
            .header("User-Client", AppInfoUtils.getDeviceInfo())

        // LCuid is added only for a non-empty objectId.
        val lcUid: String = AccountManager.account?.objectId ?: ""
        if (!StringUtils.isEmpty(lcUid)) {
            builder.header("LCuid", lcUid)
        }
        val request: Request = builder
            .get()
            .url(signUrl)
            .build()
        // The reply is delivered in two hops.
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                MainThreadExecutor.post(Runnable { stringCallback.onFail(null, e) })
                AppLogger.debug("acme api getCommon  " + signUrl + "  onFailure")
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    // A read IOException goes through onFailure.
                    val s: String = try { response.body!!.string() } catch (e: IOException) { onFailure(call, e); return }
                    AppLogger.debug("acme api getCommon  " + signUrl + "  onResponse  " + s)
                    MainThreadExecutor.post(Runnable { stringCallback.onSuccess(s) })
                } else {
                    // Closed unread, with the reason phrase forwarded.
                    response.close()
                    MainThreadExecutor.post(Runnable { stringCallback.onFail(response.message, null) })
                }
            }
        })
    }
}

/**
 * 获取Ted源地址
 * @param tedVidioUrl
 * @param callback
 */
fun getTedSource(tedVidioUrl: String, callback: HttpResult<in TedSource>) {
    // The URL is encoded as in parseBilibiliVideo, but this call goes through the signed main API
    // with the usual headers and the isSuccess check. There is no token gate. A successful reply
    // with null data becomes the fixed parse-failure message.
    val paras: MutableMap<String, String> = HashMap()
    paras.put("url",  URLEncoder.encode(tedVidioUrl))
    // Unwraps data, or fails when it is null.
    val result: HttpResult<TedSourceResponse> = object : HttpResult<TedSourceResponse> {
        override fun onSuccess(infoObj: TedSourceResponse) {
            if (infoObj.data != null) {
                callback.onSuccess(infoObj.data!!)
            } else {
                callback.onFail("数据解析失败", null)
            }
        }

        override fun onFail(error: String?, exception: Exception?) {
            callback.onFail(error, exception)
        }
    }
    // String stage. It parses after the MainThreadExecutor hop and forwards to result.
    val innerCallback: HttpResult<String> = object : HttpResult<String> {
        override fun onSuccess(s: String) {
            try {
                val infoObj: TedSourceResponse? = JsonUtil.fromJson(s, TedSourceResponse::class.java)
                if (infoObj != null && infoObj.isSuccess) {
                    MainThreadExecutor.post(Runnable { result.onSuccess(infoObj) })
                } else {
                    MainThreadExecutor.post(Runnable { result.onFail(infoObj?.message, null) })
                }
            } catch (e: Exception) {
                e.printStackTrace()

                // A parse exception is reported to AppConfig.errorHandler when present.
                AppConfig.errorHandler?.onError(e)
                MainThreadExecutor.post(Runnable { result.onFail("json parse failed", e) })
            }
        }

        override fun onFail(error: String?, exception: Exception?) {
            result.onFail(error, exception)
        }
    }

    // 请求API加签
    val signUrl = UrlSigner.sign(
        UrlParams.appendParams(ApiConfig.getApiBaseUrl() + "/gettedsource", paras),
        JallarixNative.getApiKey(AppContextHolder.appContext)
    )

    // A signed-out user sends an empty bearer token.
    val builder: Request.Builder = Request.Builder()
        .header("Authorization",
            "Bearer " + ((AccountManager.account?.token) ?: ""))
        .header("VersionName", AppInfoUtils.getVersionName())
        .header("User-Client", AppInfoUtils.getDeviceInfo())

    // LCuid is omitted for an empty objectId.
    val lcUid: String = AccountManager.account?.objectId ?: ""
    if (!StringUtils.isEmpty(lcUid)) {
        builder.header("LCuid", lcUid)
    }
    val request: Request = builder
        .get()
        .url(signUrl)
        .build()
    // The raw body is posted, then parsed in innerCallback.
    httpClient.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            e.printStackTrace()
            MainThreadExecutor.post(Runnable { innerCallback.onFail(null, e) })
            AppLogger.debug("acme api getCommon  " + signUrl + "  onFailure")
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                // A read IOException is reported through onFailure.
                val s: String = try { response.body!!.string() } catch (e: IOException) { onFailure(call, e); return }
                AppLogger.debug("acme api getCommon  " + signUrl + "  onResponse  " + s)
                MainThreadExecutor.post(Runnable { innerCallback.onSuccess(s) })
            } else {
                // Closed unread, with the reason phrase forwarded.
                response.close()
                MainThreadExecutor.post(Runnable { innerCallback.onFail(response.message, null) })
            }
        }
    })
}

/**
 * 获取课程信息
 * @param mediaId
 * @param callback
 */
fun getMediaInfo(mediaId: String, callback: HttpResult<in KannMediaInfo>) {
    // Looks up one item at /media with an id parameter and passes data on without a null check.
    // There is no token gate.
    val paras: MutableMap<String, String> = HashMap()
    paras.put("id", mediaId)
    val result: HttpResult<KannMediaInfoResponse> =
        object : HttpResult<KannMediaInfoResponse> {
            override fun onSuccess(infoObj: KannMediaInfoResponse) {
                callback.onSuccess(infoObj.data)
            }

            override fun onFail(error: String?, exception: Exception?) {
                callback.onFail(error, exception)
            }
        }
    // Parses after the hop. Only isSuccess replies reach result.
    val innerCallback: HttpResult<String> = object : HttpResult<String> {
        override fun onSuccess(s: String) {
            try {
                val infoObj: KannMediaInfoResponse? =
                    JsonUtil.fromJson(s, KannMediaInfoResponse::class.java)
                if (infoObj != null && infoObj.isSuccess) {
                    MainThreadExecutor.post(Runnable { result.onSuccess(infoObj) })
                } else {
                    MainThreadExecutor.post(Runnable { result.onFail(infoObj?.message, null) })
                }
            } catch (ex: Exception) {
                ex.printStackTrace()

                // A parse exception is reported to AppConfig.errorHandler if set.
                AppConfig.errorHandler?.onError(ex)
                MainThreadExecutor.post(Runnable { result.onFail("json parse failed", ex) })
            }
        }

        override fun onFail(error: String?, exception: Exception?) {
            result.onFail(error, exception)
        }
    }

    // 请求API加签
    val signUrl = UrlSigner.sign(
        UrlParams.appendParams(ApiConfig.getApiBaseUrl() + "/media", paras),
        JallarixNative.getApiKey(AppContextHolder.appContext)
    )

    // The query was attached before signing.
    val builder: Request.Builder = Request.Builder()
        .header("Authorization",
            "Bearer " + ((AccountManager.account?.token) ?: ""))
        .header("VersionName", AppInfoUtils.getVersionName())
        .header("User-Client", AppInfoUtils.getDeviceInfo())

    // LCuid is sent only for a non-empty objectId.
    val lcUid: String = AccountManager.account?.objectId ?: ""
    if (!StringUtils.isEmpty(lcUid)) {
        builder.header("LCuid", lcUid)
    }
    val request: Request = builder
        .get()
        .url(signUrl)
        .build()
    // The reply is delivered in two hops.
    httpClient.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            e.printStackTrace()
            MainThreadExecutor.post(Runnable { innerCallback.onFail(null, e) })
            AppLogger.debug("acme api getCommon  " + signUrl + "  onFailure")
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                // A read failure goes through onFailure.
                val s: String = try { response.body!!.string() } catch (e: IOException) { onFailure(call, e); return }
                AppLogger.debug("acme api getCommon  " + signUrl + "  onResponse  " + s)
                MainThreadExecutor.post(Runnable { innerCallback.onSuccess(s) })
            } else {
                // Closed unread, with the reason phrase forwarded.
                response.close()
                MainThreadExecutor.post(Runnable { innerCallback.onFail(response.message, null) })
            }
        }
    })
}

/**
 * 电视剧课程信息（同步请求）
 * @param episodeIds
 * @return
 */
fun getMediaEpisodes(episodeIds: List<String>): MediaEpisodeListResponse? {
    // Synchronous: it blocks until /media/episode answers. There is no token gate. The ids are
    // joined into a single "ids" parameter, so ["e1","e2","e3"] becomes "e1,e2,e3".
    val paras: MutableMap<String, String> = HashMap()
    // The fully qualified app.utils2.StringUtils is a different class from the imported
    // util.StringUtils used for emptiness checks elsewhere in this object.
    paras.put("ids", app.utils2.StringUtils.joinWithSeparator(episodeIds, ","))

    // 请求API加签
    val signUrl = UrlSigner.sign(
        UrlParams.appendParams(ApiConfig.getApiBaseUrl() + "/media/episode", paras),
        JallarixNative.getApiKey(AppContextHolder.appContext)
    )

    // A signed-out user sends an empty bearer token.
    val builder: Request.Builder = Request.Builder()
        .header("Authorization",
            "Bearer " + ((AccountManager.account?.token) ?: ""))
        .header("VersionName", AppInfoUtils.getVersionName())
        .header("User-Client", AppInfoUtils.getDeviceInfo())

    // LCuid is omitted for an empty objectId.
    val lcUid: String = AccountManager.account?.objectId ?: ""
    if (!StringUtils.isEmpty(lcUid)) {
        builder.header("LCuid", lcUid)
    }
    val request: Request = builder
        .get()
        .url(signUrl)
        .build()
    // The IOException from execute() is not caught here.
    val response: Response = httpClient.newCall(request).execute()
    return if (response.isSuccessful) {
        // string() reads the body and closes it.
        val s: String = response.body!!.string()
        AppLogger.debug("acme api getCommon  " + signUrl + "  onResponse  " + s)
        try {
            // The response is returned unfiltered, so the caller must check isSuccess.
            JsonUtil.fromJson(s, MediaEpisodeListResponse::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            // A parse exception is reported to AppConfig.errorHandler, then turned into a "json
            // parse failed" response of the same type.
            AppConfig.errorHandler?.onError(e)
            JsonUtil.fromJson(
                JsonUtil.toJson(BaseResponseInfo.newErrorResponseInfo("json parse failed")),
                MediaEpisodeListResponse::class.java
            )
        }
    } else {
        // Closed unread. The reason phrase is wrapped in an error response.
        response.close()
        JsonUtil.fromJson(
            JsonUtil.toJson(BaseResponseInfo.newErrorResponseInfo(response.message)),
            MediaEpisodeListResponse::class.java
        )
    }
}

/**
 * 课程列表
 * @param mediaType
 * @param fromIndex
 * @param pageCount
 * @param callback
 */
fun listMedia(mediaType: String, fromIndex: Int, pageCount: Int, callback: HttpResult<in List<KannMediaInfo>>) {
    // The comparison ignores case through lowercase, so "FREE", "Free" and "free" all select
    // /media/freeList.
    val isFree = mediaType.lowercase(Locale.getDefault()) == "free"
    // FREE 使用freeList
    val path = if (isFree) "/media/freeList" else "/media/list"
    val paras: MutableMap<String, String> = HashMap()
    // The free list gets no type parameter. "Movie" instead sends type=Movie to /media/list.
    if (!isFree) {
        paras.put("type", mediaType)
    }
    // Paging and language parameters are sent on both paths.
    paras.put("from", fromIndex.toString())
    paras.put("size", pageCount.toString())
    // The language is read now from LanguageConfig.
    paras.put("languages", LanguageConfig.getSourceLanguage())
    // Passes the data list through unchanged.
    val result: HttpResult<MediaListResponse> = object : HttpResult<MediaListResponse> {
        override fun onSuccess(infoObj: MediaListResponse) {
            callback.onSuccess(infoObj.data)
        }

        override fun onFail(error: String?, exception: Exception?) {
            callback.onFail(error, exception)
        }
    }
    // Parses after the hop and filters on isSuccess.
    val innerCallback: HttpResult<String> = object : HttpResult<String> {
        override fun onSuccess(s: String) {
            try {
                val infoObj: MediaListResponse? = JsonUtil.fromJson(s, MediaListResponse::class.java)
                if (infoObj != null && infoObj.isSuccess) {
                    MainThreadExecutor.post(Runnable { result.onSuccess(infoObj) })
                } else {
                    MainThreadExecutor.post(Runnable { result.onFail(infoObj?.message, null) })
                }
            } catch (ex: Exception) {
                ex.printStackTrace()

                // A parse exception is reported to AppConfig.errorHandler if present.
                AppConfig.errorHandler?.onError(ex)
                MainThreadExecutor.post(Runnable { result.onFail("json parse failed", ex) })
            }
        }

        override fun onFail(error: String?, exception: Exception?) {
            result.onFail(error, exception)
        }
    }

    // 请求API加签
    val signUrl = UrlSigner.sign(
        UrlParams.appendParams(ApiConfig.getApiBaseUrl() + path, paras),
        JallarixNative.getApiKey(AppContextHolder.appContext)
    )

    // There is no token gate; a signed-out user sends an empty bearer token.
    val builder: Request.Builder = Request.Builder()
        .header("Authorization",
            "Bearer " + ((AccountManager.account?.token) ?: ""))
        .header("VersionName", AppInfoUtils.getVersionName())
        .header("User-Client", AppInfoUtils.getDeviceInfo())

    // LCuid is added only for a non-empty objectId.
    val lcUid: String = AccountManager.account?.objectId ?: ""
    if (!StringUtils.isEmpty(lcUid)) {
        builder.header("LCuid", lcUid)
    }
    val request: Request = builder
        .get()
        .url(signUrl)
        .build()
    // The raw body is posted, then parsed in innerCallback.
    httpClient.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            e.printStackTrace()
            MainThreadExecutor.post(Runnable { innerCallback.onFail(null, e) })
            AppLogger.debug("acme api getCommon  " + signUrl + "  onFailure")
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                // A read IOException is reported through onFailure.
                val s: String = try { response.body!!.string() } catch (e: IOException) { onFailure(call, e); return }
                AppLogger.debug("acme api getCommon  " + signUrl + "  onResponse  " + s)
                MainThreadExecutor.post(Runnable { innerCallback.onSuccess(s) })
            } else {
                // Closed unread, with the reason phrase forwarded.
                response.close()
                MainThreadExecutor.post(Runnable { innerCallback.onFail(response.message, null) })
            }
        }
    })
}



/**
 * 根据剧集获取课程信息
 * @param episodeId
 * @param callback
 */
fun getMediaByEpisode(episodeId: String, callback: HttpResult<in KannMediaInfo>) {
    // Sends episodeId as the id parameter to /media/byEpisode and returns the item's data like
    // getMediaInfo. There is no token gate.
    val paras: MutableMap<String, String> = HashMap()
    paras.put("id", episodeId)

    val result: HttpResult<KannMediaInfoResponse> =
        object : HttpResult<KannMediaInfoResponse> {
            override fun onSuccess(infoObj: KannMediaInfoResponse) {
                callback.onSuccess(infoObj.data)
            }

            override fun onFail(error: String?, exception: Exception?) {
                callback.onFail(error, exception)
            }
        }
    // Parses after the hop. Only isSuccess replies reach result.
    val innerCallback: HttpResult<String> = object : HttpResult<String> {
        override fun onSuccess(s: String) {
            try {
                val infoObj: KannMediaInfoResponse? =
                    JsonUtil.fromJson(s, KannMediaInfoResponse::class.java)
                if (infoObj != null && infoObj.isSuccess) {
                    MainThreadExecutor.post(Runnable { result.onSuccess(infoObj) })
                } else {
                    MainThreadExecutor.post(Runnable { result.onFail(infoObj?.message, null) })
                }
            } catch (ex: Exception) {
                ex.printStackTrace()

                // A parse exception is reported to AppConfig.errorHandler when set.
                AppConfig.errorHandler?.onError(ex)
                MainThreadExecutor.post(Runnable { result.onFail("json parse failed", ex) })
            }
        }

        override fun onFail(error: String?, exception: Exception?) {
            result.onFail(error, exception)
        }
    }

    // 请求API加签
    val signUrl = UrlSigner.sign(
        UrlParams.appendParams(ApiConfig.getApiBaseUrl() + "/media/byEpisode", paras),
        JallarixNative.getApiKey(AppContextHolder.appContext)
    )

    // Headers match the other signed calls.
    val builder: Request.Builder = Request.Builder()
        .header("Authorization",
            "Bearer " + ((AccountManager.account?.token) ?: ""))
        .header("VersionName", AppInfoUtils.getVersionName())
        .header("User-Client", AppInfoUtils.getDeviceInfo())

    // LCuid is omitted for an empty objectId.
    val lcUid: String = AccountManager.account?.objectId ?: ""
    if (!StringUtils.isEmpty(lcUid)) {
        builder.header("LCuid", lcUid)
    }
    val request: Request = builder
        .get()
        .url(signUrl)
        .build()
    // The reply is delivered in two hops.
    httpClient.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            e.printStackTrace()
            MainThreadExecutor.post(Runnable { innerCallback.onFail(null, e) })
            AppLogger.debug("acme api getCommon  " + signUrl + "  onFailure")
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                // A read failure is reported through onFailure.
                val s: String = try { response.body!!.string() } catch (e: IOException) { onFailure(call, e); return }
                AppLogger.debug("acme api getCommon  " + signUrl + "  onResponse  " + s)
                MainThreadExecutor.post(Runnable { innerCallback.onSuccess(s) })
            } else {
                // Closed unread, with the reason phrase forwarded.
                response.close()
                MainThreadExecutor.post(Runnable { innerCallback.onFail(response.message, null) })
            }
        }
    })
}

/**
 * 同步通知字幕已下载
 * @param taskId 字幕生成任务ID
 */
fun getDownloadedSubtitles(taskId: Long): BaseResponseInfo? {
    // Synchronous signed POST to a path built from taskId; for example, 7 gives
    // "/subtitleGenTask/subtitlesDownloaded/7". It returns the parsed BaseResponseInfo, or an
    // error-shaped one for a missing token, a parse exception or a non-2xx status.
    val path = "/subtitleGenTask/subtitlesDownloaded/$taskId"
    val accountToken =
        AccountManager.account?.token
    // A missing token returns an error response without making a request.
    if (StringUtils.isEmpty(accountToken ?: "")) {
        val responseInfo = BaseResponseInfo.newErrorResponseInfo("accountToken is null")
        return JsonUtil.fromJson(
            JsonUtil.toJson(responseInfo),
            BaseResponseInfo::class.java
        )
    }

    // The empty string is both the request body and the text passed to signPost, so the signature
    // matches the body actually sent.
    val bodyJson = ""
    val body: RequestBody =
        bodyJson.toRequestBody("application/json;charset=utf-8".toMediaTypeOrNull())

    // 请求API加签
    val signUrl = UrlSigner.signPost(
        ApiConfig.getApiBaseUrl() + path,
        bodyJson,
        JallarixNative.getApiKey(
            AppContextHolder.appContext
        )
    )

    // Headers match the other signed calls.
    val builder: Request.Builder = Request.Builder()
        .header("Authorization",
            "Bearer " + ((AccountManager.account?.token)?: ""))
        .header("VersionName", AppInfoUtils.getVersionName())
        .header("User-Client", AppInfoUtils.getDeviceInfo()
        )

    // LCuid is sent only for a non-empty objectId.
    val lcUid = AccountManager.account?.objectId
        ?: ""
    if (!StringUtils.isEmpty(lcUid)) {
        builder.header("LCuid", lcUid)
    }
    val request: Request = builder
        .post(body)
        .url(signUrl)
        .build()
    // Blocks the calling thread. An IOException from execute() is not caught here.
    val response: Response = httpClient.newCall(request).execute()
    if (response.isSuccessful) {
        // A missing body is treated as "", which then goes to the parser.
        val s = response.body?.string() ?: ("")
        AppLogger.debug("acme api postCommon  " + signUrl + "  onResponse  " + s)
        try {
            // The result is returned without checking isSuccess; the caller decides.
            return JsonUtil.fromJson(s, BaseResponseInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            // A parse exception is reported to AppConfig.errorHandler if set, then a "json parse
            // failed" response is returned.
            AppConfig.errorHandler?.onError(e)
            return JsonUtil.fromJson(
                JsonUtil.toJson(BaseResponseInfo.newErrorResponseInfo("json parse failed")),
                BaseResponseInfo::class.java
            )
        }
    } else {
        // Closed unread. The reason phrase becomes the error message.
        response.close()
        return JsonUtil.fromJson(
            JsonUtil.toJson(BaseResponseInfo.newErrorResponseInfo(response.message)),
            BaseResponseInfo::class.java
        )
    }
}

}

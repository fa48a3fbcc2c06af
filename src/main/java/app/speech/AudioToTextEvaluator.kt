/*
 * Sends a recorded audio file to the server's audioToText endpoint and scores the returned
 * transcript against a reference text. init only sets a volatile flag and reports progress 100 and
 * then success, and evaluate refuses to run until that has happened. evaluate checks the file,
 * builds a multipart POST with the format, source language, file, account and device headers, and
 * enqueues it asynchronously. The nested callback turns a network failure, a non-2xx status, a
 * parse error, a server-side failure or a success into a listener call posted through
 * MainThreadExecutor.
 */
package app.speech

import app.config2.LanguageConfig
import app.media.JsonUtil
import app.media2.AppSettings
import app.media2.TextUtils2
import config.ApiConfig
import app.translation.httpClient
import app.utils2.AppInfoUtils
import app.utils2.AppLogger
import app.utils2.MainThreadExecutor
import app.utils2.MathUtils
import com.jallarix.kankan.model.AudioToTextResponse
import com.jallarix.kankan.model.ISpeechEvaluator
import com.jallarix.kankan.model.SpeechEvaluateInitListener
import com.jallarix.kankan.model.SpeechEvaluateListener
import com.jallarix.logic.AccountManager
import java.io.File
import java.io.IOException
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response

class AudioToTextEvaluator : ISpeechEvaluator {
    // 引擎初始化标记
    @Volatile
    private var inited = false

    // 语音识别语言
    private val language: String
        get() = LanguageConfig.sourceLanguage

    /**
     * 执行音频转文字识别
     * @param srcText 预设文本（用于计算相似度）
     * @param audioFile 待评测音频文件
     * @param recognizeListener 识别结果回调
     */
    override fun evaluate(
        srcText: String,
        audioFile: File,
        recognizeListener: SpeechEvaluateListener
    ) {
        // 1. 检查引擎初始化状态
        if (!inited) {
            // Calling evaluate before init reports an error and sends no request; the flag is
            // volatile, so a value set by init on another thread is seen here.
            recognizeListener.onError("model not init")
            return
        }

        // 2. 验证音频文件有效性
        if (!audioFile.exists() || !audioFile.canRead()) {
            recognizeListener.onError("audio file invalid")
            return
        }

        // 3. 提取音频格式（默认wav）
        val audioFormat = audioFile.extension
            .takeIf { !it.isBlank() }
            ?.lowercase(Locale.ROOT) ?: "wav"
        
        // 4. 拼接请求URL（音频转文字接口）
        val url = ApiConfig.baseUrl + "/file/audioToText"
        // audioFormat is the lowercased extension, so clip.MP3 sends mp3, while a name with no
        // extension sends wav.
        AppLogger.debug(
            "XySpeechEvaluator  url=$url  audioFormat=$audioFormat  language=$language"
        )

        // 5. 构建multipart请求体（包含音频文件、格式、语种）
        val multipartBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("audioFormat", audioFormat)
            .addFormDataPart("language", language)
            .addFormDataPart(
                "file",
                audioFile.name,
                audioFile.asRequestBody("application/octet-stream".toMediaTypeOrNull())
            )

        // 6. 构建请求（添加认证、版本、设备信息头）
        val requestBuilder = Request.Builder()
        // With no account, the header still goes out as "Bearer " followed by an empty token.
        requestBuilder.header("Authorization", "Bearer " + (AccountManager.getAccount()?.token ?: ""))
            .header("VersionName", AppInfoUtils.getVersionName())
            .header("User-Client", AppInfoUtils.getDeviceInfo())
        val uid = AccountManager.getAccount()?.objectId ?: ""
        if (!uid.isBlank()) {
            requestBuilder.header("LCuid", uid)
        }

        // 测试环境移除认证头
        if (AppSettings.isTestEnvironment) {
            // Authorization is removed after being set, so in the test environment no token is
            // sent but the other headers stay.
            requestBuilder.removeHeader("Authorization")
        }

        // 7. 构建并发送POST请求
        val request = requestBuilder.post(multipartBuilder.build())
            .url(url)
            .build()
        
        // 日志中隐藏认证令牌
        AppLogger.debug(
            "XySpeechEvaluator headers: \n" + request.headers.joinToString("\n") {
                // Each header is a name/value pair; only the Authorization value is masked,
                // matched case-insensitively, and every other header is logged as its pair.
                if (it.first.equals("Authorization", ignoreCase = true)) "(${it.first}, ***)" else it.toString()
            }
        )

        // 8. 发送请求并处理响应（异步回调）
        httpClient.newBuilder().build()
            .newCall(request)
            .enqueue(AudioToTextCallback(recognizeListener, srcText))
    }

    /**
     * 初始化识别引擎
     * @param initListener 初始化回调
     */
    override fun init(initListener: SpeechEvaluateInitListener) {
        // 模拟初始化完成（实际无需本地模型初始化，依赖服务端）
        inited = true
        // No local model is loaded, so progress goes straight to 100 and success is reported
        // synchronously inside init.
        initListener.initProgress(100)
        initListener.initSuccess()
    }

    /**
     * 检查引擎是否初始化完成
     */
    override fun isInited(): Boolean {
        return inited
    }

    companion object

    /**
     * 内部回调类
     */
    private class AudioToTextCallback(
        private val recognizeListener: SpeechEvaluateListener,
        private val srcText: String
    ) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            AppLogger.debug("XySpeechEvaluator onFailure  ${e.message}")
            // The exception message passed on through reportFailure can be null.
            MainThreadExecutor.post { reportFailure(recognizeListener, e) }
        }

        override fun onResponse(call: Call, response: Response) {
            if (!response.isSuccessful) {
                // The body is never read on this path, so the response is closed at once;
                // reportHttpError later uses only its status message.
                response.close()
                MainThreadExecutor.post { reportHttpError(recognizeListener, response) }
                return
            }

            // 解析响应数据
            val jsonData = try { response.body?.string() ?: "" } catch (e: IOException) { onFailure(call, e); return }
            // A body read failure above is routed to onFailure and ends handling, and a missing
            // body becomes an empty string.
            AppLogger.debug("XySpeechEvaluator onResponse  $jsonData")
            
            try {
                // A null parse result falls through to reportResponseError, while an exception
                // goes to reportParseError.
                val recognizeResponse = JsonUtil.fromJson(
                    jsonData,
                    AudioToTextResponse::class.java
                )

                // 识别成功：计算相似度并返回结果
                if (recognizeResponse != null && recognizeResponse.isSuccess()) {
                    val recognizeText = recognizeResponse.data?.text ?: ""
                    // A missing transcript is compared as an empty string, and the similarity is
                    // multiplied by 10 before rounding, so 0.873 becomes 8.73.
                    val similarity = TextUtils2.getSimilarity(srcText, recognizeText)
                    // 相似度转换为1位小数
                    val score = MathUtils.round(similarity * 10, 1)
                    MainThreadExecutor.post { reportResult(recognizeListener, score, recognizeText) }
                } else {
                    // 识别失败：返回错误信息
                    MainThreadExecutor.post { reportResponseError(recognizeListener, recognizeResponse) }
                }
            } catch (e: Exception) {
                // Any exception from parsing or scoring is reported as a generic parse error,
                // without the server's message.
                e.printStackTrace()
                // JSON解析失败：返回错误
                MainThreadExecutor.post { reportParseError(recognizeListener) }
            }
        }

        /**
         * 报告JSON解析错误
         */
        private fun reportParseError(recognizeListener: SpeechEvaluateListener) {
            recognizeListener.onError("json parse failed")
        }

        /**
         * 报告识别结果
         */
        private fun reportResult(recognizeListener: SpeechEvaluateListener, score: Float, text: String) {
            recognizeListener.onResult(score, text)
        }

        /**
         * 报告响应错误（服务端返回失败）
         */
        private fun reportResponseError(
            recognizeListener: SpeechEvaluateListener,
            response: AudioToTextResponse?
        ) {
            // A null parse result or a missing msg falls back to "unknown response".
            recognizeListener.onError(response?.msg ?: "unknown response")
        }

        /**
         * 报告请求失败（网络错误）
         */
        private fun reportFailure(recognizeListener: SpeechEvaluateListener, e: IOException) {
            recognizeListener.onError(e.message)
        }

        /**
         * 报告HTTP错误（状态码非2xx）
         */
        private fun reportHttpError(recognizeListener: SpeechEvaluateListener, response: Response) {
            // Only the HTTP reason phrase is reported, not the status code or the body.
            recognizeListener.onError(response.message)
        }
    }
}

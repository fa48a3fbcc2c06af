/*
 * Builds the Retrofit service interfaces for the Baidu auth, Baidu file and Aliyun drive APIs on
 * OkHttp clients that share one timeout and logging setup from newClientBuilder. The two Baidu
 * services reuse the single okHttpClient. The Aliyun service gets its own client, so its token
 * interceptor applies only to its calls. Each service is created lazily on first access, and its
 * base URL can be replaced through a JVM system property set before that access.
 */
package app.http.callback

import aliyun.filelist.AliyunAuthManager
import app.utils2.AppLogger
import java.util.concurrent.TimeUnit
import util.StringUtils
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 网络请求客户端管理类
 */
object NetworkClients {
    // 共用的 OkHttpClient 单例
    val okHttpClient: OkHttpClient = newClientBuilder()
        .build()

    val baiduOpenApi: BaiduAuthApi by lazy {
        Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(System.getProperty("zalberix.baiduOpenApi.baseUrl", "https://openapi.baidu.com"))
            .build()
            .create(BaiduAuthApi::class.java)
    }

    val baiduPanApi: BaiduFileApi by lazy {
        Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(System.getProperty("zalberix.baiduPan.baseUrl", "https://pan.baidu.com"))
            .build()
            .create(BaiduFileApi::class.java)
    }

    val aliyunApi: AliyunDriveApi by lazy {
        val client = newClientBuilder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder()
                // This is fetched on every request, so each call carries whatever token the auth
                // manager holds at that moment. With no auth info, the header is sent as just the
                // Bearer prefix.
                val authInfo = AliyunAuthManager.getValidAuthInfo()
                request.addHeader("Authorization", "Bearer " + (authInfo?.accessToken ?: ""))
                request.addHeader("Content-Type", "application/json")
                chain.proceed(request.build())
            }
            .build()
        Retrofit.Builder()
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(System.getProperty("zalberix.alipan.baseUrl", "https://openapi.alipan.com"))
            .build()
            .create(AliyunDriveApi::class.java)
    }

    /**
     * 构建并返回一个 OkHttpClient 构建器。
     *
     * @return 一个预配置好的 OkHttpClient.Builder 实例。
     */
    private fun newClientBuilder(): OkHttpClient.Builder {
        // Each call returns a fresh builder, so interceptors a caller adds stay on that caller's
        // client only.
        return OkHttpClient.Builder().apply {
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)
            // 添加日志拦截器
            addInterceptor(HttpLoggingInterceptor { message ->
                logRetrofitMessage(message)
            }.setLevel(HttpLoggingInterceptor.Level.BODY))
        }
    }


    // 只记录以 { 或 [ 开头的日志行
    private fun logRetrofitMessage(message: String) {
        if (!StringUtils.isEmpty(message)) {
            // Taking one character is safe because the empty check above rules out a zero-length
            // message. The filter keeps JSON bodies and drops header and status lines.
            val first = message.substring(0, 1)
            if ("{" == first || "[" == first) {
                AppLogger.instance.debug("RetrofitHttpLog  $message")
            }
        }
    }
}

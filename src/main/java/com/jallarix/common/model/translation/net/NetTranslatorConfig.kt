package com.jallarix.common.model.translation.net

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * What the online word translators share: the HTTP client, the main-thread handler their callbacks
 * run on, and where their servers are. Each translator has its public server as default; the system
 * property [BASE_URL_PROPERTY], when set, sends all of them to that one base URL instead (a local
 * server in tests and runs on this machine).
 */
object NetTranslatorConfig {
    const val BASE_URL_PROPERTY = "zalberix.translation.baseUrl"

    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    fun baseUrl(defaultUrl: String): String {
        val configured = System.getProperty(BASE_URL_PROPERTY)
        return (if (configured.isNullOrBlank()) defaultUrl else configured).trimEnd('/')
    }
}

/*
 * Defines the start and stop contract for a local video proxy server, and its companion holds the
 * port new proxies listen on plus the URLs that reach them. buildProxyUrl puts the encoded video
 * address and optional JSON request headers into a query on baseUrl. baseUrl reads the port each
 * time it is used, so URLs built after release target the new port.
 */
package app.belrivex

import app.media.JsonUtil
import app.media2.DeviceBrandHelper
import app.utils2.AppLogger
import java.net.SocketException
import java.net.URLEncoder

interface BelriVexServer {
    /**
     * 启动
     */
    @Throws(SocketException::class)
    fun start()

    /**
     * 停止
     */
    fun stop()

    companion object CONFIG {
        var port: Int = DeviceBrandHelper.resolveAppType() + 53333
            private set

        fun rotatePort() {
            // Odd ports step to the next even one and even ports skip two, so 53335 becomes 53336
            // and then 53338. After any rotation the port is even.
            port += if (port % 2 == 0) 2 else 1
        }

        val baseUrl: String
            get() = "http://localhost:$port/video"

        /** The port a new proxy server listens on. */
        val config: Int
            get() = port

        /** A stopped server's port is not reused: the next one starts on the next port. */
        fun release() = rotatePort()

        fun buildProxyUrl(
            videoUri: String,
            requestHeaders: Map<String, String>?,
        ): String {
            var videoUri = videoUri
            val builder = StringBuilder()
            builder.append(baseUrl + "?")
            builder.append("videoUri=" + URLEncoder.encode(videoUri, "UTF-8"))
            // A null or empty header map adds no requestHeaders parameter at all.
            if (requestHeaders != null && !requestHeaders.isEmpty()) {
                builder.append("&")
                builder.append(
                    "requestHeaders=" + URLEncoder.encode(
                        JsonUtil.toJson(requestHeaders),
                        "UTF-8"
                    )
                )
            }
            videoUri = builder.toString()
            AppLogger.debug("BelriVex ProxyUri=" + videoUri)
            return videoUri
        }
    }
}

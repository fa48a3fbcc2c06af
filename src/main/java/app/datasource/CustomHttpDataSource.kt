/*
 * Builds http(s) data sources that decrypt what they download. Factory wraps a
 * DefaultHttpDataSource.Factory and passes each connection setting straight to it, keeping only
 * the decrypt type itself. createDataSource then takes a fresh upstream from that factory and
 * wraps it with the decrypt type held at that moment, so every source gets its own connection.
 */
package app.datasource

import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultHttpDataSource

/**
 * Reads an encrypted http(s) source, decrypting it as it is read. Built by [Factory], which takes
 * the same settings as DefaultHttpDataSource.Factory plus the decrypt type.
 */
@UnstableApi
class CustomHttpDataSource(upstream: DataSource, decryptType: Int) : DecryptingDataSource(upstream, decryptType) {

    class Factory : DataSource.Factory {
        private val httpFactory = DefaultHttpDataSource.Factory()
        /**
         * Starts at 0, which DataDecryptor treats as plain, so without setDecryptType the
         * downloaded bytes pass through unchanged.
         */
        private var decryptType = 0

        fun setDecryptType(decryptType: Int): Factory {
            this.decryptType = decryptType
            return this
        }

        fun setUserAgent(userAgent: String?): Factory {
            httpFactory.setUserAgent(userAgent)
            return this
        }

        fun setConnectTimeoutMs(connectTimeoutMs: Int): Factory {
            httpFactory.setConnectTimeoutMs(connectTimeoutMs)
            return this
        }

        fun setReadTimeoutMs(readTimeoutMs: Int): Factory {
            httpFactory.setReadTimeoutMs(readTimeoutMs)
            return this
        }

        fun setAllowCrossProtocolRedirects(allow: Boolean): Factory {
            httpFactory.setAllowCrossProtocolRedirects(allow)
            return this
        }

        fun setDefaultRequestProperties(properties: Map<String, String>): Factory {
            httpFactory.setDefaultRequestProperties(properties)
            return this
        }

        /**
         * The decrypt type is copied into the new source, so a later setDecryptType call affects
         * only sources created after it.
         */
        override fun createDataSource(): CustomHttpDataSource =
            CustomHttpDataSource(httpFactory.createDataSource(), decryptType)
    }
}

/*
 * A Media3 DataSource that, on each open, picks an upstream source from the URI scheme and from
 * DataDecryptor.detectType, then delegates read, getUri and close to it. A positive detected type
 * selects one of the app's decrypting sources for local file, content, data and http(s) URIs. A
 * zero type or an unhandled scheme falls back to DefaultDataSource. Transfer listeners are kept
 * across opens and attached to each new upstream, and SchemeRoutingDataSourceFactory builds
 * instances carrying one listener and the request headers.
 */
package app.media3

import android.content.Context
import android.net.Uri
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.TransferListener
import util.NumberUtils
import app.datasource.ContentDataSource
import app.datasource.CustomHttpDataSource
import app.datasource.DataUriDataSource
import app.datasource.LocalFileDataSource
import app.media.DataDecryptor

/**
 *
 * @brief 基于媒体地址方案的数据源路由
 *
 */
@OptIn(UnstableApi::class)
class SchemeRoutingDataSource(private val appContext: Context) : DataSource {
  /**
   * Used only when opening http(s) URIs, both as default request properties and as the source of a
   * User-Agent override.
   */
  private var requestHeaders: Map<String, String>? = null
  /**
   * Kept here because open creates a new upstream; each stored listener is attached to it before
   * it is opened.
   */
  private val transferListeners = ArrayList<TransferListener>(4)
  /**
   * Null before the first open and after close.
   */
  private var upstream: DataSource? = null

  fun setRequestHeaders(requestHeaders: Map<String, String>?): SchemeRoutingDataSource {
    this.requestHeaders = requestHeaders
    return this
  }

  override fun addTransferListener(transferListener: TransferListener) {
    transferListeners.add(transferListener)
    // Also attached to the current upstream so a listener added while open still sees its
    // transfers.
    upstream?.addTransferListener(transferListener)
  }

  override fun close() {
    upstream?.close()
    // Cleared so the next open routes afresh and getUri returns null until then.
    upstream = null
  }

  override fun getUri(): Uri? {
    return upstream?.uri
  }

  override fun open(dataSpec: DataSpec): Long {
    val scheme = dataSpec.uri.scheme
    if (Util.isLocalFileUri(dataSpec.uri)) {
      // Paths under /android_asset/ get no custom source here and end up in DefaultDataSource;
      // other local files are typed by path alone.
      if (null == dataSpec.uri.path || !dataSpec.uri.path.startsWith("/android_asset/")) {
        val type = DataDecryptor.detectType(dataSpec.uri.path.orEmpty())
        if (type > 0) {
          upstream = LocalFileDataSource(type)
        }
      }
    } else {
      when (scheme) {
        "asset" -> {

        }
        "content" -> {
          // Content and data URIs are typed from the full URI string rather than just a path.
          val type = DataDecryptor.detectType(dataSpec.uri.toString())
          if (type > 0) {
            upstream = ContentDataSource(appContext, type)
          }
        }
        "rtmp", "udp" -> {

        }
        "data" -> {
          val type = DataDecryptor.detectType(dataSpec.uri.toString())
          if (type > 0) {
            upstream = DataUriDataSource(type)
          }
        }
        "http", "https" -> {
          val type = DataDecryptor.detectType(dataSpec.uri.toString())
          // A caller-supplied User-Agent header wins; otherwise the default from Util.getUserAgent
          // with the sampleplayer name is set explicitly on the factory.
          var userAgent = ""
          if (NumberUtils.isTrue(requestHeaders?.containsKey("User-Agent"))) {
            userAgent = requestHeaders?.get("User-Agent") ?: ""
          } else {
            userAgent = Util.getUserAgent(appContext, "sampleplayer")
          }
          if (type > 0) {
            val customHttpDataSourceFactory = CustomHttpDataSource.Factory()
            customHttpDataSourceFactory.setDecryptType(type)
            if (!NumberUtils.isTrue(requestHeaders?.containsKey("User-Agent"))) {
              customHttpDataSourceFactory.setUserAgent(userAgent)
            }
            // Both HTTP branches use 8000 ms connect and read timeouts and allow redirects between
            // http and https.
            customHttpDataSourceFactory.setConnectTimeoutMs(8000)
            customHttpDataSourceFactory.setReadTimeoutMs(8000)
            customHttpDataSourceFactory.setAllowCrossProtocolRedirects(true)
            if (null != requestHeaders) {
              customHttpDataSourceFactory.setDefaultRequestProperties(requestHeaders!!)
            }
            upstream = customHttpDataSourceFactory.createDataSource()
          } else {
            // A type of zero or below means no decryption, so the plain Media3 HTTP source is used
            // with the same settings.
            val httpDataSourceFactory = DefaultHttpDataSource.Factory()
            if (!NumberUtils.isTrue(requestHeaders?.containsKey("User-Agent"))) {
              httpDataSourceFactory.setUserAgent(userAgent)
            }
            httpDataSourceFactory.setConnectTimeoutMs(8000)
            httpDataSourceFactory.setReadTimeoutMs(8000)
            httpDataSourceFactory.setAllowCrossProtocolRedirects(true)
            if (null != requestHeaders) {
              httpDataSourceFactory.setDefaultRequestProperties(requestHeaders!!)
            }
            upstream = httpDataSourceFactory.createDataSource()
          }
        }
        "rawresource" -> {

        }
        "android.resource" -> {

        }
        else -> {

        }
      }
    }
    if (null == upstream) {
      // Also receives every scheme not handled above, with cross-protocol redirects allowed by the
      // true flag.
      upstream = DefaultDataSource(appContext, true)
    }
    // Listeners are attached before open so they observe the start of the transfer.
    for (listener in transferListeners) {
      upstream?.addTransferListener(listener)
    }
    // Never null here, because the fallback above always sets an upstream.
    return upstream!!.open(dataSpec)
  }

  override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
    return NumberUtils.toInteger(upstream?.read(buffer, offset, readLength)).toInt()
  }

  @OptIn(UnstableApi::class)
  class SchemeRoutingDataSourceFactory(private val appContext: Context) : DataSource.Factory {
    private var requestHeaders: Map<String, String>? = null
    private var transferListener: TransferListener? = null

    fun setRequestHeaders(requestHeaders: Map<String, String>?): SchemeRoutingDataSourceFactory {
      this.requestHeaders = requestHeaders
      return this
    }

    fun setTransferListener(transferListener: TransferListener?): SchemeRoutingDataSourceFactory {
      this.transferListener = transferListener
      return this
    }

    override fun createDataSource(): DataSource {
      val dataSource = SchemeRoutingDataSource(appContext)
      if (null != transferListener) {
        dataSource.addTransferListener(transferListener!!)
      }
      dataSource.setRequestHeaders(requestHeaders)
      return dataSource
    }
  }
}

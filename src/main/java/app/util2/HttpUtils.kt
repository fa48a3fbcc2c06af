/*
 * Opens HTTP connections and streams. openConnection follows 301, 302 and 303 redirects itself by
 * recursing with the same headers. request pairs the body stream with its content length, and
 * openStream turns every failure into null. copyStream and ensureMarkSupported are stream helpers
 * that leave closing to the caller.
 */
package app.util2

import android.text.TextUtils
import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

object HttpUtils {
    @Throws(IOException::class)
    fun copyStream(ins: InputStream, ous: OutputStream) {
        val buffer = ByteArray(8192)
        var read: Int
        // read returns -1 at end of stream and otherwise blocks for at least one byte into the
        // non-empty buffer, so the loop stops at end of stream. Neither stream is closed here.
        while (ins.read(buffer).also { read = it } > 0) {
            ous.write(buffer, 0, read)
        }
        ous.flush()
    }

    /**
     * 打开连接，手动跟随 301/302/303 重定向
     *
     * @return 失败时为 null
     */
    fun openConnection(
        strUrl: String?,
        headers: Map<String, String>? = null
    ): HttpURLConnection? {
        val url: URL

        try {
            url = URL(strUrl)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        val urlConn: HttpURLConnection
        try {
            urlConn = url.openConnection() as HttpURLConnection
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        if (!headers.isNullOrEmpty()) {
            for ((key, value) in headers) {
                urlConn.setRequestProperty(key, value)
            }
        }

        // Automatic redirects are off so the Location header can be rewritten below before it is
        // followed.
        urlConn.instanceFollowRedirects = false
        val responseCode: Int
        try {
            // Reading the status code sends the request; a failure here frees the connection and
            // yields null.
            responseCode = urlConn.responseCode
        } catch (e: Exception) {
            e.printStackTrace()
            urlConn.disconnect()
            return null
        }
        when (responseCode) {
            HttpURLConnection.HTTP_MOVED_PERM, HttpURLConnection.HTTP_MOVED_TEMP, HttpURLConnection.HTTP_SEE_OTHER -> {
                var newLocationUrl = urlConn.getHeaderField("Location")
                if (!TextUtils.isEmpty(newLocationUrl)) {
                    urlConn.disconnect()
                    if (newLocationUrl.startsWith("/") && !newLocationUrl.startsWith("//")) {
                        newLocationUrl = URL(url, newLocationUrl).toString()
                    } else if (!newLocationUrl.startsWith("http")) {
                        newLocationUrl = (if (newLocationUrl.startsWith("//")) "https:" else "https://") + newLocationUrl
                    }
                    return openConnection(newLocationUrl, headers)
                }
            }
        }
        // Any other status, or a redirect with an empty Location, returns the open connection
        // unchanged, so the caller has to check the status.
        return urlConn
    }

    fun openStream(strUrl: String?): InputStream? {
        val response = try {
            request(strUrl)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
        return if (response == null) null else response.inputStream
    }

    fun ensureMarkSupported(stream: InputStream?): InputStream? {
        if (stream == null) return null
        if (stream.markSupported()) {
            // The read limit is 50 * 1024 * 1024 = 52,428,800 bytes, so reset() can rewind as long
            // as no more than that has been read.
            stream.mark(50 * 1024 * 1024)
            return stream
        }
        val ret: InputStream = BufferedInputStream(stream)
        ret.mark(50 * 1024 * 1024)
        return ret
    }

    /**
     * 发起请求
     */
    fun request(strUrl: String?): StreamWithLength? {
        val urlConn = openConnection(strUrl)
        if (urlConn == null) {
            return null
        }
        val inputStream: InputStream = try {
            urlConn.inputStream
        } catch (e: IOException) {
            // getInputStream throws on error statuses and I/O failures; the connection is released
            // before the exception reaches the caller.
            urlConn.disconnect()
            throw e
        }
        // contentLengthLong is -1 when the server sends no length. The connection stays open
        // behind the returned stream.
        return StreamWithLength(inputStream, urlConn.contentLengthLong)
    }
}

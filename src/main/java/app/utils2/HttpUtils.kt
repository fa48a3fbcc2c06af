/*
 * Opens HTTP connections, follows redirects itself and hands out the response body with its
 * length. request calls openConnection and wraps the body stream and content length in
 * InputStreamWithLength, while openStream keeps only the stream. openConnection returns null when
 * the URL is malformed or the connection or request fails. For 301, 302 and 303 it re-issues the
 * request recursively with the same headers. copyStream and toMarkableStream are stream helpers
 * outside this path.
 */
package app.utils2

import util.NumberUtils
import android.text.TextUtils
import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

object HttpUtils {
    /**
     * 将输入流的内容复制到输出流，并刷新输出流
     * @param ins InputStream
     * @param ous OutputStream
     * @throws IOException
     */
    @Throws(IOException::class)
    fun copyStream(ins: InputStream, ous: OutputStream) {
        val bs = ByteArray(8192)
        var count: Int
        // Copies until read returns -1 at end of stream. Neither stream is closed, so closing
        // stays with the caller.
        while (ins.read(bs).also { count = it } > 0) {
            ous.write(bs, 0, count)
        }
        ous.flush()
    }



    fun openConnection(url: String?, headers: Map<String, String>? = null): HttpURLConnection? {
        val u: URL = try {
            URL(url)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return null
        }
        var cn: HttpURLConnection? = null
        try {
            cn = u.openConnection() as HttpURLConnection
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return null
        }
        if (headers != null && headers.size > 0) {
            for ((s1, s2) in headers) {
                cn.setRequestProperty(s1, s2)
            }
        }
        // For URLs containing one particular file-host path, User-Agent is set after the caller's
        // headers, so it overrides any caller value.
        if (NumberUtils.orFalse(url?.contains("pcs.baidu.com/file/"))) {
            cn.setRequestProperty("User-Agent", "pan.baidu.com")
        }
        // Redirects are handled below rather than by HttpURLConnection, whose own following does
        // not cross between http and https.
        cn.instanceFollowRedirects = false
        val code: Int
        code = try {
            // Reading responseCode sends the request; on failure the connection is dropped and
            // null returned.
            cn.responseCode
        } catch (e: Exception) {
            e.printStackTrace()
            cn.disconnect()
            return null
        }
        when (code) {
            HttpURLConnection.HTTP_MOVED_PERM, HttpURLConnection.HTTP_MOVED_TEMP, HttpURLConnection.HTTP_SEE_OTHER -> {
                var location = cn.getHeaderField("Location")
                // A redirect without a Location header falls through, and the 3xx connection
                // itself is returned.
                if (!TextUtils.isEmpty(location)) {
                    cn.disconnect()
                    if (!location.startsWith("http")) {
                        location = try {
                            URL(u, location).toString()
                        } catch (e: Exception) {
                            location
                        }
                    }
                    return openConnection(location, headers)
                }
            }
        }
        return cn
    }

    fun openStream(url: String?): InputStream? {
        return request(url)?.inputStream
    }

    fun toMarkableStream(ins: InputStream?): InputStream? {
        if(ins == null){
            return null
        }
        if(ins.markSupported()){
            // The 50 MiB read limit lets reset return to the start after up to that many bytes. A
            // stream without mark support is first wrapped in BufferedInputStream.
            ins.mark(50*1024*1024)
            return ins
        }else{
            var newIns = BufferedInputStream(ins)
            newIns.mark(50*1024*1024)
            return newIns
        }
    }

    fun request(url: String?): InputStreamWithLength? {
        val conn = openConnection(url)
        if (conn == null) return null
        val inputStream = try {
            // getInputStream throws for error statuses such as 404, and the connection is
            // disconnected before the exception is rethrown.
            conn.inputStream
        } catch (e: IOException) {
            conn.disconnect()
            throw e
        }
        // contentLengthLong is -1 when the server sends no length.
        return InputStreamWithLength(inputStream, conn.contentLengthLong)
    }
}

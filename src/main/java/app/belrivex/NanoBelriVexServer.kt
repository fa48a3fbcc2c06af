/*
 * Serves video bytes over HTTP to local clients, taken either from a file on the device or from a
 * remote URL, and passes them through DecryptingInputStream when needed. serve reads the videoUri
 * and requestHeaders query parameters of a /video request and turns the Range header into a start
 * and an optional end with parseRange. It then either streams a slice of the local file or
 * forwards the request with OkHttp, relaying the upstream status (mapped through findStatus),
 * headers and body. Any exception inside serve becomes a 500 plain-text reply carrying the
 * exception message.
 */
package app.belrivex

import app.media.DataDecryptor
import app.media.JsonUtil
import app.utils2.AppLogger
import com.google.common.io.ByteStreams
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.IHTTPSession
import fi.iki.elonen.NanoHTTPD.Response
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileInputStream
import java.net.SocketException
import java.net.URLDecoder

/**
 * Nano-http BelriVexServer. It listens on loopback alone: the players on this device, through
 * CONFIG.baseUrl, are its only clients.
 */
class NanoBelriVexServer(port: Int) : NanoHTTPD("localhost", port), BelriVexServer {
    /**
     * Reads the first bytes=START-END match found anywhere in the header. An empty start becomes 0
     * and an empty end becomes null: bytes=500- gives (500, null), bytes=0-99,200-299 gives (0,
     * 99), bytes=-200 gives (0, 200), and a header with no bytes= match gives null.
     */
    fun parseRange(rangeHeader: String): Pair<Long, Long?>? {
        val regex = Regex("bytes=(\\d*)-(\\d*)")
        val match = regex.find(rangeHeader)
        if (match != null) {
            val (start, end) = match.destructured
            return (start.toLongOrNull() ?: 0L) to end.toLongOrNull()
        }
        return null
    }

    /**
     * Finds the NanoHTTPD Response.Status whose requestStatus equals the code, checking only the
     * constants listed here. Any other code, such as 429 or 502, becomes NOT_FOUND.
     */
    fun findStatus(code: Int): Response.Status {
        return when (code) {
            Response.Status.SWITCH_PROTOCOL.requestStatus -> Response.Status.SWITCH_PROTOCOL
            Response.Status.OK.requestStatus -> Response.Status.OK
            Response.Status.CREATED.requestStatus -> Response.Status.CREATED
            Response.Status.ACCEPTED.requestStatus -> Response.Status.ACCEPTED
            Response.Status.NO_CONTENT.requestStatus -> Response.Status.NO_CONTENT
            Response.Status.PARTIAL_CONTENT.requestStatus -> Response.Status.PARTIAL_CONTENT
            Response.Status.REDIRECT.requestStatus -> Response.Status.REDIRECT
            Response.Status.TEMPORARY_REDIRECT.requestStatus -> Response.Status.TEMPORARY_REDIRECT
            Response.Status.NOT_MODIFIED.requestStatus -> Response.Status.NOT_MODIFIED
            Response.Status.BAD_REQUEST.requestStatus -> Response.Status.BAD_REQUEST
            Response.Status.UNAUTHORIZED.requestStatus -> Response.Status.UNAUTHORIZED
            Response.Status.FORBIDDEN.requestStatus -> Response.Status.FORBIDDEN
            Response.Status.NOT_FOUND.requestStatus -> Response.Status.NOT_FOUND
            Response.Status.METHOD_NOT_ALLOWED.requestStatus -> Response.Status.METHOD_NOT_ALLOWED
            Response.Status.NOT_ACCEPTABLE.requestStatus -> Response.Status.NOT_ACCEPTABLE
            Response.Status.REQUEST_TIMEOUT.requestStatus -> Response.Status.REQUEST_TIMEOUT
            Response.Status.CONFLICT.requestStatus -> Response.Status.CONFLICT
            Response.Status.RANGE_NOT_SATISFIABLE.requestStatus -> Response.Status.RANGE_NOT_SATISFIABLE
            Response.Status.INTERNAL_ERROR.requestStatus -> Response.Status.INTERNAL_ERROR
            Response.Status.NOT_IMPLEMENTED.requestStatus -> Response.Status.NOT_IMPLEMENTED
            Response.Status.UNSUPPORTED_HTTP_VERSION.requestStatus -> Response.Status.UNSUPPORTED_HTTP_VERSION
            else -> Response.Status.NOT_FOUND
        }
    }

    /**
     * Starts the listener as a non-daemon thread, so a running server keeps the JVM alive on its
     * own; the two-argument form below does the actual start.
     */
    @Throws(SocketException::class)
    override fun start(timeout: Int) {
        super.start(timeout, false)
    }

    @Throws(SocketException::class)
    override fun start(timeout: Int, daemon: Boolean) {
        // The log line comes after super.start returns, so a SocketException from binding the port
        // skips it and reaches the caller.
        super.start(timeout, daemon)
        AppLogger.instance.debug("NanoHTTPDBelriVex start()")
    }

    override fun stop() {
        super.stop()
        AppLogger.instance.debug("NanoHTTPDBelriVex stop()")
    }

    /**
     * Only the path /video reads parameters, so a request to any other path ends with the 501
     * "videoUri is empty" reply.
     */
    override fun serve(session: IHTTPSession): Response {
        try {
            val isRequestVideo = session.uri == "/video"

            // parse parameters
            val videoUri = if (isRequestVideo) session.parms["videoUri"] else null
            // The value is URL-decoded again after NanoHTTPD's own query decoding, so the target
            // URI must arrive encoded twice; a blank value becomes null and leads to the 501
            // reply.
            val videoUriString = videoUri?.let {
                if (!it.isBlank()) {
                    val decodeUriString = URLDecoder.decode(it, "UTF-8")
                    decodeUriString
                } else null
            }
            // Expects a URL-encoded JSON object that maps string names to string values. A missing
            // or blank parameter, or a null result from fromJsonMap, gives an empty map, and these
            // headers are only ever added to the upstream request.
            val requestHeaders: Map<String, String> =
                if (isRequestVideo) {
                    val requestHeadersStr = session.parms["requestHeaders"]
                    if (requestHeadersStr != null && !requestHeadersStr.isBlank()) {
                        val decodeRequestHeadersStr =
                            URLDecoder.decode(requestHeadersStr, "UTF-8")
                        val headers = JsonUtil.instance.fromJsonMap(decodeRequestHeadersStr,
                            String::class.java, String::class.java)
                        headers ?: emptyMap()
                    } else emptyMap()
                } else emptyMap()

            AppLogger.instance.debug("NanoHTTPDBelriVex videoUri=$videoUriString")
            AppLogger.instance.debug("NanoHTTPDBelriVex requestHeaders=$requestHeaders")
            AppLogger.instance.debug("NanoHTTPDBelriVex session.headers=${session.headers}")

            // request video
            if (videoUriString == null || videoUriString.isBlank()) {
                return newFixedLengthResponse(
                    Response.Status.NOT_IMPLEMENTED,
                    MIME_PLAINTEXT,
                    "videoUri is empty"
                )
            }
            // A positive result makes both the local and the remote branch wrap their stream in
            // DecryptingInputStream; zero or less sends the bytes as stored.
            val decryptType = DataDecryptor.instance.detectType(videoUriString)

            // NanoHTTPD stores request header names in lower case, which is why the lookup key is
            // "range".
            val range = session.headers["range"]
            var outRange: Pair<Long, Long?>? = null
            if (range != null && !range.isBlank()) {
                // A non-blank Range header with no bytes= match makes parseRange return null, the
                // !! throws, and the outer catch turns that into a 500 reply.
                outRange = parseRange(range)!!
            }

            // handle local video
            if (File(videoUriString).exists()) {
                val videoFile = File(videoUriString)
                val length = videoFile.length()
                if (range != null && !range.isBlank()) {
                    // For a 1000-byte file and bytes=200-, start is 200, end defaults to 999 and
                    // contentLength is 800; an end of 5000 is also clamped to 999.
                    val start = outRange?.first ?: 0L
                    val endDefault = length - 1
                    val end = outRange?.second ?: endDefault
                    val endFinal = if (end >= length) endDefault else end
                    val contentLength = endFinal - start + 1

                    // Here the decrypting stream begins at the head of the file with offset 0 and
                    // the skip below reads through it. The remote branch instead begins at the
                    // range start and passes that start as the offset.
                    val inputStream = if (decryptType > 0) {
                        DecryptingInputStream(FileInputStream(videoFile), decryptType, 0)
                    } else {
                        FileInputStream(videoFile)
                    }
                    try {
                        // Guava's skipFully throws if the stream ends before start bytes; the
                        // stream is closed before rethrowing because no response will take it
                        // over.
                        ByteStreams.skipFully(inputStream, start)
                    } catch (e: Exception) {
                        inputStream.close()
                        throw e
                    }
                    // ByteStreams.limit cuts the body off after contentLength bytes, so the reply
                    // carries exactly the requested slice and not the rest of the file.
                    val response = newFixedLengthResponse(
                        Response.Status.PARTIAL_CONTENT,
                        "video/*",
                        ByteStreams.limit(inputStream, contentLength),
                        contentLength
                    )
                    // Reports the inclusive slice and the total size, for example "bytes
                    // 200-999/1000" for the request traced above.
                    response.addHeader("Content-Range", "bytes $start-$endFinal/$length")
                    response.addHeader("Content-Length", contentLength.toString())
                    return response
                } else {
                    // Without a Range header the whole file is sent with status 200, and its size
                    // on disk is used as the body length.
                    val inputStream = if (decryptType > 0) {
                        DecryptingInputStream(FileInputStream(videoFile), decryptType, 0)
                    } else {
                        FileInputStream(videoFile)
                    }
                    return newFixedLengthResponse(
                        Response.Status.OK,
                        "video/*",
                        inputStream,
                        length
                    )
                }
            }






            // request to video server
            val request = Request.Builder().url(videoUriString).get().apply {
                // The client's Range header is forwarded unchanged, so the upstream server picks
                // the slice; its 206 status and Content-Range then reach the client through
                // findStatus and the header copy below.
                if (range != null && !range.isBlank()) {
                    addHeader("range", range)
                }
                // These headers are added after the range, and OkHttp's addHeader appends rather
                // than replaces, so a name given twice is sent twice.
                requestHeaders.forEach {
                    addHeader(it.key, it.value)
                }
            }.build()

            AppLogger.instance.debug("NanoHTTPDBelriVex real request header = ${request.headers}")

            // execute blocks this NanoHTTPD worker thread until the upstream status and headers
            // arrive; the body is read only as NanoHTTPD writes the reply out.
            val response = OkHttpClient().newCall(request).execute()
            AppLogger.instance.debug("NanoHTTPDBelriVex real Response header = ${response.headers}")

            val outResponse: Response
            // Anything thrown while the reply is built closes the upstream response before the
            // exception goes on to the outer catch; on success the body stays open because its
            // stream becomes the reply body.
            try {
            if (response.isSuccessful) {

                // OkHttp reports -1 here when the upstream reply carries no length.
                val contentLength = response.body!!.contentLength()
                // The upstream body begins at the range start, so that start is the offset given
                // to DecryptingInputStream: bytes=4096- passes 4096, and no Range header passes 0.
                val offset = outRange?.first ?: 0L

                val inputStream = response.body!!.byteStream().let {
                    if (decryptType > 0) {
                        DecryptingInputStream(it, decryptType, offset.toInt())
                    } else {
                        it
                    }
                }

                outResponse = newFixedLengthResponse(
                    findStatus(response.code),
                    "video/*",
                    inputStream,
                    contentLength)
                // Every upstream header is copied onto the reply, so headers such as Content-Range
                // and Content-Type reach the client whenever upstream sends them.
                response.headers.forEach { p ->
                    outResponse.addHeader(p.first, p.second)
                }
            } else {
                // A non-2xx upstream reply is passed on as plain text, with its mapped status and
                // its reason phrase. The upstream response is closed at once because its body is
                // not used.
                outResponse = newFixedLengthResponse(
                    findStatus(response.code),
                    MIME_PLAINTEXT,
                    response.message)
                response.close()
            }
            } catch (e: Exception) {
                response.close()
                throw e
            }
            return outResponse
        } catch (e: Exception) {
            e.printStackTrace()
            return newFixedLengthResponse(
                Response.Status.INTERNAL_ERROR,
                MIME_PLAINTEXT,
                "exception ${e.message}"
            )
        }
    }
}

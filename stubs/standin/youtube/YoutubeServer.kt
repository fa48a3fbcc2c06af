/*
 * Stands in for the YouTube web API the app calls through app.media2.YoutubeUtil (the RapidAPI
 * "youtube-media-downloader" service, GET /v2/video/details), which can't be had here. A small HTTP
 * server on the loopback address holding the videos it is given (addVideo): it answers a video's
 * details in the JSON shape YoutubeVideoResult reads (title, thumbnails, videos{expiration, items},
 * subtitles{items}), and serves the format files and WebVTT subtitles those answers point at. A
 * request without the X-RapidAPI-Key header is refused (401); an unknown id answers an errorId and
 * no videos. The app is pointed at it with the system property zalberix.youtube.baseUrl.
 */
package standin.youtube

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder

class YoutubeServer : standin.LoopbackServer("standin-youtube") {
    /** One downloadable form of a video: its bytes are served as they are given. */
    class Format(val quality: String, val extension: String, val hasAudio: Boolean, val bytes: ByteArray,
                 val width: Int = 0, val height: Int = 0)

    /** A subtitle track: code like "en", its label, and the WebVTT text served for it. */
    class Subtitle(val code: String, val text: String, val vtt: String)

    private class Video(val id: String, val title: String, val description: String, val lengthSeconds: Int,
                        val publishedTimeText: String, val expiration: Long, val formats: List<Format>,
                        val subtitles: List<Subtitle>)

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val videos = LinkedHashMap<String, Video>()

    /** Keys seen on requests, in order (the app sends the configured key or its fallback). */
    val keysSeen: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    /** Starts on 127.0.0.1 ([port] 0 picks a free one) and returns the base URL. */
    @JvmOverloads
    fun start(port: Int = 0): String = listen(port)

    /** Holds a video; [expiration] is in epoch seconds (0: its links never expire). */
    @JvmOverloads
    fun addVideo(id: String, title: String, formats: List<Format>, subtitles: List<Subtitle> = emptyList(),
                 description: String = "", lengthSeconds: Int = 0, publishedTimeText: String = "",
                 expiration: Long = 0) = synchronized(videos) {
        videos[id] = Video(id, title, description, lengthSeconds, publishedTimeText, expiration, formats, subtitles)
    }

    override fun serve(ex: HttpExchange) {
        try {
            val path = ex.requestURI.rawPath
            val query = (ex.requestURI.rawQuery ?: "").split('&').filter { it.contains('=') }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
            }
            when {
                path == "/v2/video/details" -> details(ex, query)
                path.startsWith("/media/") -> media(ex, path.removePrefix("/media/"))
                path.startsWith("/subtitle/") -> subtitle(ex, path.removePrefix("/subtitle/"))
                else -> send(ex, 404, "text/plain", "not found".toByteArray())
            }
        } catch (e: Exception) {
            send(ex, 500, "text/plain", (e.message ?: "error").toByteArray())
        }
    }

    private fun details(ex: HttpExchange, query: Map<String, String>) {
        val key = ex.requestHeaders.getFirst("X-RapidAPI-Key")
        if (key.isNullOrBlank()) {
            send(ex, 401, "application/json", """{"message":"Invalid API key."}""".toByteArray())
            return
        }
        keysSeen.add(key)
        val id = query["videoId"].orEmpty()
        val video = synchronized(videos) { videos[id] }
        if (video == null) {
            json(ex, mapOf("id" to id, "errorId" to "VideoNotFound"))
            return
        }
        val answer = LinkedHashMap<String, Any?>()
        answer["id"] = video.id
        answer["title"] = video.title
        answer["description"] = video.description
        answer["lengthSeconds"] = video.lengthSeconds
        answer["publishedTimeText"] = video.publishedTimeText
        answer["type"] = "video"
        answer["errorId"] = "Success"
        answer["thumbnails"] = listOf(mapOf("url" to "$base/media/${video.id}/thumb.png", "width" to 640, "height" to 480))
        if (query["videos"] != "false") {
            answer["videos"] = mapOf("expiration" to video.expiration, "items" to video.formats.mapIndexed { i, f ->
                mapOf(
                    "url" to "$base/media/${video.id}/$i.${f.extension}", "mimeType" to "video/${f.extension}",
                    "size" to f.bytes.size, "sizeText" to "${f.bytes.size} B", "hasAudio" to f.hasAudio,
                    "extension" to f.extension, "lengthMs" to video.lengthSeconds * 1000L, "quality" to f.quality,
                    "width" to f.width, "height" to f.height
                )
            })
        }
        if (query["subtitles"] != "false") {
            answer["subtitles"] = mapOf("items" to video.subtitles.map {
                mapOf("url" to "$base/subtitle/${video.id}/${it.code}.vtt", "text" to it.text, "code" to it.code)
            })
        }
        json(ex, answer)
    }

    private fun media(ex: HttpExchange, rest: String) {
        val id = rest.substringBefore('/')
        val index = rest.substringAfter('/').substringBefore('.').toIntOrNull()
        val format = synchronized(videos) { videos[id] }?.formats?.getOrNull(index ?: -1)
        if (format == null) send(ex, 404, "text/plain", "not found".toByteArray())
        else send(ex, 200, "video/${format.extension}", format.bytes)
    }

    private fun subtitle(ex: HttpExchange, rest: String) {
        val id = rest.substringBefore('/')
        val code = rest.substringAfter('/').removeSuffix(".vtt")
        val sub = synchronized(videos) { videos[id] }?.subtitles?.firstOrNull { it.code == code }
        if (sub == null) send(ex, 404, "text/plain", "not found".toByteArray())
        else send(ex, 200, "text/vtt; charset=utf-8", sub.vtt.toByteArray())
    }

    private fun json(ex: HttpExchange, value: Any) =
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(value).toByteArray())

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
        ex.close()
    }
}

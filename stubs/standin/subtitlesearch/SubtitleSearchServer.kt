/*
 * Stands in for the online subtitle search server that subtitle.search.XunleiSubtitleSearcher asks
 * (GET /search.json/mname=KEYWORD), which can't be had here. A small HTTP server on the loopback
 * address holding the subtitle files it is given (addSubtitle): a search answers
 * {"sublist":[{"sname","sext","language","surl"}]} with every held file whose name contains each
 * word of the keyword (case ignored), and surl serves that file's text. The app is pointed at it
 * with the system property zalberix.xunlei.baseUrl.
 */
package standin.subtitlesearch

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder

class SubtitleSearchServer : standin.LoopbackServer("standin-subtitlesearch") {
    private class Entry(val name: String, val ext: String, val language: String, val text: String)

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val entries = ArrayList<Entry>()

    /** Starts on 127.0.0.1 ([port] 0 picks a free one) and returns the base URL. */
    @JvmOverloads
    fun start(port: Int = 0): String = listen(port)

    /** Holds a subtitle file: [name] without extension, [ext] like "srt", its [language] label. */
    fun addSubtitle(name: String, ext: String, language: String, text: String) = synchronized(entries) {
        entries.add(Entry(name, ext, language, text))
    }

    override fun serve(ex: HttpExchange) {
        try {
            val path = URLDecoder.decode(ex.requestURI.rawPath, "UTF-8")
            when {
                path.startsWith("/search.json/mname=") -> search(ex, path.removePrefix("/search.json/mname="))
                path.startsWith("/file/") -> file(ex, path.removePrefix("/file/").substringBefore('.').toIntOrNull())
                else -> send(ex, 404, "text/plain", "not found".toByteArray())
            }
        } catch (e: Exception) {
            send(ex, 500, "text/plain", (e.message ?: "error").toByteArray())
        }
    }

    private fun search(ex: HttpExchange, keyword: String) {
        val words = keyword.lowercase().split(Regex("[\\s._\\-]+")).filter { it.isNotBlank() }
        val found = synchronized(entries) {
            entries.withIndex().filter { (_, e) -> words.isNotEmpty() && words.all { e.name.lowercase().contains(it) } }
        }
        val list = found.map { (i, e) ->
            mapOf("sname" to e.name, "sext" to e.ext, "language" to e.language, "surl" to "$base/file/$i.${e.ext}")
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(mapOf("sublist" to list)).toByteArray())
    }

    private fun file(ex: HttpExchange, index: Int?) {
        val entry = synchronized(entries) { entries.getOrNull(index ?: -1) }
        if (entry == null) send(ex, 404, "text/plain", "not found".toByteArray())
        else send(ex, 200, "text/plain; charset=utf-8", entry.text.toByteArray())
    }

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
        ex.close()
    }
}

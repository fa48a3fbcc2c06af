/*
 * Stands in for the web sites the app's web screens open (subtitle sites whose files the web page
 * screen downloads, pages linked from media descriptions, the app's own web pages). A small HTTP
 * server on the loopback address that serves the files it is given: put(path, bytes, type) adds
 * or replaces one, and a file put with a download name is sent as an attachment under that name.
 * Any other path is answered 404.
 */
package standin.web

import com.sun.net.httpserver.HttpExchange
import java.util.Collections

class WebServer : standin.LoopbackServer("standin-web") {

    private class Page(val body: ByteArray, val type: String, val downloadName: String?)

    private val pages = HashMap<String, Page>()

    /** The path and query of every request served, oldest first. */
    val requests: MutableList<String> = Collections.synchronizedList(ArrayList())

    /** Serves [body] at [path]; with [downloadName] it is sent as an attachment of that name. */
    @Synchronized
    fun put(path: String, body: ByteArray, type: String = "text/html; charset=utf-8", downloadName: String? = null) {
        pages[path] = Page(body, type, downloadName)
    }

    @Synchronized
    private fun page(path: String): Page? = pages[path]

    /** Starts on [port] (0 = any free port) and returns the base URL, without a trailing slash. */
    fun start(port: Int = 0): String = listen(port)

    override fun serve(ex: HttpExchange) {
        ex.use {
            requests.add(ex.requestURI.rawPath + (ex.requestURI.rawQuery?.let { "?$it" } ?: ""))
            val p = page(ex.requestURI.path)
            if (p == null) {
                ex.sendResponseHeaders(404, -1)
                return@use
            }
            ex.responseHeaders.add("Content-Type", p.type)
            p.downloadName?.let { ex.responseHeaders.add("Content-Disposition", "attachment; filename=\"$it\"") }
            ex.sendResponseHeaders(200, p.body.size.toLong())
            ex.responseBody.write(p.body)
        }
    }
}

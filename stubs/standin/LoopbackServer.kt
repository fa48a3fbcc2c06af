/*
 * Part of the stand-in servers (stubs/standin): what each of them shares, an HTTP server on the
 * loopback address that answers every path through serve, on daemon threads.
 */
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

abstract class LoopbackServer(private val threadName: String) {
    private var server: HttpServer? = null
    private var pool: ExecutorService? = null

    /** The base URL once started: http://127.0.0.1:port. */
    protected var base = ""
        private set

    /** Starts on 127.0.0.1 ([port] 0 picks a free one) and returns the base URL. */
    protected fun listen(port: Int): String {
        check(server == null) { "already started" }
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        pool = Executors.newCachedThreadPool { r -> Thread(r, threadName).apply { isDaemon = true } }
        s.executor = pool
        s.createContext("/") { serve(it) }
        s.start()
        server = s
        base = "http://127.0.0.1:${s.address.port}"
        return base
    }

    fun stop() {
        server?.stop(0)
        pool?.shutdownNow()
        server = null
    }

    protected abstract fun serve(ex: HttpExchange)
}

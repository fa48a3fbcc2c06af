package async

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** One background thread, so tasks given to doAsyncSingleThread run one at a time, in order. */
private val singleThreadExecutor: ExecutorService = Executors.newSingleThreadExecutor { task ->
    Thread(task, "doAsyncSingleThread").apply { isDaemon = true }
}

/** Runs [task] on the shared single background thread, after the tasks queued before it. */
fun <T> T.doAsyncSingleThread(task: T.() -> Unit): Future<*> {
    return singleThreadExecutor.submit { task() }
}

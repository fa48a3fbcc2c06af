// Stand-in for Anko's async helpers (org.jetbrains.anko:anko-commons, not served): doAsync runs a task on
// a background pool, uiThread posts back to the main looper.
@file:JvmName("AsyncKt")

package org.jetbrains.anko

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * What a doAsync task runs with: the receiver it was started on, held weakly so a long task does not
 * keep an activity alive.
 */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

/**
 * Runs f with the receiver on the main thread: at once when already there, else posted to the main
 * looper. Returns false (and runs nothing) when the receiver is gone or is an activity that is
 * finishing.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    if (ref is Activity && ref.isFinishing) return false
    if (Looper.myLooper() == Looper.getMainLooper()) {
        f(ref)
    } else {
        MainHandler.handler.post { f(ref) }
    }
    return true
}

/**
 * Runs task off the main thread. A Throwable thrown by the task goes to exceptionHandler when one is
 * given; otherwise it is printed and dropped, and the Future completes normally.
 */
fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)? = null,
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return BackgroundExecutor.submit {
        try {
            context.task()
        } catch (thr: Throwable) {
            if (exceptionHandler != null) exceptionHandler(thr) else thr.printStackTrace()
        }
    }
}

internal object MainHandler {
    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
}

internal object BackgroundExecutor {
    private val count = AtomicInteger()
    private val executor: ExecutorService = Executors.newFixedThreadPool(
        2 * Runtime.getRuntime().availableProcessors(),
        ThreadFactory { r -> Thread(r, "anko-async-" + count.incrementAndGet()).apply { isDaemon = true } }
    )

    fun submit(task: () -> Unit): Future<Unit> = executor.submit<Unit> { task() }
}

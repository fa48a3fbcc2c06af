package app.utils2

import android.os.Handler
import android.os.Looper

/**
 * Runs work on the main (UI) thread through a Handler on the main looper.
 */
object MainThreadExecutor {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * A new Handler on the main looper, so that a caller clearing its own messages
     * (removeCallbacksAndMessages(null)) does not drop the work posted here.
     */
    fun getHandler(): Handler {
        return Handler(Looper.getMainLooper())
    }

    /** Queues the task on the main thread, even when called from it. */
    fun post(task: Runnable) {
        mainHandler.post(task)
    }

    fun execute(task: Runnable) {
        mainHandler.post(task)
    }

    fun postDelayed(task: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(task, delayMillis)
    }

    /** Runs the task at once when already on the main thread, otherwise queues it there. */
    fun runOnMainThread(task: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run()
        } else {
            mainHandler.post(task)
        }
    }
}

/*
 * Creates threads named pool-N-thread-M, where N counts factories across the process and M counts
 * threads from this factory, both starting at 1. Every thread is set to non-daemon with normal
 * priority. Each also gets a handler that logs and prints any exception escaping its task.
 */
package app.utils2

import android.util.Log
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

internal class NamedThreadFactory constructor() : ThreadFactory {

    companion object {
        private val poolNumber = AtomicInteger(1)
    }

    /**
     * Uses the security manager's thread group when one is installed, otherwise the group of the
     * thread that constructs the factory.
     */
    private val group: ThreadGroup = run {
        val sm = System.getSecurityManager()
        if (sm != null) {
            sm.threadGroup
        } else {
            Thread.currentThread().threadGroup
        }
    }
    private val threadNumber = AtomicInteger(1)
    /**
     * The second factory created gets the prefix pool-2-thread-, so its first thread is
     * pool-2-thread-1.
     */
    private val namePrefix: String = "pool-${poolNumber.getAndIncrement()}-thread-"

    override fun newThread(r: Runnable): Thread {
        val newThread = Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0L)
        // A new Thread inherits daemon status and priority from the thread creating it, which is
        // why both are reset here.
        if (newThread.isDaemon) {
            newThread.isDaemon = false
        }

        if (newThread.priority != Thread.NORM_PRIORITY) {
            newThread.priority = Thread.NORM_PRIORITY
        }

        newThread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { t, ex ->
            Log.i(
                "DefaultThreadFactory",
                "Running task appeared exception! Thread [" + t.name + "], because [" + ex.message + "]"
            )
            ex.printStackTrace()
        }

        return newThread
    }

}

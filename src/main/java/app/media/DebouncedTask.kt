/*
 * Subclasses call restartTimer for each event. It increments count and replaces any pending
 * ScheduledFuture, so onFlush runs once, with the burst's total, after the quiet period.
 */
package app.media

import android.view.ViewConfiguration
import app.util2.TaskScheduler
import java.util.concurrent.ScheduledFuture

// Counts calls until none arrives within the double-tap timeout, then flushes the count.
abstract class DebouncedTask {
    @JvmField
    var count = 0
    @JvmField
    var scheduled: ScheduledFuture<*>? = null

    private fun onTimeout(task: DebouncedTask) {
        try {
            task.onFlush(task.count)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs even when onFlush throws, because the exception is caught above, so the next burst
        // starts from zero.
        task.count = 0
    }

    fun cancelScheduled() {
        this.scheduled?.let {
            TaskScheduler.cancel(it, true)
            this.scheduled = null
        }
    }

    fun restartTimer() {
        count++
        cancelScheduled()
        this.scheduled = TaskScheduler.schedule(
            { onTimeout(this) },
            ViewConfiguration.getDoubleTapTimeout().toLong()
        )
    }

    abstract fun onFlush(clickCount: Int)
}

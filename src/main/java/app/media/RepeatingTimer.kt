package app.media

import android.os.Handler
import android.os.Looper

/**
 * Calls [onTick] on the main thread every interval from [start] until [stop], with the number of
 * ticks so far (1 for the first, which comes one interval after start).
 */
abstract class RepeatingTimer(private val intervalMs: Long = 1000L) {
    private val handler = Handler(Looper.getMainLooper())
    private var ticks = 0
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            ticks++
            onTick(ticks)
            handler.postDelayed(this, intervalMs)
        }
    }

    /**
     * Does nothing while already running.
     */
    fun start() {
        if (running) return
        running = true
        ticks = 0
        handler.postDelayed(tick, intervalMs)
    }

    fun stop() {
        running = false
        handler.removeCallbacks(tick)
    }

    abstract fun onTick(second: Int)
}

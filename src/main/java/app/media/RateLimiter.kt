package app.media

import android.os.SystemClock

/**
 * Counts calls of [acquire] that follow each other closely (each within [gapMs] of the one before)
 * and calls [onLimitReached] when the count reaches [limit]; the count then starts again. A longer
 * pause also starts it again.
 */
abstract class RateLimiter(private val limit: Int, private val gapMs: Long = 1000L) {
    private var count = 0
    private var lastTime = 0L

    fun acquire() {
        val now = SystemClock.elapsedRealtime()
        count = if (count > 0 && now - lastTime <= gapMs) count + 1 else 1
        lastTime = now
        if (count >= limit) {
            count = 0
            onLimitReached()
        }
    }

    abstract fun onLimitReached()
}

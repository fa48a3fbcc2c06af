package media

import android.content.Context
import android.os.PowerManager

/**
 * Keeps the device awake for a long-running service (downloads, transcoding): [start] takes a
 * wake lock of the given PowerManager level (1 is PARTIAL_WAKE_LOCK, CPU only) and [stop] gives
 * it back.
 */
class ResourceStore(context: Context, private val levelAndFlags: Int) {

    private val powerManager = context.applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
    private val tag = "zalberix:" + context.javaClass.simpleName
    private var wakeLock: PowerManager.WakeLock? = null

    fun start() {
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(levelAndFlags, tag).apply {
                setReferenceCounted(false)
                acquire()
            }
        }
    }

    fun stop() {
        wakeLock?.let {
            if (it.isHeld) {
                it.release()
            }
        }
        wakeLock = null
    }
}

package app.media2

import app.utils2.AppContextHolder
import app.utils2.AppLogger
import app.utils2.StackTraceFilter
import com.jallarix.common.util.LogRecorder

object CrashHandler: Thread.UncaughtExceptionHandler {

    private val previousHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        val appContext = AppContextHolder.instance.getAppContext()
        val pkgName = appContext.packageName
        // The logger gets the trace filtered against this app's package name, and LogRecorder gets
        // the throwable itself. The crash then goes to the previous default handler, or the
        // process ends when there is none.
        val content = StackTraceFilter.filterStackTrace(throwable, pkgName)
        AppLogger.instance.error(content)
        LogRecorder.instance.recordException(throwable)
        val previous = previousHandler
        if (previous != null && previous !== this) {
            previous.uncaughtException(thread, throwable)
        } else {
            android.os.Process.killProcess(android.os.Process.myPid())
            System.exit(10)
        }
    }
}

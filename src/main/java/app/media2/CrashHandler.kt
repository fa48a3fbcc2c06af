package app.media2

import app.utils2.AppContextHolder
import app.utils2.AppLogger
import app.utils2.StackTraceFilter
import com.jallarix.common.util.LogRecorder

object CrashHandler: Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        val appContext = AppContextHolder.instance.getAppContext()
        val pkgName = appContext.packageName
        // The logger gets the trace filtered against this app's package name, and LogRecorder gets
        // the throwable itself.
        val content = StackTraceFilter.filterStackTrace(throwable, pkgName)
        AppLogger.instance.error(content)
        LogRecorder.instance.recordException(throwable)
    }
}

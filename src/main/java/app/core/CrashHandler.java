/*
 * Handles uncaught exceptions by writing a formatted stack trace to AppLogger and the exception to
 * LogRecorder. It captures the default handler that was in place when INSTANCE was created and
 * defers to it.
 */
package app.core;

import app.util2.AppLogger;
import app.util2.ContextHolder;
import app.util2.StackTraceFormatter;

import com.jallarix.common.util.LogRecorder;

import org.jetbrains.annotations.NotNull;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final CrashHandler INSTANCE = new CrashHandler();

    /**
     * Read while the class initialises, so only a default handler installed before that moment is
     * chained.
     */
    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    private CrashHandler() {
    }

    @Override
    public void uncaughtException(@NotNull Thread t, @NotNull Throwable e) {
        // Logs and records the crash, then passes it to the previous default handler, or ends
        // the process when there is none.
        AppLogger.INSTANCE.info(StackTraceFormatter.instance.formatStackTrace(e, ContextHolder.INSTANCE.getContext().getPackageName()));
        LogRecorder.INSTANCE.recordException(e);
        // The check against this stops the handler from calling itself forever if it was already
        // the default when the class loaded.
        if (previousHandler != null && previousHandler != this) {
            previousHandler.uncaughtException(t, e);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }
}

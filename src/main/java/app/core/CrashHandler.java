package app.core;

import app.util2.AppLogger;
import app.util2.ContextHolder;
import app.util2.StackTraceFormatter;

import com.jallarix.common.util.LogRecorder;

import org.jetbrains.annotations.NotNull;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final CrashHandler INSTANCE = new CrashHandler();

    private CrashHandler() {
    }

    @Override
    public void uncaughtException(@NotNull Thread t, @NotNull Throwable e) {
        // Logs and records the crash only; no other handler is called from here, so the crash
        // stops after these two steps.
        AppLogger.INSTANCE.info(StackTraceFormatter.instance.formatStackTrace(e, ContextHolder.INSTANCE.getContext().getPackageName()));
        LogRecorder.INSTANCE.recordException(e);
    }
}

package app.util2;

import log.LogUtils;
import log.Logger;

import org.jetbrains.annotations.NotNull;

/**
 * Shared logger whose getTag always returns TAG, so every message sent through LogUtils uses
 * "CsqApp".
 */
public final class AppLogger implements Logger {
    @NotNull
    public static final AppLogger INSTANCE = new AppLogger();

    @NotNull
    public static final String TAG = "CsqApp";

    @NotNull
    @Override
    public String getTag() {
        return TAG;
    }

    public final void debug(@NotNull String message) {
        LogUtils.debug(this, message, null, 2, null);
    }

    public final void info(@NotNull String message) {
        LogUtils.info(this, message, null, 2, null);
    }

    public final void warn(@NotNull String message) {
        LogUtils.warn(this, message, null, 2, null);
    }

    public final void error(@NotNull String message) {
        LogUtils.error(this, message, null, 2, null);
    }
}

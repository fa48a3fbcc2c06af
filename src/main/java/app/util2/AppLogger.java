/*
 * Gives the app one shared AnkoLogger: the four level methods on INSTANCE pass the message to
 * Anko's Logging helpers, and those helpers take the tag from getLoggerTag.
 */
package app.util2;

import org.jetbrains.anko.AnkoLogger;
import org.jetbrains.anko.Logging;

import org.jetbrains.annotations.NotNull;

/**
 * Shared logger whose getLoggerTag always returns TAG, so every message sent through Logging uses
 * "CsqApp".
 */
public final class AppLogger implements AnkoLogger {
    @NotNull
    public static final AppLogger INSTANCE = new AppLogger();

    @NotNull
    public static final String TAG = "CsqApp";

    @NotNull
    @Override
    public String getLoggerTag() {
        return TAG;
    }

    /**
     * Each level method forwards with a null throwable, so no stack trace is attached to the
     * entry.
     */
    public final void debug(@NotNull String message) {
        Logging.debug(this, message, null);
    }

    public final void info(@NotNull String message) {
        Logging.info(this, message, null);
    }

    public final void warn(@NotNull String message) {
        Logging.warn(this, message, null);
    }

    public final void error(@NotNull String message) {
        Logging.error(this, message, null);
    }
}

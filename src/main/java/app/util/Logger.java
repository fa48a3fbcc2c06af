/*
 * Formats messages and stack traces and forwards them to one static LogSink; while logSink is null
 * every call is dropped. The level methods all share one path, format2 then log, so output carries
 * no level marker.
 */
package app.util;

import logging.LogSink;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {
    public static LogSink logSink;

    /**
     * A null tag or message becomes empty, so format2(null, "x") gives "[][x]".
     */
    public static String format2(String tag, String message) {
        String safeMessage = "";
        if (tag == null) {
            tag = safeMessage;
        }

        if (message != null) {
            safeMessage = message;
        }

        Object[] args = new Object[2];
        args[0] = tag;
        args[1] = safeMessage;
        return String.format("[%s][%s]", args);
    }

    public static void log(String message) {
        try {
            if (logSink != null) {
                // The hh pattern is a 12-hour clock, so 13:05 prints as 01:05. Any failure while
                // formatting or in the sink is swallowed.
                String time = (new SimpleDateFormat("hh:mm:ss.SSS", Locale.getDefault())).format(new Date());
                Object[] args = new Object[3];
                args[0] = "AlipaySDK";
                args[1] = time;
                args[2] = message;
                logSink.log(String.format("[%s] %s %s", args));
            }
        } catch (Throwable ignored) {
            ;
        }
    }

    public static void logInfo(String tag, String message) {
        log(format2(tag, message));
    }

    public static void logError(String tag, String message, Throwable throwable) {
        log(format2(tag, message) + " " + stackTraceOf(throwable));
    }

    /**
     * Null throwables are ignored here, unlike stackTraceOf, which calls printStackTrace on its
     * argument directly.
     */
    public static void logThrowable(Throwable throwable) {
        if (throwable != null) {
            try {
                log(stackTraceOf(throwable));
            } catch (Throwable ignored) {
                ;
            }
        }

    }

    public static void logDebug(String tag, String message) {
        log(format2(tag, message));
    }

    /**
     * Captures the full printStackTrace text, causes included, as a string.
     */
    public static String stackTraceOf(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        return stringWriter.toString();
    }

    public static void logWarn(String tag, String message) {
        log(format2(tag, message));
    }

    public static void logVerbose(String tag, String message) {
        log(format2(tag, message));
    }
}

/*
 * Formats tags, messages and stack traces into text. Every public logging method hands that text
 * to log, so changing log alone changes where all output goes.
 */
package util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志格式化工具类，输出为空实现
 */
public class Logger {
    public static void logTagged(String tag, String message) {
        log(format(tag, message));
    }

    /**
     * A null tag or message becomes an empty string; for example, format(null, "x") gives [][x].
     */
    public static String format(String tag, String message) {
        Object[] args = new Object[2];
        if (tag == null) {
            tag = "";
        }
        args[0] = tag;
        if (message == null) {
            message = "";
        }
        args[1] = message;
        return String.format("[%s][%s]", args);
    }

    public static void log(String message) {

    }

    public static void logTaggedError(String tag, String message, Throwable th) {
        log(format(tag, message) + " " + stackTraceOf(th));
    }

    /**
     * th must be non-null; the whole printed trace, including causes, is captured as text.
     */
    public static String stackTraceOf(Throwable th) {
        StringWriter stringWriter = new StringWriter();
        th.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }

    /**
     * Null is ignored, and any error while building the trace is swallowed, so this call does not
     * throw.
     */
    public static void logThrowable(Throwable th) {
        if (th != null) {
            try {
                log(stackTraceOf(th));
            } catch (Throwable ignored) {
            }
        }
    }

    public static void logInfo(String tag, String message) {
        log(format(tag, message));
    }

    public static void logWarning(String tag, String message) {
        log(format(tag, message));
    }

    public static void logDebug(String tag, String message) {
        log(format(tag, message));
    }
}

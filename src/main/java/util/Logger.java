package util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志格式化工具类，输出为空实现
 */
public class Logger {
    public static void logTagged(String str, String str2) {
        log(format(str, str2));
    }

    /**
     * Nulls become "", so format(null, "x") gives "[][x]".
     */
    public static String format(String str, String str2) {
        Object[] args = new Object[2];
        if (str == null) {
            str = "";
        }
        args[0] = str;
        if (str2 == null) {
            str2 = "";
        }
        args[1] = str2;
        return String.format("[%s][%s]", args);
    }

    /**
     * Discards its input. Every method in this class ends here, so nothing is output.
     */
    public static void log(String str) {

    }

    public static void logTaggedError(String str, String str2, Throwable th) {
        log(format(str, str2) + " " + stackTraceOf(th));
    }

    public static String stackTraceOf(Throwable th) {
        StringWriter stringWriter = new StringWriter();
        th.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }

    /**
     * Null is ignored and errors are swallowed, unlike stackTraceOf, which throws on null.
     */
    public static void logThrowable(Throwable th) {
        if (th != null) {
            try {
                log(stackTraceOf(th));
            } catch (Throwable ignored) {
            }
        }
    }

    public static void logInfo(String str, String str2) {
        log(format(str, str2));
    }

    public static void logWarning(String str, String str2) {
        log(format(str, str2));
    }

    public static void logDebug(String str, String str2) {
        log(format(str, str2));
    }
}

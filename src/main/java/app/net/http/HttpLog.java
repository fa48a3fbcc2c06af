/*
 * Logging that prints only while DEBUG is true, plus a check on whether a whole string looks like
 * an IP address.
 */
package app.net.http;

import android.util.Log;

import java.util.regex.Pattern;

public class HttpLog {
    public static final String TAG = "k";
    //需要打印日志的话，开启此开关 设置此开关为true即可
    public static boolean DEBUG = false;
    public static final Pattern IP_PATTERN = Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");

    public static void log(String content) {
        logError(TAG, content);
    }

    public static void logError(String tag, String content) {
        if (DEBUG) {
            Log.e(tag, content);
        }
    }

    public static boolean isIpAddress(String value) {
        // matches() requires the whole value to fit: either only digits and dots, or optional hex
        // digits, a colon, then hex digits, colons and dots. An empty string fails.
        return IP_PATTERN.matcher(value).matches();
    }
}

/*
 * Holds string helpers for blank and numeric checks, joining, UTF-8 decoding and UTC timestamp
 * handling. convertDateLiterals finds "key":new Date(millis) entries in JSON-like text and passes
 * each match to replaceDateLiterals, which turns the millisecond literal into a quoted timestamp
 * from formatDate. parseDate reads either raw milliseconds or that same timestamp format back into
 * a Date.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    static {
        new Random(System.currentTimeMillis());
    }

    /**
     * Expects the matched text to end with ")" and one closing character. It cuts off the 9
     * characters of "new Date(" and the last two characters, e.g. "a":new Date(0), becomes
     * "a":"1970-01-01T00:00:00.000Z",. Text without "new Date(" is returned unchanged, and a
     * non-numeric millisecond value throws NumberFormatException.
     */
    public static String replaceDateLiterals(String json) {
        int cursor = json.indexOf("new Date(");
        if (cursor < 0) {
            return json;
        }
        String left = json.substring(0, cursor);
        String temp = json.substring(cursor).substring(9);
        String right = temp.substring(temp.length() - 1);
        String timeInMillis = temp.substring(0, temp.length() - 2);
        Date oDate = new Date(Long.valueOf(timeInMillis));
        return left + "\"" + formatDate(oDate) + "\"" + right;
    }

    /**
     * Blank input gives null, and an all-digit string is read as epoch milliseconds, throwing
     * NumberFormatException if it is too long for a long. Anything else is parsed with the UTC
     * pattern that formatDate writes, and a parse failure gives null.
     */
    public static Date parseDate(String source) {
        if (isBlank(source)) {
            return null;
        }
        if (isNumeric(source)) {
            return new Date(Long.parseLong(source));
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return dateFormat.parse(source);
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * An empty string counts as numeric. Character.isDigit also accepts non-ASCII digits, while a
     * sign or a decimal point fails the check.
     */
    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        int sz = str.length();
        for (int i = 0; i < sz; i++) {
            if (Character.isDigit(str.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whitespace-only text counts as blank, unlike isEmpty.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static String convertDateLiterals(String json) {
        if (isBlank(json)) {
            return json;
        }
        // Only keys made of ASCII letters and digits match, and the literal must be followed by ,
        // } ) or ]. Matches are collected before any replacing, so each distinct match is
        // converted once and String.replace then changes every identical occurrence.
        Pattern dataLiteralPattern = Pattern.compile("\"[a-zA-Z0-9]+\":new Date\\(\\d+\\)[,})\\]]");
        Matcher matcher = dataLiteralPattern.matcher(json);
        Map<String, String> replacements = new HashMap<String, String>();
        while (matcher.find()) {
            String oldContent = matcher.group();
            replacements.put(oldContent, replaceDateLiterals(oldContent));
        }
        for (String key : replacements.keySet()) {
            json = json.replace(key, replacements.get(key));
        }
        return json;
    }

    /**
     * Join a collection of strings with given separator
     */
    public static String join(CharSequence separator, Iterable<? extends CharSequence> elements) {
        // A null separator or a null collection gives "", and null elements are appended as the
        // text "null".
        if (separator == null || elements == null) return "";
        StringBuilder stringBuilder = new StringBuilder();
        boolean first = true;
        for (CharSequence element : elements) {
            if (first) {
                first = false;
            } else {
                stringBuilder.append(separator);
            }
            stringBuilder.append(element);
        }
        return stringBuilder.toString();
    }

    /**
     * Returns null if decoding throws, for example when the array is null.
     */
    public static String bytesToUtf8(byte[] b) {
        String content = null;
        try {
            content = new String(b, "UTF-8");
        } catch (Exception ex) {
        }
        return content;
    }

    /**
     * Uses the same pattern and UTC zone as parseDate with a literal Z, so a formatted value
     * parses back to the same millisecond.
     */
    public static String formatDate(Date dt) {
        if (dt == null) {
            return null;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(dt);
    }
}

/*
 * Parses result strings made of key={value} pairs separated by semicolons into single lookups or a
 * map. It falls back to a canceled-status map when parsing fails.
 */
package app.util;

import report.StatHelper;

import sdk.SdkContext;

import com.alipay.sdk.m.l.c;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResultParser {
    // Returns the value of "key={value}" in a ';'-separated result, or "?" if absent
    public static String findValue(String result, String key) {
        String s = "?";
        try {
            Matcher m = Pattern.compile("(^|;)" + key + "=\\{([^}]*?)\\}").matcher(result);
            if (m.find()) {
                s = m.group(2);
            }
        } catch (Throwable localThrowable) {
            Logger.logThrowable(localThrowable);
        }
        return s;
    }

    /**
     * resultStatus and memo are taken from the object looked up with the name CANCELED, and result
     * is empty.
     */
    public static Map<String, String> getCanceledResult() {
        c resultStatus = c.a(c.valueOf("CANCELED").c());
        Map<String, String> localMap = new HashMap<>();
        localMap.put("resultStatus", Integer.toString(resultStatus.c()));
        localMap.put("memo", resultStatus.b());
        localMap.put("result", "");
        return localMap;
    }

    public static Map<String, String> parseResult(SdkContext sdkContext, String result) {
        Map<String, String> resultMap = getCanceledResult();

        try {
            // An empty result, or any segment without "={", makes parseResultMap throw. The
            // canceled map is then returned and the error reported.
            resultMap = parseResultMap(result);
        } catch (Throwable e) {
            StatHelper.logError(sdkContext, "biz", "FormatResultEx", e);
        }

        return resultMap;
    }

    public static Map<String, String> parseResultMap(String result) {
        String[] keyValues = result.split(";");
        Map<String, String> map = new HashMap<>();

        for (String kv: keyValues) {
            String key = kv.substring(0, kv.indexOf("={"));
            String value = extractValue(kv, key);
            // A repeated key keeps its last value.
            map.put(key, value);
        }

        return map;
    }

    public static String extractValue(String rst, String p) {
        String pp = p + "={";
        // The value runs to the last '}' of the segment, so "memo={a}" gives "a".
        return rst.substring(rst.indexOf(pp) + pp.length(), rst.lastIndexOf("}"));
    }
}

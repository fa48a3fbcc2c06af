/*
 * Reads a payment result string made of key={value} entries separated by semicolons. extractBlock
 * pulls one value by regex, parseResult splits every entry into a map, and parseResultSafely falls
 * back to a canceled result when parsing fails.
 */
package util;

import core.ResultStatus;

import biz.BizLogger;

import payment.PaymentContext;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析支付结果的工具类
 */
public class ResultParser {
    /**
     * Matches key={...} at the start or after a semicolon and returns the text between the braces,
     * which may not contain '}'. Returns "?" when there is no match or matching throws. Example:
     * a={1};b={x} with key b gives x.
     */
    public static String extractBlock(String str, final String key) {
        String result = "?";
        try {
            Matcher matcher = Pattern.compile("(^|;)" + key + "=\\{([^}]*?)\\}").matcher(str);
            if (matcher.find()) {
                result = matcher.group(2);
            }
        } catch (Throwable th) {
            Logger.logThrowable(th);
        }
        return result;
    }

    public static Map<String, String> canceledResult() {
        ResultStatus status = ResultStatus.fromCode(ResultStatus.CANCELED.getCode());
        Map<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("resultStatus", Integer.toString(status.getCode()));
        hashMap.put("memo", status.getMemo());
        hashMap.put("result", "");
        return hashMap;
    }

    /**
     * The fallback map is built before parsing. After logging, it is returned for any exception,
     * such as a null string or an entry without ={.
     */
    public static Map<String, String> parseResultSafely(PaymentContext paymentContext, String str) {
        Map<String, String> canceled = canceledResult();
        try {
            return parseResult(str);
        }  catch (Throwable th) {
            BizLogger.addError(paymentContext, "biz", "FormatResultEx", th);
            return canceled;
        }
    }

    /**
     * Each ;-separated entry must contain ={ and a closing brace, or substring throws. Example:
     * a={1};b={} gives a mapped to 1 and b mapped to an empty string.
     */
    public static Map<String, String> parseResult(final String str) {
        String[] split = str.split(";");
        Map<String, String> hashMap = new HashMap<String, String>();
        for (String entry : split) {
            String key = entry.substring(0, entry.indexOf("={"));
            hashMap.put(key, extractValue(entry, key));
        }
        return hashMap;
    }

    /**
     * The value runs from just after the first key={ to the last '}' in str.
     */
    public static String extractValue(String str, final String key) {
        String opening = key + "={";
        return str.substring(str.indexOf(opening) + opening.length(), str.lastIndexOf("}"));
    }
}

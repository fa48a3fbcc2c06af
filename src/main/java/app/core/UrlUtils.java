/*
 * Appends query parameters to URLs, signs query strings and parses them into maps. A signature is
 * the MD5 of the query text followed by the string from KankanApi.decryptPlkString, attached as
 * the plksign parameter. It therefore covers the query exactly as written, including parameter
 * order.
 */
package app.core;

import app.util2.Md5Util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.http.callback.KankanApi;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 链接参数与签名工具类
 */
public class UrlUtils {

    public static String appendParam(String url, String key, String value) {
        if (!TextUtils.isEmpty(url)) {
            // Adds keys and values without encoding them: "h/p" becomes "h/p?k=v", "h/p?" becomes
            // "h/p?k=v", and "h/p?a=1" becomes "h/p?a=1&k=v". A null or empty url is returned
            // unchanged.
            url = (url.contains("?")
                    ? url.trim() + (url.endsWith("?") ? "" : "&")
                    : url.trim() + "?") + key + "=" + value;
        }
        return url;
    }

    public static String appendParams(String url, HashMap<String, String> params) {
        if (params != null) {
            // HashMap iteration order is unspecified, so the parameter order, and any signature
            // taken over it, can differ for maps holding the same entries.
            Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                url = appendParam(url, entry.getKey(), entry.getValue());
            }
        }
        return url;
    }

    /**
     * 链接url添加签名
     * @param url
     */
    public static String signUrl(final String url) {
        // Signs everything after the first '?', so "h?a=1&b=2" gets "&plksign=" plus the MD5 of
        // "a=1&b=2" with the string. A URL that already holds plksign=, has no query, or ends in
        // '?' is returned as is.
        if (!TextUtils.isEmpty(url)
                && url.contains("?")
                && !url.contains("plksign=")
                && (url.indexOf("?") + 1 < url.length())) {
            String sign = sign(url.substring(url.indexOf("?") + 1));
            return url.trim()
                    + "&plksign=" + sign;
        }

        return url;
    }

    public static String appendSign(String url, final String query) {
        String sign = sign(query);
        // Only the signature is appended; the signed query itself is not added to url.
        return url.trim()
                + "?plksign=" + sign;
    }

    public static @NonNull
    HashMap<String, String> parseQuery(String query) {
        return parseParams(query, true);
    }

    public static String sign(String originQuery) {
        String originEnc = Md5Util.INSTANCE.md5(originQuery + KankanApi.decryptPlkString());
        return originEnc;
    }

    public static @NonNull HashMap<String, String> parseParams(String query, boolean decode) {

        String[] queryParts = null;
        HashMap<String, String> queryList = new HashMap<>();

        queryParts = query.split("&");
        if (queryParts != null && queryParts.length > 0) {
            for (String part : queryParts) {
                try {
                    int splitPos = part.indexOf("=");
                    // A part with no '=' is URL-decoded first, so an encoded pair such as "a%3D1"
                    // still splits into a and 1. Parts whose key would be empty are skipped, and a
                    // repeated key keeps its last value.
                    if (splitPos < 0) {
                        part = URLDecoder.decode(part, "utf-8");
                        splitPos = part.indexOf("=");
                    }
                    if (splitPos > 0) {
                        String key = part.substring(0, splitPos);
                        String value = part.length() - 1 > splitPos
                                ? part.substring(splitPos + 1)
                                : "";
                        if(decode) {
                            // Encoding '+' as %2B before decoding keeps it literal, so "q=a+b"
                            // yields "a+b" rather than "a b".
                            value = value.replaceAll("\\+", URLEncoder.encode("+", "utf-8"));
                            value = URLDecoder.decode(value, "utf-8");
                        }
                        queryList.put(key, value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return queryList;
    }
}

/*
 * Two static hooks bracket one HttpURLConnection exchange: beforeRequest writes headers before
 * sending, and afterRequest reads the response headers and code. The only state they share is the
 * request's cookie list, which afterRequest changes in place and a later beforeRequest on the same
 * RequestParams reads back.
 */
package app.net.http;

import android.content.Context;

import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Applies the request settings that are not headers: before the request, the cookies of the
 * request go out in a Cookie header and keepAlive chooses the Connection header; after it, the
 * response's Set-Cookie headers are merged into the request's cookies, so a request sent again
 * carries them.
 */
public class HttpInterceptor {

    private HttpInterceptor() {
    }

    public static void beforeRequest(Context context, HttpURLConnection connection, RequestParams request) {
        connection.setRequestProperty("Connection", request.keepAlive ? "keep-alive" : "close");
        if (request.cookies != null && !request.cookies.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (HttpCookie cookie : request.cookies) {
                // Expired cookies are skipped, so a list holding only expired ones sends no Cookie
                // header; live pairs are joined as "a=1; b=2".
                if (cookie.hasExpired()) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(cookie.getName()).append('=').append(cookie.getValue());
            }
            if (sb.length() > 0) {
                connection.setRequestProperty("Cookie", sb.toString());
            }
        }
        HttpLog.log("request " + connection.getRequestMethod() + " " + request.url);
    }

    public static void afterRequest(Context context, HttpURLConnection connection, RequestParams request) {
        Map<String, List<String>> headers = connection.getHeaderFields();
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                // HttpURLConnection reports the status line under a null key, so that key is
                // skipped before the case-insensitive name check.
                if (entry.getKey() == null || !"Set-Cookie".equalsIgnoreCase(entry.getKey())) {
                    continue;
                }
                for (String value : entry.getValue()) {
                    // A malformed value makes HttpCookie.parse throw; that value is logged and
                    // dropped, and the other Set-Cookie values are still merged.
                    try {
                        for (HttpCookie cookie : HttpCookie.parse(value)) {
                            if (request.cookies == null) {
                                request.cookies = new ArrayList<>();
                            }
                            // Any cookie already stored under the same name is replaced, so a
                            // later Set-Cookie for "sid" overrides the earlier value.
                            request.cookies.removeIf(c -> c.getName().equals(cookie.getName()));
                            request.cookies.add(cookie);
                        }
                    } catch (IllegalArgumentException e) {
                        HttpLog.log("bad Set-Cookie: " + value);
                    }
                }
            }
        }
        // getResponseCode can throw IOException here; it is caught so that the logging never fails
        // the hook.
        try {
            HttpLog.log("response " + connection.getResponseCode() + " " + request.url);
        } catch (java.io.IOException e) {
            HttpLog.log("response unreadable " + request.url);
        }
    }
}

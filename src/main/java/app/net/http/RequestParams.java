/*
 * A plain holder for one request. The body defaults to an empty HttpParams and the headers to an
 * empty map, and a connectTimeout of 0 becomes 15000 ms in HttpRequestTask.
 */
package app.net.http;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;

public class RequestParams {

    /**
     * 请求地址
     */
    public String url;
    /**
     * 是否是long link
     */
    public boolean keepAlive = false;
    /**
     * 请求参数
     */
    public HttpParams body = new HttpParams();
    /**
     * 请求headers
     */
    public HashMap<String, String> headers = new HashMap<>(1);

    /**
     * 请求cookies
     */
    public List<HttpCookie> cookies;

    /**
     * 请求超时时长设置
     */
    public int connectTimeout;

    /**
     * 请求useragent
     */
    public String userAgent;
}

/*
 * A mutable map of string parameters backed by a HashMap; put replaces the value of an existing
 * key, and putAll copies every entry in. getParams returns the live map, raw-typed, and callers
 * cast it back when iterating.
 */
package app.net.http;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数集合
 *
 */
public class HttpParams {

    /**
     * 参数集合
     */
    public Map<String, String> params;

    public HttpParams() {
        params = new HashMap<>();
    }

    /**
     * 获取参数集合
     *
     * @return params
     */
    public Map getParams() {
        return this.params;
    }

    /**
     * 增加参数
     *
     * @param key
     * @param value
     */
    public void put(String key, String value) {
        this.params.put(key, value);
    }

    public void putAll(Map<? extends String, ? extends String> params) {
        this.params.putAll(params);
    }
}

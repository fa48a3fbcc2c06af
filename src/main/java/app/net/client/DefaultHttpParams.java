/*
 * Request parameters that start filled with DeviceInfo's default parameters when constructed.
 */
package app.net.client;

import app.net.http.HttpParams;

/**
 * 默认请求参数
 *
 */
public class DefaultHttpParams extends HttpParams {
    public DefaultHttpParams() {
        super();
        putAll(DeviceInfo.getDefaultParams());
    }
}

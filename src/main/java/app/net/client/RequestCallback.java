package app.net.client;

import java.util.HashMap;

/**
 * 请求回调
 *
 */
public class RequestCallback {
    /**
     * Passed to ResponseHandler as its synchronous flag.
     */
    public boolean enabled;

    public RequestCallback(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 成功返回
     *
     * @param statusCode 状态码
     * @param response   返回结果
     * @param headers    headers
     */
    public void onSuccess(int statusCode, String response, HashMap<String, String> headers) {
        // Unless a subclass overrides this, a successful response arrives through onFailure with
        // the same status code and body.
        onFailure(statusCode, response);
    }

    /**
     * 失败返回
     *
     * @param statusCode 状态码
     * @param e          异常信息
     */
    public void onFailure(int statusCode, String e) {
    }

    /**
     * 异常返回
     *
     * @param throwable
     * @param errorCode
     * @param errorMsg
     */
    public void onException(Throwable throwable, int errorCode, String errorMsg) {

    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 请求开始
     */
    public void onStart() {

    }

    /**
     * 请求结束
     */
    public void onFinish() {

    }
}

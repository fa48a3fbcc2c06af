/*
 * Turns a URL and its parameters into a RequestParams, checks that a context and a network are
 * present, and sends the request through RequestExecutor, relaying the results to a
 * RequestCallback. Errors reach onException with a negative code. A failed request is sent once
 * more while the client's useCache flag is set, and that flag is shared by every request made
 * through the same instance. Results run on the worker thread when the callback is enabled;
 * otherwise they are posted to the main looper.
 */
package app.net.client;

import app.net.http.HttpStatusException;
import app.net.http.RequestExecutor;
import app.net.http.RequestParams;
import app.net.http.ResponseHandler;

import util.NetworkUtils;

import sdk.AuthSdk;

import android.content.Context;
import android.os.Looper;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * 网络请求入口封装
 *
 */
public class NetworkClient {
    /**
     * 请求上下文
     */
    public Context context;

    /**
     * 请求执行类
     */
    public RequestExecutor requestSender;

    /**
     * 失败后是否还可重试一次
     */
    public boolean useCache = true;

    public NetworkClient() {
        requestSender = new RequestExecutor();
        // The context is read once here; if it is null, every request fails in checkNetwork with
        // -206.
        context = AuthSdk.getAuthInfo().getContext();
    }

    /**
     * 请求失败回调
     *
     * @param requestCallback 结果回调
     * @param e               异常
     * @param fallMsg         回调信息
     */
    public final void handleError(RequestCallback requestCallback, Throwable e, String fallMsg) {
        // Classes are matched by simple name only: an SSLPeerUnverifiedException gives -203, and
        // any other throwable, or a null one, gives -201.
        int code = e != null && SSLPeerUnverifiedException.class.getSimpleName()
                .equals(e.getClass().getSimpleName()) ? -203 : -201;
        requestCallback.onException(e, code, fallMsg);
    }

    /**
     * 检查网络环境
     *
     * @param requestCallback 结果回调
     * @return 是否可用
     */
    public final boolean checkNetwork(RequestCallback requestCallback) {
        // Each failure ends the request here with onException and then onFinish, and the false
        // result tells execute not to send. The context is checked first, so -206 takes precedence
        // over -203.
        if (context == null) {
            requestCallback.onException(null, -206, "SDK未初始化");
            requestCallback.onFinish();
            return false;
        } else if (!NetworkUtils.isNetworkAvailable(context)) {
            requestCallback.onException(null, -203, "网络异常");
            requestCallback.onFinish();
            return false;
        }
        return true;
    }

    /**
     * get请求
     *
     * @param url             请求地址
     * @param params          请求默认参数
     * @param requestCallback 结果回调
     */
    public void get(String url, DefaultHttpParams params, RequestCallback requestCallback) {
        // Passes no headers and a timeout of 0, which HttpRequestTask turns into its 15000 ms
        // connect-timeout default.
        getWithCookies(url, params, null, null, requestCallback);
    }

    /**
     * get请求（带cookies）
     *
     * @param url             请求地址
     * @param params          请求默认参数
     * @param cookies         cookies
     * @param userAgent       请求userAgent
     * @param requestCallback 结果回调
     */
    public void getWithCookies(String url, DefaultHttpParams params, List<HttpCookie> cookies, String userAgent, RequestCallback requestCallback) {
        execute(url, params, null, cookies, userAgent, 0, requestCallback);
    }

    /**
     * 根据请求参数构建请求体
     */
    public final RequestParams buildRequest(String url, DefaultHttpParams params,
                                       HashMap<String, String> headers,
                                       List<HttpCookie> cookies, String userAgent, int connectTimeOut) {
        // A new RequestParams is built on each call, so a retry starts from the original url
        // rather than one a GET task has already extended with its query string. A null headers
        // argument replaces the default empty map, and setHeaders accepts null.
        RequestParams requestParams = new RequestParams();
        requestParams.url = url;
        requestParams.body = params;
        requestParams.headers = headers;
        requestParams.cookies = cookies;
        requestParams.userAgent = userAgent;
        requestParams.connectTimeout = connectTimeOut;
        return requestParams;
    }

    /**
     * 根据请求参数，真正执行请求
     *
     * @param url             请求地址
     * @param params          请求默认参数
     * @param headers         请求头
     * @param cookies         cookies
     * @param userAgent       请求userAgent
     * @param connectTimeOut  请求超时时长设置
     * @param requestCallback 结果回调
     */
    public void execute(final String url, final DefaultHttpParams params, final HashMap<String, String> headers,
                         final List<HttpCookie> cookies, final String userAgent, final int connectTimeOut, final RequestCallback requestCallback) {
        // onStart fires before the network check, so a request that is never sent still gets
        // onStart, onException and onFinish, in that order.
        requestCallback.onStart();
        if (!checkNetwork(requestCallback)) {
            return;
        }
        // An enabled callback makes the handler synchronous, so the callbacks run on the pool
        // thread.
        requestSender.send(context, buildRequest(url, params, headers, cookies, userAgent, connectTimeOut), new ResponseHandler(Looper.getMainLooper(), requestCallback.isEnabled()) {
            // Left empty because requestCallback.onStart has already run in execute.
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, String responseStr, HashMap<String, String> headers) {
                requestCallback.onSuccess(statusCode, responseStr, headers);
            }

            @Override
            public void onFailure(Throwable errThrowable, String errMessage) {
                // A 304 arrives here only as the HttpStatusException that handleResponse raises
                // for a status other than 200, and it is never retried.
                boolean notModified = errThrowable instanceof HttpStatusException &&
                        ((HttpStatusException) errThrowable).statusCode == 304;
                if (notModified) {
                    setUseCache(false);
                }
                // The flag belongs to the client, not to the request: the first failure clears it,
                // so later failures go straight to failWith until useCache is set true again.
                if (getUseCache()) {
                    setUseCache(false);
                    // The retry calls execute again, so requestCallback gets a second onStart, and
                    // the failed attempt's task still delivers its own onFinish.
                    execute(url, params, headers, cookies, userAgent, connectTimeOut, requestCallback);
                } else {
                    failWith(requestCallback, errThrowable, errMessage);
                }
            }

            @Override
            public void onFinish() {
                requestCallback.onFinish();
            }
        });
    }

    /**
     * 是否还可重试
     */
    private boolean getUseCache() {
        return useCache;
    }

    /**
     * 设置是否还可重试
     *
     * @param useCache
     */
    private void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    /**
     * 请求失败
     *
     * @param responseHandler 回调
     * @param throwable       异常
     * @param errMessage      返回信息
     */
    private void failWith(RequestCallback responseHandler, Throwable throwable, String errMessage) {
        handleError(responseHandler, throwable, errMessage);
    }
}

package app.net.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * Bridges worker-thread results to the callback methods, either directly or through messages on
 * the given looper.
 */
public class ResponseHandler extends Handler {
    private static final int SUCCESS_MESSAGE = 0;
    private static final int FAILURE_MESSAGE = 1;
    private static final int START_MESSAGE = 2;
    private static final int FINISH_MESSAGE = 3;
    public String charset;
    /**
     * When true, the notify methods run callbacks on the calling thread; otherwise they are queued
     * to the looper.
     */
    public boolean synchronous;

    /**
     * The looper decides which thread runs queued callbacks; it is not used in synchronous mode.
     */
    public ResponseHandler(Looper looper, boolean synchronous) {
        super(looper);
        this.synchronous = synchronous;

        this.charset = "UTF-8";
    }

    /**
     * Fired when the request progress starts, override to handle this the way
     * you want
     */
    public void onStart() {
    }

    /**
     * Fired when the request is completed, override to handle the result the
     * way you want
     *
     * @param statusCode the status code of the response
     * @param response   the response headers, if any
     */
    public void onSuccess(int statusCode, String result, HashMap<String, String> response) {

    }

    /**
     * Fired when a request fails, override to handle the result the way you
     * want
     */
    public void onFailure(Throwable error, String content) {
    }

    /**
     * Fired when the request is completed, override to handle in a failure
     * {@link #onFailure(Throwable, String)}}, success {@link #onSuccess(int, String,
     * HashMap)}, or simply to perform actions you want regardless
     * of the success or root_failure of the request
     */
    public void onFinish() {
    }

    @Override
    public void handleMessage(Message msg) {
        Object[] response;

        // Payload order must match what notifySuccess and notifyFailure pack: status, headers,
        // body, or error, text.
        switch (msg.what) {
            case SUCCESS_MESSAGE:
                response = (Object[]) msg.obj;
                deliverSuccess(((Integer) response[0]).intValue(), (HashMap) response[1], (byte[]) response[2]);
                break;
            case FAILURE_MESSAGE:
                response = (Object[]) msg.obj;
                deliverFailure((Throwable) response[0], (String) response[1]);
                break;
            case START_MESSAGE:
                onStart();
                break;
            case FINISH_MESSAGE:
                onFinish();
                break;
        }
    }

    public void deliverSuccess(int statusCode, HashMap<String, String> headers, byte[] responseBody) {
        // A null body stays null; otherwise it is decoded with the configured charset.
        String responseStr = null;
        if (responseBody != null) {
            responseStr = new String(responseBody, Charset.forName(charset));
        }
        onSuccess(statusCode, responseStr, headers);
    }

    public void notifySuccess(int statusCode, HashMap<String, String> headers, byte[] responseBody) {
        if (synchronous) {
            deliverSuccess(statusCode, headers, responseBody);
        } else {
            // The status is boxed because the payload travels as Object[].
            sendMessage(obtainMessage(SUCCESS_MESSAGE, new Object[]{Integer.valueOf(statusCode), headers, responseBody}));
        }
    }

    public void deliverFailure(Throwable error, String content) {
        onFailure(error, content);
    }

    public void notifyFailure(Throwable throwError, String responseBody) {
        if (synchronous) {
            deliverFailure(throwError, responseBody);
        } else {
            sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[]{throwError, responseBody}));
        }
    }

    public void notifyFinish() {
        if (synchronous) {
            onFinish();
        } else {
            sendMessage(obtainMessage(FINISH_MESSAGE));
        }
    }

    public void notifyStart() {
        if (synchronous) {
            onStart();
        } else {
            sendMessage(obtainMessage(START_MESSAGE));
        }
    }

    public void handleResponse(int statusCode, HashMap<String, String> headers, byte[] responseBody) {
        // Only exactly 200 counts as success. Any other code, 204 included, goes to onFailure with
        // an HttpStatusException holding the body text.
        if (statusCode != 200) {
            String responseInfo = null;
            if (responseBody != null) {
                responseInfo = new String(responseBody);
            }
            notifyFailure(new HttpStatusException(statusCode, responseInfo), responseInfo);
            return;
        }
        notifySuccess(statusCode, headers, responseBody);
    }
}

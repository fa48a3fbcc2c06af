/*
 * An exception carrying the HTTP status code, with the response text as its message; the
 * no-argument form leaves the code at 0.
 */
package app.net.http;

/**
 * 服务端返回状态
 *
 * 
 */

public class HttpStatusException extends Exception {

    public int statusCode;

    public HttpStatusException() {
    }

    public HttpStatusException(int statusCode, String errorMsg) {
        super(errorMsg);
        this.statusCode = statusCode;
    }

}

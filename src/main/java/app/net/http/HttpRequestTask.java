/*
 * Runs one HTTP request on a worker thread. A GET carries its parameters in the query string, and
 * a POST sends them form-encoded in the body. The task applies the timeout, user agent, headers
 * and interceptor hooks, reads the whole response and its headers, and passes the status, headers
 * and body to the ResponseHandler. The handler treats any status other than 200 as a failure. run
 * wraps doRequest so that start, failure and finish are signalled around it, and it disconnects in
 * a finally block.
 */
package app.net.http;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class HttpRequestTask implements Runnable {
    /**
     * Holds 64 characters, which generateBoundary draws from at random.
     */
    public static final char[] ALPHABET = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    public HttpMethod method;
    public RequestParams request;
    public ResponseHandler callback;
    public Context context;
    public HttpURLConnection connection;
    public String boundary = "AgzTBLLDxWSdvY0AbyfzsK8KCwpuSV";
    /**
     * Tells writeBoundary whether the opening delimiter has been written yet for this task's body.
     */
    public boolean boundaryWritten = false;

    public HttpRequestTask(HttpMethod method, Context context, RequestParams requestDTO, ResponseHandler responseHandler) {
        this.method = method;
        this.context = context;
        this.request = requestDTO;
        this.callback = responseHandler;
        // The random boundary replaces the field's initial literal before any body is built.
        generateBoundary();
    }

    public void run() {
        if (callback != null) {
            // Start is signalled before any connection work, even if the thread is already
            // interrupted.
            callback.notifyStart();
        }
        try {
            doRequest();
        } catch (Exception e) {
            // Interrupt-type exceptions mean the request was cancelled: run returns without a
            // failure or finish callback, but the finally block still disconnects.
            if (!(e instanceof InterruptedException) && !(e instanceof InterruptedIOException)) {
                if (callback != null) {
                    callback.notifyFailure(e, e.getMessage());
                }
            } else {
                // a cancelled request is not reported as finished
                return;
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached after a success or a reported failure, so each run that is not cancelled ends
        // with one notifyFinish.
        if (callback != null) {
            callback.notifyFinish();
        }
    }

    /**
     * 请求开始
     *
     * @throws Exception
     */
    public final void doRequest() throws Exception {
        // If the thread is already interrupted, nothing is opened and doRequest returns normally,
        // so run reports neither success nor failure but still calls notifyFinish.
        byte[] body = null;
        // open connection
        if (Thread.currentThread().isInterrupted()) {
            return;
        } else {
            switch (this.method) {
                case POST:
                    connection = (HttpURLConnection) new URL(request.url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    body = buildBody(connection, this.request);
                    break;
                case GET:
                    // For example, {a=1, b=x y} encodes to a=1&b=x+y, with the pairs in the map's
                    // iteration order.
                    String queryString = encodeParams(this.request.body);
                    if (!TextUtils.isEmpty(queryString)) {
                        // The query is appended to request.url itself, so the RequestParams object
                        // keeps the extended url after the task ends.
                        request.url += ("?" + queryString);
                    }
                    URL url = new URL(request.url);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setUseCaches(false);
                    break;
                default:
                    throw new IllegalArgumentException(this.method + " method not support");
            }
            // set timeout
            setTimeout(connection, request.connectTimeout);
            // set UserAgent
            setUserAgent(connection, request.userAgent);
            // set headers
            setHeaders(connection, request.headers);
            // interceptor before request
            HttpInterceptor.beforeRequest(context, connection, request);
            // All request properties are set before getOutputStream connects; the body bytes were
            // built earlier in buildBody.
            if (body != null) {
                //发送请求数据
                OutputStream output = connection.getOutputStream();
                output.write(body);
                output.flush();
                output.close();
            }
            //接收返回数据
            InputStream input = connection.getInputStream();
            // getInputStream has already connected, and for statuses of 400 and above it throws an
            // IOException. Those statuses therefore reach run's catch and notifyFailure instead of
            // handleResponse, and only codes below 400 get here.
            int statusCode = connection.getResponseCode();
            // readAll returns null if reading fails partway, and that null is passed on as the
            // body.
            byte[] responseBody = readAll(input);
            if (null != responseBody) {
                HttpLog.logError("PassHttpClientRequest", "responseBody:" + new String(responseBody));
            }
            HashMap<String, String> headers = readHeaders(connection);
            // interceptor after request
            HttpInterceptor.afterRequest(context, connection, request);
            // A cancellation during the transfer becomes an InterruptedException, which run
            // swallows without a failure or finish callback.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException("the request has been cancelled");
            } else {
                if (callback != null) {
                    callback.handleResponse(statusCode, headers, responseBody);
                }
            }
        }
    }

    public final void setTimeout(HttpURLConnection connection, int connectTimeout) {
        // Zero means unset and becomes 15000 ms. A negative value makes setConnectTimeout throw
        // IllegalArgumentException, which run reports as a failure.
        if (connectTimeout != 0) {
            connection.setConnectTimeout(connectTimeout);
        } else {
            // 默认超时15s
            connection.setConnectTimeout(15000);
        }
    }

    public void setUserAgent(HttpURLConnection connection, String userAgent) {
        if (!TextUtils.isEmpty(userAgent)) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
    }

    public final void setHeaders(HttpURLConnection connection, HashMap<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // setRequestProperty replaces any earlier value for the same name, so these
                // headers override earlier ones, including a User-Agent set just before.
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
    }

    public final String encodeParams(HttpParams params) {
        String value;
        StringBuilder sb = new StringBuilder();
        if (params != null && params.getParams() != null) {
            for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) params.getParams().entrySet()) {
                // Pairs with a null or empty key or value are dropped rather than sent as empty.
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    try {
                        sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                        sb.append("=");
                        sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                        sb.append("&");
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every Java platform must support, so this catch is
                        // not expected to run.
                        HttpLog.log(e.getMessage());
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(sb)) {
            // Removes the trailing & left by the loop; when there are no pairs, the builder stays
            // empty and an empty string is returned.
            sb.deleteCharAt(sb.length() - 1);
        }

        value = sb.toString();
        return value;
    }

    /**
     * Draws 30 characters uniformly from ALPHABET with java.util.Random to form the multipart
     * boundary.
     */
    public final void generateBoundary(){
        StringBuilder buf = new StringBuilder();
        Random rand = new Random();
        int count = 30;
        for(int i = 0; i < count; i++) {
            buf.append(ALPHABET[rand.nextInt(ALPHABET.length)]);
        }
        boundary = buf.toString();
    }

    public final byte[] buildBody(HttpURLConnection conn, RequestParams request) throws IOException {
        if (request.body instanceof MultipartParams) {
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            ByteArrayOutputStream bbaos = new ByteArrayOutputStream();
            //write form params
            if (request.body != null) {
                for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) request.body.getParams().entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        writeFormField(bbaos, URLEncoder.encode(entry.getKey(), "UTF-8"), URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                }
            }
            // a multipart body always ends the request with a failure here
            throw new NullPointerException();
        } else if (request.body instanceof HttpParams) {
            // Any other parameter set is sent as the same form-encoded text that a GET would put
            // in its query string, encoded as UTF-8 bytes.
            String encodedParams = encodeParams(request.body);
            return encodedParams.getBytes("UTF-8");
        }
        // A null body matches neither check, so doRequest writes nothing after connecting.
        return null;
    }

    /**
     * Each field is a delimiter, a Content-Disposition line, a blank line, and then the value in
     * the platform default charset, with no line break of its own after it.
     */
    public final void writeFormField(ByteArrayOutputStream baos, String key, String value) throws IOException {
        writeBoundary(baos);
        baos.write(("Content-Disposition: form-data; name=\""+key+"\"\r\n\r\n").getBytes());
        baos.write(value.getBytes());
    }

    public final void writeBoundary(ByteArrayOutputStream baos) throws IOException {
        Random rand = new Random();
        for (int i = 0; i < 30; i++) {
            char c = ALPHABET[rand.nextInt(ALPHABET.length)];
        }
        String endString = "\r\n--"+boundary+"\r\n";
        byte[] bytes = endString.getBytes();
        // The first call writes the opening delimiter. Later calls prefix a CRLF, which also ends
        // the previous field's value.
        if(!boundaryWritten) {
            boundaryWritten = true;
            baos.write(("--"+boundary+"\r\n").getBytes());
        } else {
            baos.write(bytes);
        }
    }

    public final byte[] readAll(InputStream input) {
        byte[] ret = null;
        BufferedInputStream bis = new BufferedInputStream(input);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        BufferedOutputStream bos = new BufferedOutputStream(baos);
        int len = 0;
        byte[] buf = new byte[1024*8];
        try {
            // Reads in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = bis.read(buf)) > 0 ) {
                bos.write(buf, 0, len);
            }
            bos.flush();
            // ret is set only after the loop finishes, so an IOException during reading leaves it
            // null instead of returning partial data.
            ret = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // Closing the buffered stream also closes the connection's input stream.
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public final HashMap<String, String> readHeaders(HttpURLConnection connection) {
        HashMap<String, String> headers = new HashMap<>();
        // Indexes run from 0 until no header line is left. Index 0 is typically the status line,
        // whose key is null, which HashMap accepts.
        for (int index = 0; connection.getHeaderField(index) != null; index++) {
            // A repeated header name keeps only the last value read.
            headers.put(connection.getHeaderFieldKey(index), connection.getHeaderField(index));
        }
        return headers;
    }
}

/*
 * Checks a request and runs it as an HttpRequestTask on a shared thread pool; send always uses
 * GET. A failed check is delivered straight to the handler's onFailure on the caller's thread.
 * Each instance keeps only its most recent task and Future.
 */
package app.net.http;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestExecutor {

    public Future future;
    public HttpRequestTask task;

    public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // Thread numbers start at 1 and are shared by every thread the pool creates.
            String name = "pass_net_work_request_thread # " + counter.getAndIncrement();
            return new Thread(r, name);
        }
    };

    /**
     * The queue is unbounded, so it never fills and the maximum size is never used. At most 6
     * threads run, and extra tasks wait in the queue.
     */
    public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(
            6, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            THREAD_FACTORY
    );

    static {
        // Lets idle core threads exit after 60 seconds, so the pool can shrink to no threads.
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    public RequestExecutor() {
    }

    /**
     * 判断参数是否合法
     * @param context     请求上下文
     * @param requestDTO  请求参数
     */
    public final void validate(Context context, RequestParams requestDTO) {
        if (context == null) {
            throw new IllegalArgumentException("Invalid context argument");
        }
        if (requestDTO == null || TextUtils.isEmpty(requestDTO.url)) {
            throw new IllegalArgumentException("paramDTO can't be null or paramDTO.url can't be empty");
        }
    }

    /**
     * get异步请求
     *
     * @param context         上下文
     * @param requestDTO      请求参数
     * @param responseHandler 回调参数
     */
    public void send(Context context, RequestParams requestDTO, ResponseHandler responseHandler) {
        try {
            validate(context, requestDTO);
            start(HttpMethod.GET, context, requestDTO, responseHandler);
        } catch (Exception e) {
            if (responseHandler != null) {
                // deliverFailure skips both the looper and the synchronous flag and calls
                // onFailure directly; no finish callback follows on this path.
                responseHandler.deliverFailure(e, e.getMessage());
            }
        }
    }

    public final void start(HttpMethod method, Context context, RequestParams params, ResponseHandler handler) {
        task = new HttpRequestTask(method, context, params, handler);
        // Each call overwrites the previous task and future.
        this.future = EXECUTOR.submit(task);
    }
}

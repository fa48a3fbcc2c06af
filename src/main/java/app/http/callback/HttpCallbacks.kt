package app.http.callback

import app.core.AboutPrefs.INSTANCE as AboutPrefs
import app.util2.EventBus.INSTANCE as EventBus
import org.jetbrains.anko.doAsync
import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.BaseResponseInfo
import com.jallarix.kankan.model.EventConfigRefreshed
import com.jallarix.kankan.model.HomeInfo
import com.jallarix.kankan.model.HomeInfoResponse
import java.io.IOException
import okhttp3.Response

class HttpCallbacks {

    /**
     * Runnables that hand a request's outcome to its callback.
     */
    class Dispatch1 {

        /**
         * Each runnable keeps references to the result and payload until it runs; the outcome
         * reaches the callback only when run() is called.
         */
        class SuccessRunnable(private val result: HttpResult<BaseResponseInfo>, private val info: BaseResponseInfo) : Runnable {
            override fun run() {
                result.onSuccess(info)
            }
        }

        /**
         * Uses the single-argument onFail, passing only the server's msg, for a response that
         * arrived but reported failure.
         */
        class FailMessageRunnable(private val result: HttpResult<BaseResponseInfo>, private val info: BaseResponseInfo) : Runnable {
            override fun run() {
                result.onFail(info.msg)
            }
        }

        /**
         * Reports the HTTP status message with a null exception, so callers can tell this apart
         * from an I/O failure.
         */
        class FailResponseRunnable(private val result: HttpResult<*>, private val response: Response) : Runnable {
            override fun run() {
                result.onFail(response.message, null)
            }
        }

        /**
         * Reports a null message with the exception, the reverse of the response failure above.
         */
        class FailIoRunnable(private val result: HttpResult<*>, private val e: IOException) : Runnable {
            override fun run() {
                result.onFail(null, e)
            }
        }

    }

    /**
     * Same four outcomes as Dispatch1, in separate classes so each request path has its own
     * runnables.
     */
    class Dispatch2 {

        class SuccessRunnable(private val result: HttpResult<BaseResponseInfo>, private val info: BaseResponseInfo) : Runnable {
            override fun run() {
                result.onSuccess(info)
            }
        }

        class FailMessageRunnable(private val result: HttpResult<BaseResponseInfo>, private val info: BaseResponseInfo) : Runnable {
            override fun run() {
                result.onFail(info.msg)
            }
        }

        class FailResponseRunnable(private val result: HttpResult<*>, private val response: Response) : Runnable {
            override fun run() {
                result.onFail(response.message, null)
            }
        }

        class FailIoRunnable(private val result: HttpResult<*>, private val e: IOException) : Runnable {
            override fun run() {
                result.onFail(null, e)
            }
        }

    }

    class Dispatch3 {

        class SuccessRunnable(private val result: HttpResult<BaseResponseInfo>, private val info: BaseResponseInfo) : Runnable {
            override fun run() {
                result.onSuccess(info)
            }
        }

        class FailMessageRunnable(private val result: HttpResult<BaseResponseInfo>, private val info: BaseResponseInfo) : Runnable {
            override fun run() {
                result.onFail(info.msg)
            }
        }

        class FailResponseRunnable(private val result: HttpResult<*>, private val response: Response) : Runnable {
            override fun run() {
                result.onFail(response.message, null)
            }
        }

        class FailIoRunnable(private val result: HttpResult<*>, private val e: IOException) : Runnable {
            override fun run() {
                result.onFail(null, e)
            }
        }

    }

    class Dispatch4 {

        class SuccessRunnable(private val result: HttpResult<BaseResponseInfo>, private val info: BaseResponseInfo) : Runnable {
            override fun run() {
                result.onSuccess(info)
            }
        }

        class FailMessageRunnable(private val result: HttpResult<BaseResponseInfo>, private val info: BaseResponseInfo) : Runnable {
            override fun run() {
                result.onFail(info.msg)
            }
        }

        class FailResponseRunnable(private val result: HttpResult<*>, private val response: Response) : Runnable {
            override fun run() {
                result.onFail(response.message, null)
            }
        }

        class FailIoRunnable(private val result: HttpResult<*>, private val e: IOException) : Runnable {
            override fun run() {
                result.onFail(null, e)
            }
        }

    }

    class Dispatch5 {

        class SuccessRunnable(private val result: HttpResult<BaseResponseInfo>, private val info: BaseResponseInfo) : Runnable {
            override fun run() {
                result.onSuccess(info)
            }
        }

        class FailMessageRunnable(private val result: HttpResult<BaseResponseInfo>, private val info: BaseResponseInfo) : Runnable {
            override fun run() {
                result.onFail(info.msg)
            }
        }

        class FailResponseRunnable(private val result: HttpResult<*>, private val response: Response) : Runnable {
            override fun run() {
                result.onFail(response.message, null)
            }
        }

        class FailIoRunnable(private val result: HttpResult<*>, private val e: IOException) : Runnable {
            override fun run() {
                result.onFail(null, e)
            }
        }

    }

    class Dispatch6 {

        class SuccessRunnable(private val result: HttpResult<BaseResponseInfo>, private val info: BaseResponseInfo) : Runnable {
            override fun run() {
                result.onSuccess(info)
            }
        }

        class FailMessageRunnable(private val result: HttpResult<BaseResponseInfo>, private val info: BaseResponseInfo) : Runnable {
            override fun run() {
                result.onFail(info.msg)
            }
        }

        class FailResponseRunnable(private val result: HttpResult<*>, private val response: Response) : Runnable {
            override fun run() {
                result.onFail(response.message, null)
            }
        }

        class FailIoRunnable(private val result: HttpResult<*>, private val e: IOException) : Runnable {
            override fun run() {
                result.onFail(null, e)
            }
        }

    }

    class Dispatch7 {

        class SuccessRunnable(private val result: HttpResult<BaseResponseInfo>, private val info: BaseResponseInfo) : Runnable {
            override fun run() {
                result.onSuccess(info)
            }
        }

        class FailMessageRunnable(private val result: HttpResult<BaseResponseInfo>, private val info: BaseResponseInfo) : Runnable {
            override fun run() {
                result.onFail(info.msg)
            }
        }

        class FailResponseRunnable(private val result: HttpResult<*>, private val response: Response) : Runnable {
            override fun run() {
                result.onFail(response.message, null)
            }
        }

        class FailIoRunnable(private val result: HttpResult<*>, private val e: IOException) : Runnable {
            override fun run() {
                result.onFail(null, e)
            }
        }

    }

    /**
     * Only success, message failure and I/O failure can be dispatched from here, since this group
     * has no response-failure runnable.
     */
    class Dispatch8 {

        class SuccessRunnable(private val result: HttpResult<BaseResponseInfo>, private val info: BaseResponseInfo) : Runnable {
            override fun run() {
                result.onSuccess(info)
            }
        }

        class FailMessageRunnable(private val result: HttpResult<BaseResponseInfo>, private val info: BaseResponseInfo) : Runnable {
            override fun run() {
                result.onFail(info.msg)
            }
        }

        class FailIoRunnable(private val result: HttpResult<*>, private val e: IOException) : Runnable {
            override fun run() {
                result.onFail(null, e)
            }
        }

    }

    /**
     * Passes the home info on, then stores it and announces the refreshed config in the background.
     */
    class HomeInfoCallback(private val callback: HttpResult<HomeInfo>) : HttpResult<HomeInfoResponse> {

        /**
         * The caller is notified before anything is cached, so its onSuccess cannot count on the
         * saved home or the new prefs being visible yet.
         */
        override fun onSuccess(result: HomeInfoResponse) {
            // A null data value is forwarded to the caller as is; only the background block below
            // skips it.
            this.callback.onSuccess(result.data)

            // Saving and posting run off the calling thread, so nothing here delays or blocks the
            // caller's callback.
            doAsync {
                // With no data nothing is saved and no EventConfigRefreshed is posted, so
                // listeners hear of a refresh only when a home was actually stored.
                result.data?.let {
                    ApiCache.instance.saveHome(it)
                    AboutPrefs.setAboutFooter(it.aboutFooter)
                    AboutPrefs.setGuideVideo(it.guideVideo)
                    // Posted last, after the cache and both prefs are written, so listeners that
                    // read them on the event see the new values.
                    EventBus.INSTANCE.post(EventConfigRefreshed())
                }
            }
        }

        /**
         * Failures pass straight through with the same message and exception, so the caller sees
         * no difference from a direct request.
         */
        override fun onFail(s: String?, e: Exception?) {
            this.callback.onFail(s, e)
        }
    }
}

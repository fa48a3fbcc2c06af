package app.media2

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.utils2.AppContextHolder

/**
 * Shows the short notice that downloads are running over mobile data, for a given time.
 */
class ToastHelper private constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private var toast: Toast? = null

    /**
     * Shows the notice on the main thread and takes it down after durationMs (at most as long as
     * a long toast lasts).
     */
    fun showToast(durationMs: Int) {
        handler.post {
            toast?.cancel()
            val shown = Toast.makeText(
                AppContextHolder.getAppContext(),
                "正在使用流量下载",
                if (durationMs > 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            )
            toast = shown
            shown.show()
            handler.postDelayed({ shown.cancel() }, durationMs.toLong())
        }
    }

    companion object {
        private val instance = ToastHelper()

        @JvmStatic
        fun getInstance(): ToastHelper = instance
    }
}

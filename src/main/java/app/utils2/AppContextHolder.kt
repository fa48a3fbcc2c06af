package app.utils2

import android.content.Context

object AppContextHolder {

    /** 应用级别的 Context  */
    @Volatile
    private var appContext: Context? = null

    fun getAppContext(): Context {
        // Throws NullPointerException if called before setAppContext.
        return appContext!!
    }

    fun setAppContext(context: Context) {
        appContext = context
    }
}

package app.utils2

import android.content.Context

object AppContextHolder {

    /** 应用级别的 Context  */
    @Volatile
    private var context: Context? = null

    /**
     * The same context as getAppContext(), for callers that read it as a property. Throws
     * NullPointerException if read before setAppContext.
     */
    val appContext: Context
        @JvmName("appContextValue") get() = context!!

    /** For callers that reach the holder through its instance. */
    val instance: AppContextHolder
        get() = this

    fun getAppContext(): Context {
        // Throws NullPointerException if called before setAppContext.
        return context!!
    }

    fun setAppContext(context: Context) {
        this.context = context
    }
}

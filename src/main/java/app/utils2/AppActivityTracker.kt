/*
 * Keeps a process-wide record of live activities and of whether the app is in the foreground, fed
 * by activity lifecycle callbacks that init registers on the Application. LifecycleCallbacks adds
 * a weak reference when an activity is created and removes it when it is destroyed. A started
 * counter in the same class turns starts and stops into foreground and background changes, which
 * are forwarded to the optional LifecycleListener. The query and finish methods read the same list
 * while holding a lock on it. The top lookups walk from the end to reach the most recently created
 * activity first.
 */
package app.utils2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.solratra.common.ui.activity.base.BaseMvpActivity
import java.lang.ref.WeakReference
import java.util.LinkedList

/**
 * 应用 Activity 栈管理器
 * 负责 App 任务栈的管理和监控
 */
object AppActivityTracker {
    /** Callers reach the object as `AppActivityTracker.instance`. */
    val instance get() = this


    private val activityGroups = HashMap<String, LinkedList<WeakReference<Activity>>>()


    /**
     * Weak references in creation order. Every read and write synchronizes on this list. Entries
     * can hold cleared referents until the next destroy removes them.
     */
    private val activities = ArrayList<WeakReference<Activity>>()


    /**
     * 退出应用
     */
    fun finishAll() {
        // Live activities are copied out first so that finish() runs after the lock on activities
        // has been released.
        val list = LinkedList<Activity>()
        synchronized(activities) {
            for (ref in activities) {
                val activity = ref.get()
                if (activity != null) {
                    list.add(activity)
                }
            }
        }
        for (activity in list) {
            activity.finish()
        }
    }

    /**
     * 关闭指定界面
     */
    fun finishActivity(activityClass: Class<*>): Boolean {
        // Matches the exact runtime class, not subclasses, and finishes only the oldest match.
        // Returns false when no matching activity is alive.
        var closed = false
        synchronized(activities) {
            if (false == activities.isEmpty()) {
                for (ref in activities) {
                    val activity = ref.get()
                    if (activity != null && activity.javaClass == activityClass) {
                        activity.finish()
                        closed = true
                        break
                    }
                }
            }
        }
        return closed
    }

    /**
     * Counts entries whose activity has not been collected, including activities that are already
     * finishing.
     */
    fun countAlive(): Int {
        var counter = 0
        synchronized(activities) {
            if (false == activities.isEmpty()) {
                for (ref in activities) {
                    if (ref.get() != null) {
                        counter++
                    }
                }
            }
        }
        return counter
    }

    /** Callers also read the top activities as properties. */
    val topActivity: Activity?
        @JvmName("topActivityValue") get() = getTopActivity()

    val topMvpActivity: BaseMvpActivity<*, *>?
        @JvmName("topMvpActivityValue") get() = getTopMvpActivity()

    fun getCurrentActivity(): Activity? = getTopActivity()

    /**
     * Scans from the newest entry backwards and skips cleared and finishing activities. With [A,
     * B] where B is finishing, A is returned.
     */
    fun getTopActivity(): Activity? {
        synchronized(activities) {
            val size = activities.size
            if (size > 0) {
                for (i in size - 1 downTo 0) {
                    val ref = activities[i]
                    val activity = ref.get()
                    if (activity != null && !activity.isFinishing) {
                        return activity
                    }
                }
            }
        }
        return null
    }

    interface LifecycleListener {

        fun onForegroundChanged(isForeground: Boolean)

        fun onActivityCreated(activity: Activity)

        fun onActivityStarted(activity: Activity)

        fun onActivityResumed(activity: Activity)

        fun onActivityPaused(activity: Activity)

        fun onActivityStopped(activity: Activity)

        fun onActivityDestroyed(activity: Activity)
    }

    /**
     * Holds the listener given to the first init call. Later init calls change lifecycleListener
     * but not the listener stored here.
     */
    private class LifecycleCallbacks(
        private val listener: LifecycleListener?,
    ) : Application.ActivityLifecycleCallbacks {

        private val handler = MainThreadExecutor.getHandler()

        override fun onActivityPreCreated(activity: Activity, savedState: Bundle?) {
        }

        override fun onActivityCreated(activity: Activity, savedState: Bundle?) {
            // Clears every pending callback and message on the handler from MainThreadExecutor
            // each time an activity is created or started.
            handler.removeCallbacksAndMessages(null)
            synchronized(activities) {
                activities.add(WeakReference(activity))
            }
            updateActivityCount()
            listener?.onActivityCreated(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            handler.removeCallbacksAndMessages(null)

            // Foreground turns on when the count goes from 0 to 1 and off when it goes from 1 to
            // 0. A starts (1, foreground), B starts (2), A stops (1), B stops (0, background).
            if (startedCount == 0) {
                isForeground = true
                listener?.onForegroundChanged(true)
                AppLogger.error("程序回到前台")
            }
            startedCount++
            listener?.onActivityStarted(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            listener?.onActivityResumed(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            listener?.onActivityPaused(activity)
        }

        override fun onActivityStopped(activity: Activity) {
            startedCount--
            if (0 == startedCount) {
                AppLogger.error("程序后台运行")
                isForeground = false
                listener?.onForegroundChanged(false)
            }
            listener?.onActivityStopped(activity)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {

            // Removes the destroyed activity along with any entries whose referent the garbage
            // collector has already cleared.
            synchronized(activities) {
                val iterator = activities.iterator()
                while (iterator.hasNext()) {
                    val ref = iterator.next()
                    val other = ref.get()
                    if (other == null || other == activity) {
                        iterator.remove()
                    }
                }
            }
            updateActivityCount()
            onReset()
            listener?.onActivityDestroyed(activity)
        }
    }

    private var lastActivityCount = 0
    private var startedCount = 0
    private var isForeground = false
    private var lifecycleCallbacks: LifecycleCallbacks? = null
    private var lifecycleListener: LifecycleListener? = null

    /**
     * Callbacks are registered only once. Call this before relying on the queries or the listener,
     * because nothing is tracked until then.
     */
    fun init(app: Application, listener: LifecycleListener?) {
        lifecycleListener = listener
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = LifecycleCallbacks(listener)
            app.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        }
    }


    /**
     * Returns the newest live, non-finishing BaseMvpActivity. A non-MVP activity above it is
     * skipped, so an older activity can be returned.
     */
    fun getTopMvpActivity(): BaseMvpActivity<*, *>? {
        synchronized(activities) {
            val size = activities.size
            if (size > 0) {
                for (i in size - 1 downTo 0) {
                    val ref = activities[i]
                    val activity = ref.get()
                    if (activity != null && !activity.isFinishing) {
                        if (activity is BaseMvpActivity<*, *>) {
                            return activity
                        }
                    }
                }
            }
        }

        return null
    }

    /**
     * Refreshes lastActivityCount after each create and destroy.
     */
    private fun updateActivityCount() {
        val newCount = countAlive()
        val oldCount = lastActivityCount
        lastActivityCount = newCount

    }

    private fun onReset() {

    }
}

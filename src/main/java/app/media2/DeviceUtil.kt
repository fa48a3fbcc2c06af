/*
 * Reads device facts. It builds a brand-model string, checks from the app context's configuration
 * whether the screen counts as large and whether night mode is on, and streams fold state to a
 * callback until the activity's lifecycle scope ends.
 */
package app.media2

import android.content.res.Configuration
import android.os.Build
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.window.layout.WindowInfoTracker
import app.utils2.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object DeviceUtil {


    fun getDeviceModel(): String {
        return Build.BRAND + "-" + Build.MODEL
    }

    /**
     * Collects window layout updates on the main dispatcher. Each update reports true when any
     * display feature, such as a fold or hinge, is present, so the callback can fire many times.
     */
    fun observeDisplayFeatures(activity: FragmentActivity, callback: (Boolean) -> Unit) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            WindowInfoTracker.getOrCreate(activity)
                .windowLayoutInfo(activity)
                .collect { layoutInfo ->
                    withContext(Dispatchers.Unconfined) {
                        val hasFold = layoutInfo.displayFeatures.isNotEmpty()
                        callback.invoke(hasFold)
                    }
                }
        }
    }

    /**
     * 平板
     */
    fun isTablet(): Boolean {
        val context = AppContextHolder.instance.getAppContext()
        val screenLayout =
            context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        // Size classes are ordered, so both large and xlarge screens return true.
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    fun isNightMode(): Boolean {
        val context = AppContextHolder.instance.getAppContext()
        val nightMode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return nightMode == Configuration.UI_MODE_NIGHT_YES
    }
}

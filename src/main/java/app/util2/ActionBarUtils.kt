/*
 * Probes for a hidden, device-specific system API through reflection. hasSmartBar asks a static
 * Build method once and caches the answer, falling back to the device name.
 * setActionBarCollapsable calls a hidden ActionBar method when the platform has it.
 */
package app.util2

import android.annotation.SuppressLint
import android.app.ActionBar
import android.os.Build
import java.lang.reflect.InvocationTargetException

object ActionBarUtils {
    @Volatile
    var cachedSmartBar: Boolean? = null

    /**
     * 是否为带 SmartBar 的魅族手机
     */
    val hasSmartBar: Boolean
        get() {
            if (cachedSmartBar == null) {
                // The field is set to false before probing, so any failure leaves a cached false
                // and later reads skip the probe. It is not locked, so concurrent first reads may
                // each run the probe.
                cachedSmartBar = false
                try {
                    val method = Class.forName("android.os.Build").getMethod("hasSmartBar")
                    // A null or non-Boolean result makes the cast throw, which lands in the catch
                    // and falls through to the device check.
                    cachedSmartBar = method.invoke(null) as Boolean
                    return cachedSmartBar ?: false
                } catch (e: Exception) {
                    // 系统不提供 hasSmartBar 时按机型判断
                }
                if ("mx2" == Build.DEVICE) {
                    cachedSmartBar = true
                } else if ("mx" == Build.DEVICE || "m9" == Build.DEVICE) {
                    cachedSmartBar = false
                }
            }
            return cachedSmartBar ?: false
        }

    /**
     * 是否隐藏ActionBar
     */
    @SuppressLint("NewApi")
    fun setActionBarCollapsable(actionbar: ActionBar, collapsable: Boolean) {
        try {
            val method =
                Class.forName("android.app.ActionBar").getMethod(
                    "setActionBarViewCollapsable",
                    Boolean::class.javaPrimitiveType
                )
            // This clears every display option, and it only runs once the hidden method has been
            // found; if the lookup fails, nothing on the bar changes.
            actionbar.setDisplayOptions(0)
            try {
                method.invoke(actionbar, collapsable)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/*
 * Reads the display width and height in pixels from the application context's resources through
 * AppContextHolder.
 */
package app.utils2

import android.util.DisplayMetrics

object ScreenSizeHelper {
    // returns with <width, height>
    fun getScreenSize(): IntArray {
        val size = IntArray(2)
        val res = AppContextHolder.instance.getAppContext().resources
        val dm: DisplayMetrics = res.displayMetrics
        size[0] = dm.widthPixels
        size[1] = dm.heightPixels
        return size
    }
}

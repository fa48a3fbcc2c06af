package app.utils2

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import androidx.annotation.ColorRes

object ColorResolver {
    /** Callers reach the object as `ColorResolver.instance`. */
    val instance get() = this


    /**
     * 获取 ColorStateList
     *
     * @param colorResId 颜色资源ID
     *
     * @return ColorStateList
     */
    fun getColorStateList2(context: Context, @ColorRes colorResId: Int): ColorStateList? {
        // Resolving with the context's theme applies theme attributes referenced in the color
        // state list.
        val resources: Resources = context.getResources()
        val theme = context.getTheme()
        return resources.getColorStateList(colorResId, theme)
    }
}

/*
 * Converts dp to pixels either by screen density or by looking up a matching sw_ dimen resource,
 * falling back to density when no such resource exists. Variants without a Context use
 * AppContextHolder's application context. DpUtils exposes the same conversions as JVM statics.
 */
package app.utils2

import android.content.Context
import kotlin.math.abs

fun dpToPx(dp: Float): Int {
    return AppContextHolder.getAppContext().dpToPx(dp)
}

fun Context.dpToPx(dp: Float): Int {
    val scale = resources.displayMetrics.density
    // Adding 0.5 before truncating rounds positive results to nearest; for example, 10dp at
    // density 2.75 gives 27.5 + 0.5, so 28.
    return (dp * scale + 0.5f).toInt()
}



fun swDpToPx(dp: Float): Int {
    return AppContextHolder.getAppContext().swDpToPx(dp)
}
fun Context.swDpToPx(dp: Float): Int {
    return run {
        var identifier = 0
        val sb = StringBuilder()
        if(dp < 0){
            sb.append("_")
        }
        sb.append("sw_")
        // Builds the name from the magnitude: 12.5 gives sw_12_5dp and 16 gives sw_16dp, and a
        // negative value gets a leading underscore.
        var min = abs(MathUtils.round(dp, 1))
        val i = min.toInt()
        if (min > i) {
            sb.append("${i}_5")
        } else {
            sb.append(i.toString())
        }
        sb.append("dp")
        identifier = resources.getIdentifier(sb.toString(), "dimen", packageName)
        // getIdentifier returns 0 when no such dimen exists, which sends the value to plain
        // density conversion.
        if (identifier != 0) resources.getDimensionPixelSize(identifier) else {
            dpToPx(dp)
        }
    }
}

val Float.swDpToPx: Int
    get() = swDpToPx(this)

/**
 * The dp conversions above as one object, for callers that name the class (Java callers call the
 * static methods).
 */
object DpUtils {
    @JvmStatic
    fun swDpToPx(dp: Float): Int = app.utils2.swDpToPx(dp)

    @JvmStatic
    fun swDpToPx(context: Context, dp: Float): Int = context.swDpToPx(dp)

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int = context.dpToPx(dp)

    @JvmStatic
    fun dp2px(dp: Float): Int = app.utils2.dpToPx(dp)
}

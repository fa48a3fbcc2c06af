package ext

import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat

private const val CLICK_INTERVAL_MS = 500L

/**
 * Sets [action] as the click listener. A tap within 500 ms of the last handled one is ignored, so
 * a quick double tap runs the action once.
 */
fun View.onClick(action: (View) -> Unit) {
    var lastClickTime = -CLICK_INTERVAL_MS
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime >= CLICK_INTERVAL_MS) {
            lastClickTime = now
            action(view)
        }
    }
}

fun TextView.setTextColorRes(@ColorRes id: Int) {
    setTextColor(ContextCompat.getColor(context, id))
}

/** The text size from a dimen resource, in pixels as the resource resolves. */
fun TextView.setTextSizeRes(@DimenRes id: Int) {
    setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(id))
}

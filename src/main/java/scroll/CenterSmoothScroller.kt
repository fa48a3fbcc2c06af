package scroll

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Smooth scroller that stops with the target item centred in the list, where the list's box is
 * first narrowed by paddingStart and paddingEnd (in pixels, along the scroll direction).
 */
class CenterSmoothScroller(
    context: Context,
    private val paddingStart: Int,
    private val paddingEnd: Int
) : LinearSmoothScroller(context) {

    override fun calculateDtToFit(
        viewStart: Int,
        viewEnd: Int,
        boxStart: Int,
        boxEnd: Int,
        snapPreference: Int
    ): Int {
        val start = boxStart + paddingStart
        val end = boxEnd - paddingEnd
        val boxCenter = start + (end - start) / 2
        val viewCenter = viewStart + (viewEnd - viewStart) / 2
        return boxCenter - viewCenter
    }
}

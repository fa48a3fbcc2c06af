/*
 * Reports whether a RecyclerView can scroll: a null view or no items give false; otherwise it must
 * be able to move vertically in either direction.
 */
package app.media

import androidx.recyclerview.widget.RecyclerView
import ext.orZero

object RecyclerScrollChecker {
    /** Callers reach the object as `RecyclerScrollChecker.instance`. */
    val instance get() = this
    
    fun isScrollable(recyclerView: RecyclerView?): Boolean {
        if (recyclerView == null) return false

        val layoutManager = recyclerView.layoutManager
        val hasItems = layoutManager?.itemCount.orZero() > 0
        if (!hasItems) return false
        val canScroll = recyclerView.canScrollVertically(1) ||
                        recyclerView.canScrollVertically(-1)

        return canScroll
    }
}

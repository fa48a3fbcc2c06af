/*
 * Keeps a RecyclerView item vertically centered between a top and a bottom inset. getVisibleRange
 * trims the layout manager's visible positions to those whose views reach inside the insets, and
 * isCentered compares the gaps above and below the target view. centerPosition smooth-scrolls
 * through CenterLinearLayoutManager's center padding when the item is on screen. Otherwise it
 * jumps using an estimated offset and corrects that offset 10 ms later from the laid-out view.
 * ensureCentered scrolls only when the check fails, and getCenterPosition returns the middle of
 * the trimmed range.
 */
package app.media2

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ext.orDefault
import app.utils2.AppLogger
import app.utils2.dpToPx
import com.jallarix.kankan.util.layoutmanager.CenterLinearLayoutManager
import kotlin.jvm.internal.Ref
import kotlin.math.abs

object CenterScroller {

    // 中心点容差，允许的像素误差
    private val tolerancePx = dpToPx(10f)

    /**
     * 判断目标 position 是否已居中
     */
    fun isCentered(
        position: Int,
        recyclerView: RecyclerView,
        linearLayoutManager: LinearLayoutManager,
        paddingTop: Int,
        paddingBottom: Int
    ): Boolean {
        // A missing range, an off-screen position or a view not yet laid out all count as not
        // centered.
        val (first, last) = getVisibleRange(recyclerView, linearLayoutManager, paddingTop, paddingBottom) ?: return false
        if (position !in first..last) return false

        val view = linearLayoutManager.findViewByPosition(position) ?: return false
        val deltaTop = view.top - paddingTop
        val deltaBottom = (recyclerView.height - view.bottom - paddingBottom)

        // Example: height 1000, insets 100 and 100, view from 400 to 600 gives gaps of 300 and
        // 300, a difference of 0, so it is centered.
        return abs(deltaTop - deltaBottom) < tolerancePx
    }

    /**
     * 将指定 position 居中显示
     */
    fun centerPosition(
        position: Int,
        recyclerView: RecyclerView,
        linearLayoutManager: LinearLayoutManager,
        paddingTop: Int,
        paddingBottom: Int
    ) {
        // A negative position, one past the end, or no adapter at all (item count 0) means nothing
        // is scrolled.
        if (position < 0 || position >= (recyclerView.adapter?.itemCount ?: 0)) return
        // No insets here, so an item partly hidden under an inset still takes the smooth-scroll
        // branch.
        val range = getVisibleRange(recyclerView, linearLayoutManager, 0, 0)
        AppLogger.debug("checkCenter  position = ${position} ,  range = ${range?.get(0)} ~ ${range?.get(1)} ,  recyclerViewHeight = ${recyclerView.height}")
        if (range != null && position in range[0]..range[1]) {
            AppLogger.debug("checkCenter  smoothScrollToPosition")
            CenterLinearLayoutManager.setCenterPaddingStart(recyclerView, paddingTop)
            CenterLinearLayoutManager.setCenterPaddingEnd(recyclerView, paddingBottom)
            recyclerView.smoothScrollToPosition(position)
        } else {
            val viewHeight = Ref.IntRef()
            // 50dp is the height estimate when the first visible item is missing or has no height
            // yet.
            viewHeight.element = dpToPx(50f)
            val topPosition: Int = linearLayoutManager.findFirstVisibleItemPosition()
            if (topPosition >= 0) {
                val posView = linearLayoutManager.findViewByPosition(topPosition)
                if (posView != null && posView.height > 0) {
                    viewHeight.element = posView.height
                }
            }
            val offset = Ref.IntRef()
            // Example: height 1000, estimated item height 200, insets 100 and 100 gives (1000 -
            // 200 - 200) / 2 + 100 = 400, so the item spans 400 to 600.
            offset.element = (recyclerView.height - viewHeight.element - paddingTop - paddingBottom) / 2 + paddingTop
            AppLogger.debug("checkCenter  scrollToPosition1  viewHeight = ${viewHeight.element} , offset = ${offset.element}")
            linearLayoutManager.scrollToPositionWithOffset(position, offset.element)
            // 布局完成后根据目标 view 的实际高度再次校正偏移
            recyclerView.postDelayed({
                val posView = linearLayoutManager.findViewByPosition(position)
                if (posView != null && posView.height > 0) {
                    viewHeight.element = posView.height
                    offset.element = (recyclerView.height - viewHeight.element - paddingTop - paddingBottom) / 2 + paddingTop
                    // The first jump used the first visible item's height, so a second scroll
                    // happens only when the target's real top differs from the recomputed offset.
                    if (posView.top != offset.element) {
                        AppLogger.debug("checkCenter  scrollToPosition2  viewHeight = ${viewHeight.element} , offset = ${offset.element} , posView.top = ${posView.top}")
                        linearLayoutManager.scrollToPositionWithOffset(position, offset.element)
                    }
                }
            }, 10)
        }
    }

    /**
     * 检查目标 position 是否居中，如果未居中则滚动
     */
    fun ensureCentered(
        position: Int,
        recyclerView: RecyclerView,
        linearLayoutManager: LinearLayoutManager,
        paddingTop: Int = 0,
        paddingBottom: Int = 0
    ) {
        if (!isCentered(position, recyclerView, linearLayoutManager, paddingTop, paddingBottom)) {
            centerPosition(position, recyclerView, linearLayoutManager, paddingTop, paddingBottom)
        }
    }

    /**
     * 获取当前可见的 positionList 范围（用于判断是否 scroll）
     */
    fun getVisibleRange(
        recyclerView: RecyclerView,
        linearLayoutManager: LinearLayoutManager,
        paddingTop: Int,
        paddingBottom: Int
    ): IntArray? {
        var first = linearLayoutManager.findFirstVisibleItemPosition()
        // A view whose bottom sits above the top inset is skipped. A position with no view falls
        // back to paddingTop, which stops the loop.
        while (linearLayoutManager.findViewByPosition(first)?.bottom.orDefault(paddingTop) < paddingTop) {
            first ++
        }
        var last = linearLayoutManager.findLastVisibleItemPosition()
        val viewportHeight = recyclerView.height - paddingBottom
        // Likewise steps back past views starting below the bottom inset, and stops at a position
        // with no view.
        while (linearLayoutManager.findViewByPosition(last)?.top.orDefault(viewportHeight) > viewportHeight) {
            last --
        }
        // Null when every visible view lies wholly under the insets.
        return if (last < first) null else intArrayOf(first, last)
    }

    fun getCenterPosition(
        recyclerView: RecyclerView,
        linearLayoutManager: LinearLayoutManager,
        paddingTop: Int = 0,
        paddingBottom: Int = 0
    ) : Int? {
        // Integer division rounds down, so a range of 3 to 8 gives 5.
        return getVisibleRange(recyclerView, linearLayoutManager, paddingTop, paddingBottom)?.run {
            (this[0] + this[1]) / 2
        }
    }
}

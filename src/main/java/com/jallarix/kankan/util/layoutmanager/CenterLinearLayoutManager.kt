/*
 * Linear layout manager whose smooth scrolls use CenterSmoothScroller, passing it a start and an
 * end padding taken from the RecyclerView. The companion's setters must be called before
 * smoothScrollToPosition for their values to apply. A missing tag, a non-Int tag or a null view
 * makes the getters return 0.
 */
package com.jallarix.kankan.util.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalberix.R
import scroll.CenterSmoothScroller

/**
 * 使指定 item view 滚到 RecyclerView 的中间。
 *
 * 起止留白通过伴生对象 [CenterPaddingHelper] 以 tag 的形式保存在 RecyclerView 上。
 */
class CenterLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    /**
     * Stored because the scroller needs a Context and the constructor parameter is not a property.
     */
    private val layoutContext: Context = context

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView?,
        state: RecyclerView.State?,
        position: Int
    ) {
        // Negative positions are ignored and no scroll starts; no upper bound is checked here.
        if (position >= 0) {
            // The paddings are read on each call, so tags changed between scrolls take effect on
            // the next one.
            val scroller: RecyclerView.SmoothScroller = CenterSmoothScroller(
                layoutContext,
                CenterPaddingHelper.getCenterPaddingStart(recyclerView),
                CenterPaddingHelper.getCenterPaddingEnd(recyclerView)
            )
            scroller.targetPosition = position
            startSmoothScroll(scroller)
        }
    }

    companion object CenterPaddingHelper {

        fun setCenterPaddingStart(
            betterRecyclerView: RecyclerView?,
            centerPaddingStart: Int
        ) {
            // A null RecyclerView makes this a no-op, and a later get returns 0.
            betterRecyclerView?.setTag(
                R.id.recyclerview_tagkey_center_padding_start,
                centerPaddingStart
            )
        }

        fun getCenterPaddingStart(betterRecyclerView: RecyclerView?): Int {
            var centerPaddingStart = 0
            val tagValue =
                betterRecyclerView?.getTag(R.id.recyclerview_tagkey_center_padding_start)
            if (tagValue != null) {
                // Only an Int is accepted; a tag of any other type falls back to the default 0
                // instead of throwing.
                if (tagValue is Int) {
                    centerPaddingStart = tagValue
                }
            }
            return centerPaddingStart
        }

        fun setCenterPaddingEnd(betterRecyclerView: RecyclerView?, centerPaddingEnd: Int) {
            betterRecyclerView?.setTag(
                R.id.recyclerview_tagkey_center_padding_end,
                centerPaddingEnd
            )
        }

        /**
         * Follows the same defaulting rule as getCenterPaddingStart, under the end key.
         */
        fun getCenterPaddingEnd(betterRecyclerView: RecyclerView?): Int {
            var centerPaddingEnd = 0
            val tagValue = betterRecyclerView?.getTag(R.id.recyclerview_tagkey_center_padding_end)
            if (tagValue != null) {
                if (tagValue is Int) {
                    centerPaddingEnd = tagValue
                }
            }
            return centerPaddingEnd
        }

    }

}

/*
 * Shows a horizontal, non-overscrolling strip of numbered segment rows inside a FrameLayout and
 * tracks which one is selected. The selected index lives in currentSegment on the outer view.
 * setCurrentSegment updates it, rebinds the old and new rows and centres the new one through
 * scrollToSegment. A row tap goes through the same setter and then calls the click listener, while
 * calls made from code never reach the listener. setSegmentCount only changes the item count and
 * redraws every row; it leaves currentSegment as it is.
 */
package com.jallarix.kankan.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalberix.R

/**
 * 视频分割点选择器。
 */
class VideoSegmentSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val recyclerView: RecyclerView
    private val adapter: SegmentAdapter

    /**
     * 0-based. bind compares each row position with this value, so this field alone decides which
     * row is drawn as selected.
     */
    private var currentSegment = 0
    private var segmentClickListener: ((Int) -> Unit)? = null

    init {
        recyclerView = RecyclerView(context).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        }
        addView(recyclerView)

        adapter = SegmentAdapter()
        recyclerView.adapter = adapter
    }

    fun getCurrentSegment(): Int = currentSegment

    /** 设置当前段数（0-based），更新后自动滚动到该位置 */
    fun setCurrentSegment(segment: Int) {
        if (segment != currentSegment) {
            val oldSegment = currentSegment
            currentSegment = segment
            adapter.setSelectedIndex(segment)
            // Both rows are rebound: the old one to clear its selected state, the new one to set
            // it. Nothing happens at all when the index is unchanged.
            adapter.notifyItemChanged(oldSegment)
            adapter.notifyItemChanged(segment)
            scrollToSegment(segment)
        }
    }

    fun scrollToSegment(position: Int) {
        // Posted so the lookup runs after any pending layout, for example right after
        // notifyItemChanged or setSegmentCount.
        recyclerView.post {
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return@post
            // 尝试将目标位置滚动到水平中心
            val targetView = layoutManager.findViewByPosition(position)
            if (targetView != null) {
                val itemWidth = targetView.width
                // The offset puts the item in the middle. A 1000 px wide list and a 100 px item
                // give (1000 - 100) / 2 = 450 px from the left edge.
                val offset = (recyclerView.width - itemWidth) / 2
                layoutManager.scrollToPositionWithOffset(position, offset)
            } else {
                // 如果视图还未创建（位置还很远），先滚到附近，布局后再微调
                recyclerView.scrollToPosition(position)
                recyclerView.post {
                    // If the row still has no view after this second pass, the list stays where
                    // scrollToPosition left it.
                    val target = layoutManager.findViewByPosition(position) ?: return@post
                    val itemWidth = target.width
                    val offset = (recyclerView.width - itemWidth) / 2
                    layoutManager.scrollToPositionWithOffset(position, offset)
                }
            }
        }
    }

    fun setOnSegmentClickListener(listener: (Int) -> Unit) {
        segmentClickListener = listener
    }

    /**
     * 设置总分割点数量。
     */
    fun setSegmentCount(count: Int) {
        adapter.updateSegmentCount(count)
        // Uses a full refresh because the count can shrink or grow by any amount.
        adapter.notifyDataSetChanged()
    }

    inner class SegmentAdapter : RecyclerView.Adapter<SegmentViewHolder>() {

        private var segmentCount = 0
        private var selectedIndex = 0

        fun updateSegmentCount(count: Int) {
            segmentCount = count
        }

        fun setSelectedIndex(index: Int) {
            selectedIndex = index
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SegmentViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_video_segment, parent, false)
            return SegmentViewHolder(view)
        }

        override fun onBindViewHolder(holder: SegmentViewHolder, position: Int) {
            holder.bind(position)
        }

        override fun getItemCount() = segmentCount
    }

    inner class SegmentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val numberText: TextView = view.findViewById(R.id.tvSegmentNumber)
        val indicatorView: View = view.findViewById(R.id.viewIndicator)

        init {
            // bindingAdapterPosition is NO_POSITION when the holder has no current adapter
            // position. Such taps are ignored, and so are taps on the row that is already
            // selected, so the listener only hears changes.
            view.setOnClickListener { v ->
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION && position != currentSegment) {
                    setCurrentSegment(position)
                    segmentClickListener?.invoke(position)
                }
            }
        }

        fun bind(position: Int) {
            // Labels are 1-based: position 0 shows "1".
            numberText.text = (position + 1).toString()
            val isSelected = position == currentSegment
            numberText.isSelected = isSelected
            // Every row shows its number; the selected state styles the selected one.
            numberText.visibility = VISIBLE
            indicatorView.isSelected = isSelected
        }
    }
}

/*
 * Lists TextIconItem rows vertically and keeps the checked row positions in a sorted set, drawing
 * a check icon on checked rows. setSelectedPositions switches to multi-select and selectSingle to
 * single-select; each replaces the whole selection and redraws every row without calling the
 * listener. Row clicks go through toggleSelect, which updates the set, redraws only the affected
 * rows and reports the (newly checked, unchecked) positions to the listener.
 */
package com.jallarix.kankan.ui.view

import ext.isTrue
import ext.orZero
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.SuperTextView
import com.zalberix.R
import player.ui.CheckChangeListener
import player.ui.TextIconItem
import java.util.TreeSet

class BaseSelectView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    /**
     * Whole pixels, used as the left inset of row bottom dividers.
     */
    private val itemMargin = resources.getDimension(R.dimen.margin_medium).toInt()
    private var items: List<TextIconItem>? = null
    /**
     * Sorted, so first() is the lowest checked position.
     */
    private val selectedSet = TreeSet<Int>()
    private var singleSelectMode = false
    private var selectChangeListener: CheckChangeListener? = null

    /**
     * Returns the live set, not a copy, so anyone holding it sees later changes.
     */
    val selectedPositions: Set<Int>
        get() = selectedSet

    /**
     * Lowest checked position; orZero supplies the value when nothing is checked.
     */
    val singleSelectPosition: Int
        get() = selectedSet.firstOrNull().orZero()

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = SelectAdapter()
    }

    fun setSelectedPositions(selectPositions: Set<Int>) {
        singleSelectMode = false
        selectedSet.clear()
        selectedSet.addAll(selectPositions)
        adapter?.notifyDataSetChanged()
    }

    // In single-select mode a click moves the selection; otherwise it toggles the clicked item.
    fun toggleSelect(position: Int) {
        if (singleSelectMode) {
            if (selectedSet.isEmpty()) {
                selectedSet.add(position)
                adapter?.notifyItemChanged(position)
                selectChangeListener?.onCheckedChanged(position, null)
            } else {
                // Clicking the selected row again does nothing, so a click never empties the
                // selection. Example: with 2 selected, clicking 5 leaves {5}, redraws rows 2 and 5
                // and reports (5, 2).
                val i = selectedSet.first()
                if (i != position) {
                    selectedSet.clear()
                    selectedSet.add(position)
                    adapter?.notifyItemChanged(i)
                    adapter?.notifyItemChanged(position)
                    selectChangeListener?.onCheckedChanged(position, i)
                }
            }
        } else {
            // Example: with {1, 3} checked, clicking 3 leaves {1} and reports (null, 3).
            if (selectedSet.contains(position)) {
                selectedSet.remove(position)
                adapter?.notifyItemChanged(position)
                selectChangeListener?.onCheckedChanged(null, position)
            } else {
                selectedSet.add(position)
                adapter?.notifyItemChanged(position)
                selectChangeListener?.onCheckedChanged(position, null)
            }
        }
    }

    /**
     * Only adds: an already checked position gets no redraw or callback, and other checks are
     * never cleared.
     */
    fun selectItem(position: Int) {
        if (!selectedSet.contains(position)) {
            selectedSet.add(position)
            adapter?.notifyItemChanged(position)
            selectChangeListener?.onCheckedChanged(position, null)
        }
    }

    fun selectSingle(selectPosition: Int) {
        singleSelectMode = true
        selectedSet.clear()
        selectedSet.add(selectPosition)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Selection is kept by index, so existing checks carry over to the new list.
     */
    fun setDatas(datas: List<TextIconItem>?) {
        items = datas
        adapter?.notifyDataSetChanged()
    }

    fun setSelectChangeListener(lis: CheckChangeListener) {
        selectChangeListener = lis
    }

    inner class SelectViewHolder(val rView: View) : ViewHolder(rView) {

        val textView: SuperTextView = rView.findViewById(R.id.stvText)
        /**
         * Holders are reused, so the click handler reads the position from the latest bind rather
         * than capturing it.
         */
        private var position: Int = 0

        fun bind(data: TextIconItem, position: Int) {
            this.position = position
            textView.leftTextView.text = data.text
            textView.leftTextView.visibility = VISIBLE
            data.iconResId?.let { textView.setLeftIcon(it) } ?: textView.setLeftIcon(null)
            // The first row gets divider type 3, the last row type 2 with no inset, and middle
            // rows type 2 inset by itemMargin; a one-row list takes the first branch.
            if (position == 0) {
                textView.setDividerLineType(3)
                textView.setBottomDividerLineMarginLeft(itemMargin)
            } else if (position == items?.size.orZero() - 1) {
                textView.setDividerLineType(2)
                textView.setBottomDividerLineMarginLeft(0)
            } else {
                textView.setDividerLineType(2)
                textView.setBottomDividerLineMarginLeft(itemMargin)
            }
            if (selectedSet.contains(position).isTrue()) {
                textView.setRightIcon(R.mipmap.ic_comm_check)
            } else {
                textView.setRightIcon(null)
            }
            textView.setOnClickListener {
                toggleSelect(this.position)
            }
        }
    }

    inner class SelectAdapter : RecyclerView.Adapter<SelectViewHolder>() {
        override fun getItemViewType(position: Int): Int {
            return 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.itemview_base_select, parent, false)
            return SelectViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items?.size.orZero()
        }

        override fun onBindViewHolder(holder: SelectViewHolder, position: Int) {
            // Item count is zero while items is null, so this only runs once a list is set.
            holder.bind(items!![position], position)
        }
    }
}

/*
 * Shows a list in a RecyclerView, filtering a full item list by a search key into displayedItems
 * and showing an empty-state text when nothing is displayed. Assigning items or searchKey calls
 * refreshData, which rebuilds displayedItems and notifies the adapter. The adapter takes view
 * types and holders from the subclass hooks. A data observer, registered at the end of onCreate,
 * re-evaluates the empty view after change, insert and remove notifications. insertItem and
 * removeItem patch both lists in place where they can instead of rebuilding.
 */
package com.jallarix.common.ui.activity.base

import util.NumberUtils

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.AdapterDataObserver

import app.databinding.BaseListBinding

import decoration.ItemDecorations

import com.solratra.common.ui.activity.base.BaseActivity
import com.jallarix.common.R

import org.jetbrains.anko.childrenRecursiveSequence

abstract class BaseListActivity : BaseActivity() {
    /**
     * Text shown in the empty view when nothing is displayed and the search key is blank.
     */
    abstract val emptyText: String

    lateinit var binding: BaseListBinding

    /**
     * Backing list; insertItem writes it directly so that creating it does not trigger a refresh.
     */
    private var itemList: MutableList<Any>? = null

    var items: MutableList<Any>?
        get() = itemList
        set(items) {
            itemList = items
            refreshData()
        }

    var searchKey: String? = null
        set(searchKey) {
            field = searchKey
            refreshData()
        }

    /**
     * Derived from items and searchKey; the adapter reads only this list, so every adapter
     * position indexes into it.
     */
    var displayedItems = ArrayList<Any>()

    abstract fun getItemType(position: Int): Int

    abstract fun createViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder

    abstract fun initViews()

    /**
     * Called only with a non-empty list and a trimmed, non-blank key.
     */
    abstract fun searchData(allDatas: List<Any>, searchKey: String): List<Any>

    inner class ItemAdapter : RecyclerView.Adapter<ItemViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return this@BaseListActivity.createViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(
            holder: ItemViewHolder,
            position: Int,
        ) {
            val data = displayedItems[position]
            holder.bind(data, position)
        }

        override fun onViewAttachedToWindow(holder: ItemViewHolder) {
            super.onViewAttachedToWindow(holder)
            // Toggle the enabled state of every EditText in the item view
            for (v in holder.itemView.childrenRecursiveSequence()) {
                if (v is EditText) {
                    v.isEnabled = false
                    v.isEnabled = true
                }
            }
        }


        override fun getItemCount(): Int {
            return NumberUtils.orZero(displayedItems.size)
        }

        // The position passed to the subclass indexes displayedItems, not items.
        override fun getItemViewType(position: Int): Int {
            return getItemType(position)
        }
    }

    abstract inner class ItemViewHolder(rootView: View) :
        RecyclerView.ViewHolder(rootView) {
        abstract fun bind(data: Any, position: Int)
    }

    /**
     * updateEmptyView decides emptiness from this value, so an override changes when the empty
     * view appears.
     */
    open val dataCount: Int
        get() = displayedItems.size

    /**
     * Created with the activity, so refreshData can notify it even before onCreate attaches it.
     */
    val adapter = ItemAdapter()


    /**
     * With no data, a blank key such as "  " shows emptyText, while a key such as "ab" shows the
     * fixed no-results message.
     */
    open fun updateEmptyView() {
        if (dataCount < 1) {
            if (searchKey.isNullOrBlank()) {
                binding.emptyView.text = emptyText
            } else {
                binding.emptyView.text = "没有搜索到相关数据"
            }
            binding.emptyView.visibility = VISIBLE
        } else {
            binding.emptyView.visibility = GONE
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BaseListBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.addItemDecoration(ItemDecorations.DEFAULT)
        // Subclass setup runs before the adapter is attached and before the empty view is first
        // evaluated.
        initViews()
        binding.recyclerView.adapter = adapter
        updateEmptyView()
        // Registered only after binding exists, so notifications sent earlier never reach
        // updateEmptyView.
        adapter.registerAdapterDataObserver(dataObserver)
    }

    fun refreshData() {
        // Trimmed, so " ab " is searched as "ab" and a whitespace-only key shows the full list.
        val searchKey = searchKey?.trim()
        val needSearch = !searchKey.isNullOrBlank()
        displayedItems.clear()
        // A null or empty items list leaves displayedItems empty.
        if (!items.isNullOrEmpty()) {
            if (needSearch) {
                displayedItems.addAll(
                    searchData(
                        items!!,
                        searchKey!!
                    )
                )
            } else {
                displayedItems.addAll(items ?: emptyList())
            }
        }
        // Once the observer is registered, this reaches onChanged and refreshes the empty view.
        adapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        adapter.unregisterAdapterDataObserver(dataObserver)
        super.onDestroy()
    }

    /**
     * Range-change notifications are not handled, since they cannot change the item count.
     */
    private val dataObserver: AdapterDataObserver = object : AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            updateEmptyView()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            updateEmptyView()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            updateEmptyView()
        }
    }

    open fun insertItem(data: Any, index: Int) {
        var index = index
        if (items == null) {
            // Assigns the backing field so no refresh runs before the insert.
            itemList = ArrayList()
        }
        // An index past the end becomes an append: with size 3, index 10 becomes 3.
        if (index > NumberUtils.orZero(items?.size)) {
            index = NumberUtils.orZero(items?.size)
        }
        items?.add(index, data)
        // Without a search key, displayedItems mirrors items, so the same index is valid in both.
        if (searchKey?.trim().isNullOrBlank()) {
            displayedItems.add(index, data)
            adapter.notifyItemInserted(index)
            // Later rows have shifted, so they are rebound; with 5 displayed items after inserting
            // at 1, positions 2 to 4 (count 3) are notified.
            adapter.notifyItemRangeChanged(index + 1, displayedItems.size - index - 1)
        } else {
            // With a search active, the new item may not match, so the filtered list is rebuilt.
            refreshData()
        }
    }

    open fun removeItem(data: Any) {
        // Removes the first equal element from each list; if it is not displayed, only items
        // changes.
        items?.remove(data)
        val pos = displayedItems.indexOf(data)
        if (pos >= 0) {
            displayedItems.removeAt(pos)
            adapter.notifyItemRemoved(pos);
        }
    }

    @SuppressLint("SetTextI18n")
    fun createTextView(
        textInfo: String,
        textColor: Int,
        @DrawableRes backgroundResId: Int,
        onClick: () -> Unit
    ): TextView {
        // Builds a full-width, centred text view and appends it to dataLayout below the list.
        val textView = TextView(this)
        textView.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        textView.setPadding(
            0,
            textView.getResources().getDimensionPixelSize(R.dimen.sw_11dp),
            0,
            textView.getResources().getDimensionPixelSize(R.dimen.sw_11dp)
        )
        textView.setBackgroundResource(backgroundResId)
        textView.setTextColor(textColor)
        // The size is given in pixels read from a dimension resource, so it is not scaled again.
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            textView.getResources().getDimensionPixelSize(R.dimen.sw_16dp).toFloat()
        )
        textView.text = textInfo
        textView.gravity = Gravity.CENTER
        addToContainer(textView, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        textView.setOnClickListener { onClick() }
        return textView
    }

    fun addToContainer(view: View, lp: LinearLayout.LayoutParams) {
        // Needs binding, so it can only be called after onCreate has inflated it.
        binding.dataLayout.addView(view, lp);
    }


}

/*
 * A RelativeLayout that shows a searchable list in a SwipeRecyclerView, with a text label for the
 * empty state. Callers pass the full data to setAllDatas and a query to setSearchText, and both
 * run filterDatas, which rebuilds mListDatas from mAllDatas. The inner DataAdapter binds items
 * from mListDatas and asks the RecyclerAdapter given to setRecyclerAdapter for view holders and
 * view types, so that call must come before the list is laid out. An observer on DataAdapter
 * re-runs updateEmptyView after change, insert and remove notifications, so the label follows the
 * visible count.
 */
package com.jallarix.common.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import app.databinding.BaseRecyclerViewBinding
import decoration.ItemDecorations
import org.jetbrains.anko.childrenRecursiveSequence
import ext.orZero

open class BaseRecyclerView: RelativeLayout {
    constructor(context: Context): this(context,null)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    /**
     * Stays null until setRecyclerAdapter runs, and DataAdapter's !! calls depend on it being set
     * by then.
     */
    private var recyclerAdapter: RecyclerAdapter? = null
    private val binding = BaseRecyclerViewBinding.inflate(LayoutInflater.from(context),this)
    /**
     * Held by reference, so removeData also removes the item from the list the caller passed in.
     */
    var mAllDatas: MutableList<Any>? = null
    /**
     * DataAdapter positions index this list, so it changes only through filterDatas and
     * removeData, each of which notifies the adapter.
     */
    var mListDatas = arrayListOf<Any>()
    var mSearchText: String? = null

    fun setAllDatas(ds: MutableList<Any>?) {
        mAllDatas = ds
        filterDatas()
    }

    fun setSearchText(searchText: String?) {
        mSearchText = searchText
        filterDatas()
    }

    val adapter = DataAdapter()
    fun unregisterDataObserver(){
        adapter.unregisterAdapterDataObserver(dataObserver)
    }
    /**
     * Not registered until setRecyclerAdapter, so notifications sent before that call leave the
     * empty label unchanged.
     */
    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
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

    /**
     * For example, with no rows and search "abc" the label shows the search-miss text, with a
     * blank search it shows recyclerAdapter's emptyText (null if no adapter is set), and with
     * three rows it is hidden.
     */
    open fun updateEmptyView() {
        if (dataNum < 1) {
            if (!mSearchText.isNullOrBlank()) {
                binding.emptyView.text = "没有搜索到相关数据"
            } else
                binding.emptyView.text = recyclerAdapter?.emptyText
            binding.emptyView.visibility = View.VISIBLE
        } else {
            binding.emptyView.visibility = View.GONE
        }
    }

    open val dataNum: Int
        get() = mListDatas.size

    fun setRecyclerAdapter(recyclerAdapter: RecyclerAdapter) {
        this.recyclerAdapter = recyclerAdapter
        binding.rvList.layoutManager = LinearLayoutManager(context)
        binding.rvList.addItemDecoration(ItemDecorations.DEFAULT)
        // init runs before the adapter attaches, so the first layout can already create view
        // holders, and the empty label is set once before the observer takes over.
        recyclerAdapter.init()
        binding.rvList.adapter = adapter
        updateEmptyView()
        adapter.registerAdapterDataObserver(dataObserver)
    }
    val listContainer: LinearLayout get() = binding.lyData
    val recyclerView: SwipeRecyclerView get() = binding.rvList

    // A blank search text lists all data; otherwise the recycler adapter filters it
    fun filterDatas() {
        // Trimming first means a query of "  " counts as empty and lists everything.
        val isSearchEmpty = mSearchText?.trim().isNullOrBlank()
        mListDatas.clear()
        if (mAllDatas.isNullOrEmpty()) {
        }
        else if (isSearchEmpty)
            mListDatas.addAll(mAllDatas ?: emptyList())
        else
            mListDatas.addAll(recyclerAdapter?.search(mAllDatas!!, mSearchText!!) ?: emptyList())
        // Triggers the observer's onChanged, which refreshes the empty label.
        adapter.notifyDataSetChanged()
    }
    /**
     * For a visible list [a, b, c], removing b gives index 1 and sends notifyItemRemoved(1); an
     * item that is hidden by the search is removed only from mAllDatas, with no notification.
     */
    open fun removeData(data: Any){
        mAllDatas?.remove(data)
        val i=mListDatas.indexOf(data)
        if(i>=0){
            mListDatas.removeAt(i)
            adapter.notifyItemRemoved(i)
        }

    }

    inner class DataAdapter : RecyclerView.Adapter<ItemViewHolder>() {
        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val data = mListDatas[position]
            holder.bind(data, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return recyclerAdapter!!.createViewHolder(parent, viewType)
        }

        override fun onViewAttachedToWindow(holder: ItemViewHolder) {
            super.onViewAttachedToWindow(holder)
            val itemView = holder.itemView
            // Toggle the enabled state of every EditText in the attached item
            for (view in itemView.childrenRecursiveSequence()) {
                if (view is EditText) {
                    view.isEnabled = false
                    view.isEnabled = true
                }
            }
        }

        override fun getItemCount(): Int {
            return mListDatas.size.orZero()
        }

        override fun getItemViewType(position: Int): Int {
            // The position indexes the filtered mListDatas, not mAllDatas.
            return recyclerAdapter!!.getItemViewType(position)
        }
    }

    abstract class ItemViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        abstract fun bind(data: Any, position: Int)
    }
}

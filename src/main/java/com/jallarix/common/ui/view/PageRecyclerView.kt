/*
 * Wraps a pull-to-refresh frame around a swipe recycler list and pages items through a
 * PageRecyclerAdapter supplied by the caller. Pulling down, or calling refresh(), runs
 * PageRefreshHandler, which asks for items from index 0. Reaching the footer calls loadPage(),
 * which asks from the current list size. Both requests report to one PageLoadCallback: it ignores
 * any answer whose fromIndex no longer equals totalCount, replaces the list when fromIndex is 0,
 * and appends otherwise. PageAdapter renders the shared datas list, so setPageGenerater must run
 * before the list creates any rows.
 */
package com.jallarix.common.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.PageRecyclerViewBinding
import app.media.RecyclerScrollChecker
import app.utils2.AppLogger
import com.jallarix.common.R
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import `in`.srain.cube.views.ptr.PtrUIHandler
import `in`.srain.cube.views.ptr.header.StoreHouseHeader
import com.yanzhenjie.recyclerview.widget.DefaultLoadMoreView as LoadMoreFooter
import paging.PageResultCallback
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration as PageItemDecoration
import decoration.ItemDecorations
import app.utils2.DpUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class PageRecyclerView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private val binding: PageRecyclerViewBinding =
        PageRecyclerViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The fromIndex of the latest request; callback results carrying any other fromIndex are
     * dropped as stale.
     */
    private var totalCount = 0
    /**
     * Set to 1 when a first page arrives and increased by one for each appended page.
     */
    private var pageIndex = 0
    private val datas = ArrayList<Any>()

    private val adapter = PageAdapter()
    private var pageGenerater: PageRecyclerAdapter? = null

    fun setPageGenerater(generater: PageRecyclerAdapter) {
        pageGenerater = generater
        // The adapter is attached only here, because onCreateViewHolder dereferences pageGenerater
        // with !!.
        binding.rvPageList.adapter = adapter
    }

    /**
     * Number of items asked for per request.
     */
    var pageCount = 20

    private val loadCallback = PageLoadCallback(this)

    private var itemDecoration: PageItemDecoration? = null

    fun setItemDecoration(item: PageItemDecoration) {
        // Only the previously set custom decoration is removed; ItemDecorations.DEFAULT added in
        // init stays.
        itemDecoration?.let { binding.rvPageList.removeItemDecoration(it) }
        itemDecoration = item
        binding.rvPageList.addItemDecoration(item)
    }

    fun getAdapter(): PageAdapter {
        return adapter
    }

    fun getDatas(): List<Any> {
        return datas
    }

    val ptrFrameLayout: PtrFrameLayout
        get() {
            return binding.prPull
        }

    val recyclerView: SwipeRecyclerView
        get() {
            return binding.rvPageList
        }

    fun createHeader(): View {
        val header = StoreHouseHeader(context)
        header.setPadding(0, DpUtils.dpToPx(context, 15f), 0, 0)
        // Header text is picked by substring match on the package name; the first match wins,
        // otherwise "refresh" is used.
        val content = if (context.packageName.contains("tinglee")) "tinglee"
        else if (context.packageName.contains("zalberix")) "zalberix"
        else "refresh"
        header.initWithString(content)
        header.setTextColor(context.getColor(R.color.pull_refresh_head_text_color))

        return header
    }

    init {
        val headerView = createHeader()
        binding.prPull.headerView = headerView
        // StoreHouseHeader is also a PtrUIHandler, so registering it lets the header animate with
        // the pull.
        binding.prPull.addPtrUIHandler(headerView as PtrUIHandler)

        binding.prPull.setPtrHandler(PageRefreshHandler(this))

        binding.rvPageList.layoutManager = LinearLayoutManager(context)
        binding.rvPageList.addItemDecoration(ItemDecorations.DEFAULT)
        val footerView = LoadMoreFooter(context)
        binding.rvPageList.addFooterView(footerView)
        binding.rvPageList.setLoadMoreView(footerView)
        binding.rvPageList.setLoadMoreListener {
            AppLogger.info("PageRecyclerView onLoadMore")
            loadPage()
        }
    }

    fun loadPage() {
        // The next page starts after what is shown: with 40 items held, this asks for fromIndex 40
        // and pageCount items.
        totalCount = datas.size
        pageGenerater?.loadPage(totalCount, pageCount, loadCallback)
    }

    /** Starts paging over: the next load asks from the first item. */
    fun reset() {
        // No load is started here, and pageIndex keeps its value.
        totalCount = 0
        datas.clear()
        adapter.notifyDataSetChanged()
    }

    fun refresh() {
        totalCount = 0
        // autoRefresh ends up in PageRefreshHandler.onRefreshBegin, which issues the request from
        // 0.
        binding.prPull.autoRefresh()
    }

    fun clearItemDecorations() {
        // Removes every decoration, including DEFAULT and any one set through setItemDecoration.
        while (binding.rvPageList.itemDecorationCount > 0) {
            binding.rvPageList.removeItemDecorationAt(0)
        }
    }

    inner class PageAdapter : RecyclerView.Adapter<PageViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
            // Every row uses the same view type, built by the generater.
            return pageGenerater!!.createViewHolder(parent)
        }

        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            holder.bind(datas[position])
        }

        override fun getItemCount(): Int {
            return datas.size
        }
    }

    abstract class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(data: Any?)
    }

    private class PageLoadCallback(private val pageView: PageRecyclerView) :
        PageResultCallback<Any> {
        override fun onError(fromIndex: Int, errorInfo: String?) {
            // A failure for a stale request is ignored, e.g. a page from 40 failing after a pull
            // reset totalCount to 0.
            if (fromIndex == pageView.totalCount) {
                pageView.binding.prPull.refreshComplete()
                pageView.binding.rvPageList.loadMoreError(
                    -1,
                    if (errorInfo.isNullOrBlank()) {
                        "数据加载失败，请检查网络连接"
                    } else {
                        errorInfo
                    }
                )
            }
        }

        override fun onResult(fromIndex: Int, datas: List<Any>) {
            if (fromIndex == pageView.totalCount) {
                pageView.binding.prPull.refreshComplete()
                // Index 0 means a refresh, so the whole list is replaced rather than appended to.
                if (fromIndex == 0) {
                    pageView.datas.clear()
                    pageView.datas.addAll(datas)
                    pageView.pageIndex = 1
                    pageView.adapter.notifyDataSetChanged()
                    // The first page is handed to the generater off the main thread;
                    // onRefreshBegin reads it back through getDatas as a cache.
                    doAsync {
                        pageView.pageGenerater?.setDatas(datas)
                    }
                    //下拉刷新后检查加上数据是否能滚动，不能的话继续请求更多数据
                    pageView.post {
                        // Posted so the check runs after the new rows are laid out; a non-empty
                        // page that cannot fill the view triggers the next page, and an empty page
                        // ends the chain.
                        if (datas.isNotEmpty() && !(RecyclerScrollChecker.instance.isScrollable(pageView.binding.rvPageList))) {
                            pageView.loadPage()
                        }
                    }
                } else {
                    // Taken before addAll so the inserted range starts at the old size: 20 held
                    // plus 20 received notifies 20..39.
                    val start = pageView.datas.size
                    pageView.datas.addAll(datas)
                    pageView.pageIndex++
                    pageView.adapter.notifyItemRangeInserted(start, datas.size)
                }
                // The first flag tells the footer the list is empty, and the second tells it
                // whether more may follow, so an empty page marks the end.
                pageView.binding.rvPageList.loadMoreFinish(
                    pageView.datas.isEmpty(), datas.isNotEmpty()
                )
            }
        }
    }

    private class PageRefreshHandler(private val pageView: PageRecyclerView) : PtrHandler {

        override fun onRefreshBegin(frame: PtrFrameLayout?) {
            AppLogger.info("PageRecyclerView onRefreshBegin")
            // Reset first so the callback accepts the answer from index 0 and drops answers to
            // older requests.
            pageView.totalCount = 0
            pageView.pageGenerater?.clear()
            pageView.pageGenerater?.loadPage(
                pageView.totalCount,
                pageView.pageCount,
                pageView.loadCallback
            )
            if (pageView.datas.isEmpty()) {
                // While the list is empty, cached items are shown until the network answers. The
                // uiThread check repeats both conditions, so the cache never overwrites a result
                // that arrived first.
                doAsync {
                    val cacheDatas = pageView.pageGenerater?.getDatas()
                    uiThread {
                        if (cacheDatas?.isNotEmpty() == true && pageView.totalCount == 0 && pageView.datas.isEmpty()) {
                            pageView.datas.addAll(cacheDatas)
                            pageView.adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        override fun checkCanDoRefresh(
            frame: PtrFrameLayout?,
            content: View?,
            header: View?
        ): Boolean {
            // A refresh may start only when the content is scrolled to its top.
            val result = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            AppLogger.info("PageRecyclerView checkCanDoRefresh  $result")
            return result
        }
    }
}

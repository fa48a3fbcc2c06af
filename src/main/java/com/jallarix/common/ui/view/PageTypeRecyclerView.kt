/*
 * Shows a paged list inside a pull-to-refresh frame and asks a PageTypeRecyclerAdapter generator
 * for each page's items and views. requestData asks for a page that starts at the number of items
 * already held. PageLoadCallback takes a reply only if its start index still matches totalCount,
 * so replies for an older offset are dropped. A pull-to-refresh sets the offset back to 0, clears
 * the generator and loads the first page again. Until that page arrives, items cached by the
 * generator can fill an empty list. No rows show until setPageTypeGenerater has created the
 * adapter.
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
import databinding.PageTypeRecyclerBinding
import app.media.RecyclerScrollChecker
import app.utils2.AppLogger
import com.jallarix.common.R
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import `in`.srain.cube.views.ptr.PtrUIHandler
import `in`.srain.cube.views.ptr.header.StoreHouseHeader
import com.yanzhenjie.recyclerview.widget.DefaultLoadMoreView
import paging.PageResultCallback
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration as SpaceItemDecoration
import decoration.ItemDecorations
import app.utils2.DpUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * 分页列表
 */
class PageTypeRecyclerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Every item loaded so far, in list order; the adapter's item count is read from this list.
     */
    private val datas: ArrayList<Any> = ArrayList()
    /**
     * Start offset of the pending request. For example, once 40 items are held, requestData sets
     * this to 40, and a late reply with fromIndex 20 is ignored.
     */
    private var totalCount: Int = 0
    private var currentPage: Int = 0
    /**
     * Number of items asked for per page, passed to loadPage; defaults to 20.
     */
    private var pageCount = 20
    private var pageTypeGenerater: PageTypeRecyclerAdapter? = null
    private var adapter: PageAdapter? = null
    private var itemDecoration: SpaceItemDecoration? = null

    private val loadCallback = PageLoadCallback(this)

    companion object {
        class PageLoadCallback(val view: PageTypeRecyclerView) : PageResultCallback<Any> {
            /**
             * When the list cannot scroll, the next page is requested directly, so a short first
             * page does not leave the list stuck at that length.
             */
            fun requestDataIfNeeded(view: PageTypeRecyclerView) {
                if (!RecyclerScrollChecker.isScrollable(view.binding.rvPageList)) {
                    view.requestData()
                }
            }

            override fun onError(fromIndex: Int, errorInfo: String?) {
                // Only errors for the current offset are shown; the footer gets code -1 and a
                // default message when errorInfo is null or blank.
                if (fromIndex == view.totalCount) {
                    view.binding.prPull.refreshComplete()
                    view.binding.rvPageList.loadMoreError(-1,
                            if (errorInfo.isNullOrBlank()) "数据加载失败，请检查网络连接" else errorInfo)
                }
            }

            override fun onResult(fromIndex: Int, queryDatas: List<Any>) {
                if (fromIndex == view.totalCount) {
                    view.binding.prPull.refreshComplete()
                    // A start index of 0 means a refresh or reset, so the list contents are
                    // replaced instead of appended.
                    if (fromIndex == 0) {
                        view.datas.clear()
                        view.datas.addAll(queryDatas)
                        view.currentPage = 1
                        view.adapter?.notifyDataSetChanged()
                        //将列表数据保存
                        doAsync {
                            // The first page is handed to the generator on a background thread;
                            // the refresh handler later reads it back through getDatas to fill an
                            // empty list.
                            view.pageTypeGenerater?.setDatas(queryDatas)
                        }
                        //检查列表是否填充满了整个页面
                        if (queryDatas.isNotEmpty()) view.post {
                            requestDataIfNeeded(view)
                        }
                    } else {
                        // The old size is where the insert starts: with 20 items held and 20 new
                        // ones, rows 20 to 39 are announced.
                        val currentSize = view.datas.size
                        view.datas.addAll(queryDatas)
                        view.currentPage++
                        view.adapter?.notifyItemRangeInserted(currentSize, queryDatas.size)
                    }

                    // The second argument is whether this page had any items, so an empty page
                    // ends loading more; with nothing held and nothing returned, the call is
                    // (true, false).
                    view.binding.rvPageList.loadMoreFinish(view.datas.isEmpty(), queryDatas.isNotEmpty())
                }
            }
        }
    }

    /**
     * The inflated layout is attached to this frame, and the view's children come from this
     * binding.
     */
    private val binding = PageTypeRecyclerBinding.inflate(LayoutInflater.from(context), this, true)!!

    init {

        val header = createHeader()
        binding.prPull.headerView = header
        // The header is registered as a UI handler as well as set as the header view, so it gets
        // pull-progress callbacks.
        binding.prPull.addPtrUIHandler(header as PtrUIHandler)
        binding.prPull.setPtrHandler(RefreshHandler(this))
        binding.rvPageList.layoutManager = LinearLayoutManager(context)
        binding.rvPageList.addItemDecoration(ItemDecorations.DEFAULT)
        val footView = DefaultLoadMoreView(context)
        binding.rvPageList.addFooterView(footView)
        binding.rvPageList.setLoadMoreView(footView)
        // Reaching the footer calls requestData with the current item count as the offset.
        binding.rvPageList.setLoadMoreListener { onLoadMore() }
    }

    private fun onLoadMore() {
        AppLogger.instance.info("PageTypeRecyclerView onLoadMore")
        requestData()
    }

    fun createHeader(): View {
        val header = StoreHouseHeader(context)
        header.setPadding(0, DpUtils.dpToPx(context, 15F), 0, 0)
        var headStr = "refresh"
        when {
            // The first package-name match picks the header text; any other package keeps
            // "refresh".
            context.packageName.contains("tinglee") -> headStr = "tinglee"
            context.packageName.contains("zalberix") -> headStr = "zalberix"
        }
        header.initWithString(headStr)
        header.setTextColor(context.getColor(R.color.pull_refresh_head_text_color))
        return header
    }

    /**
     * 获取分页适配器
     */
    fun getAdapter(): PageAdapter? = adapter

    /**
     * 获取列表数据
     */
    fun getDatas(): List<Any> = datas

    /**
     * 获取列表控件
     */
    fun getRecyclerView(): SwipeRecyclerView = binding.rvPageList

    /**
     * 获取下拉刷新布局
     */
    fun getPtrFrameLayout(): PtrFrameLayout = binding.prPull

    /**
     * 设置每页加载的数量
     */
    fun setPageCount(pageCount: Int) {
        this.pageCount = pageCount
    }

    /**
     * 去设置列表的数据生成器
     */
    fun setPageTypeGenerater(generater: PageTypeRecyclerAdapter) {
        pageTypeGenerater = generater
        // A new adapter is created each time a generator is set; until then adapter is null and
        // the notify calls are skipped.
        adapter = PageAdapter()
        binding.rvPageList.adapter = adapter
    }

    /**
     * 去设置列表的装饰器
     */
    fun setItemDecoration(item: SpaceItemDecoration) {
        itemDecoration = item
        binding.rvPageList.addItemDecoration(item)
    }

    /**
     * 请求分页数据
     */
    fun requestData() {
        // The offset equals the number of items held; with 40 items, this asks for loadPage(40,
        // pageCount, ...).
        totalCount = datas.size
        pageTypeGenerater?.loadPage(totalCount, pageCount, loadCallback)
    }

    /**
     * 重置分页，一般在检索条件发生变化时,需要去重置分页数据
     */
    fun resetPaging() {
        // After the offset is set to 0, autoRefresh leads to onRefreshBegin, which reloads from
        // index 0, so any reply for an older offset no longer matches.
        totalCount = 0
        binding.prPull.autoRefresh()
    }

    abstract class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        abstract fun bindData(data: Any?)
    }

    inner class PageAdapter : RecyclerView.Adapter<PageViewHolder>() {
        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            // The !! calls assume a generator is set, which holds because this adapter is only
            // created in setPageTypeGenerater.
            pageTypeGenerater!!.bindViewHolder(holder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
            return pageTypeGenerater!!.createViewHolder(parent, viewType)
        }

        override fun getItemCount(): Int = datas.size

        override fun getItemViewType(position: Int): Int {
            return pageTypeGenerater!!.getItemViewType(position)
        }
    }

    /**
     * 清除列表的装饰器
     */
    fun clearItemDecorations() {

        // This removes every decoration, including ItemDecorations.DEFAULT added in init.
        while (binding.rvPageList.itemDecorationCount > 0){
            binding.rvPageList.removeItemDecorationAt(0)
        }
    }

    class RefreshHandler(private val view: PageTypeRecyclerView) : PtrHandler {

        override fun onRefreshBegin(frame: PtrFrameLayout?) {
            AppLogger.instance.info("PageTypeRecyclerView onRefreshBegin")
            // The offset goes back to 0 before loading, so the first-page reply is accepted and
            // replaces the list.
            view.totalCount = 0
            view.pageTypeGenerater?.clear()
            view.pageTypeGenerater?.loadPage(view.totalCount, view.pageCount, view.loadCallback)
            if (view.datas.isEmpty()) {
                doAsync {
                    val datasfromCache = view.pageTypeGenerater?.getDatas()
                    uiThread {
                        // Cached items are shown only if the first page has not arrived meanwhile
                        // and no other request has moved the offset.
                        if (datasfromCache != null
                                && datasfromCache.isNotEmpty()
                                && view.totalCount == 0
                                && view.datas.isEmpty()) {
                            view.datas.addAll(datasfromCache)
                            view.adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
            // A pull can start a refresh only when PtrDefaultHandler reports that the content can
            // be pulled down.
            val result = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header)
            AppLogger.instance.info("PageTypeRecyclerView checkCanDoRefresh " + " $result")
            return result
        }
    }

}

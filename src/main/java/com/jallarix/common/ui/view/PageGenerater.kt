package com.jallarix.common.ui.view

import android.view.ViewGroup
import paging.PageLoadCallback

/**
 * Supplies a paged list with its rows: the holder for a row, rows already cached, and each page
 * loaded on request. loadPage reports the page through lis, not as a return value.
 */
interface PageGenerater {

    fun createViewHolder(parent: ViewGroup): PageRecyclerView.PageViewHolder

    /**
     * Rows to show before the first page is loaded; null when nothing is cached.
     */
    fun getCacheDatas(): List<Any>?

    /**
     * Called with every row shown after a page has been added or the list was refreshed.
     */
    fun onDatasChanged(datas: List<Any>)

    fun loadPage(fromIndex: Int, pageCount: Int, lis: PageLoadCallback<Any>)

    /**
     * Called once a page load has finished and its rows are shown.
     */
    fun onLoadFinished()
}

/*
 * Paged adapter contract that also picks a view type for each position and binds holders itself;
 * viewType may be null, and clear does nothing by default.
 */
package com.jallarix.common.ui.view

import android.view.ViewGroup
import paging.PageResultCallback

interface PageTypeRecyclerAdapter {

    fun getDatas(): List<Any>?

    fun setDatas(datas: List<Any>)

    fun loadPage(fromIndex: Int, pageCount: Int, lis: PageResultCallback<Any>)

    fun createViewHolder(parent: ViewGroup, viewType: Int?): PageTypeRecyclerView.PageViewHolder
    fun clear() {
    }

    fun bindViewHolder(holder: PageTypeRecyclerView.PageViewHolder, position: Int)

    fun getItemViewType(position: Int):Int
}

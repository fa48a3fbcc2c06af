/*
 * Contract BaseRecyclerView delegates to: its init runs inside setRecyclerAdapter, and it then
 * supplies holders, view types, search results and the empty-list text.
 */
package com.jallarix.common.ui.view

import android.view.ViewGroup

interface RecyclerAdapter {

    fun init()

    fun createViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerView.ItemViewHolder

    fun search(allDatas: MutableList<Any>, searchKey: String): MutableList<Any>

    fun getItemViewType(position: Int): Int
    val emptyText; get() = "暂无数据"
}

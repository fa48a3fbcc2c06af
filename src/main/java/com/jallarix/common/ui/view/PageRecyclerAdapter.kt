/*
 * Contract a paged adapter meets: data access, page loading through a callback and view holder
 * creation, with a clear that does nothing by default.
 */
package com.jallarix.common.ui.view

import android.view.ViewGroup
import paging.PageResultCallback

interface PageRecyclerAdapter {

    fun getDatas(): List<Any>?

    fun setDatas(datas: List<Any>)

    fun loadPage(fromIndex: Int, pageCount: Int, lis: PageResultCallback<Any>)

    fun createViewHolder(parent: ViewGroup): PageRecyclerView.PageViewHolder
    fun clear() {
    }
}

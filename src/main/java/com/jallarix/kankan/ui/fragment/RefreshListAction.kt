/*
 * Replaces the fragment's shown items with the given list, redraws the adapter and scrolls to any
 * pending path. The empty-state layout is shown only when no items remain. The invoked argument is
 * ignored; all work goes through the fragment given at construction.
 */
package com.jallarix.kankan.ui.fragment

import android.view.View

class RefreshListAction(private val fragment: LocalFragment, private val items: List<LocalFragment.FileItem>) : (LocalFragment) -> Unit {
    override fun invoke(it: LocalFragment) {
        fragment.displayItems.clear()
        if (!items.isEmpty()) {
            fragment.displayItems.addAll(items)
        }
        fragment.adapter.notifyDataSetChanged()
        fragment.scrollToPendingPath()
        if (fragment.displayItems.isEmpty()) {
            fragment.binding.lyNoData.visibility = View.VISIBLE
        } else {
            fragment.binding.lyNoData.visibility = View.GONE
        }
    }
}

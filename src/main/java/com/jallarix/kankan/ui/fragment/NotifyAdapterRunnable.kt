/*
 * Runnable that redraws the fragment's whole list by calling notifyDataSetChanged on
 * fragment.adapter.
 */
package com.jallarix.kankan.ui.fragment

class NotifyAdapterRunnable(private val fragment: LocalFragment) : Runnable {
    override fun run() {
        fragment.adapter.notifyDataSetChanged()
    }
}

/*
 * Click handler that only calls fragment.showImportHint(). The constructor's view must be a
 * TextView, because onClick casts it first and would throw ClassCastException otherwise.
 */
package com.jallarix.kankan.ui.fragment

import android.view.View
import android.widget.TextView

class RefreshClickListener(private val view: View, private val fragment: LocalFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        val textView = view as TextView
        fragment.showImportHint()
    }
}

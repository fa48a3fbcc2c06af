/*
 * Long-press handler that shows a short info toast with list_left_slide_tips, using the context of
 * the view it was built with, not the pressed one.
 */
package com.jallarix.kankan.ui.fragment

import android.view.View
import android.widget.Toast
import com.zalberix.R
import app.toast.view.ToastFactory as ToastUtils

class LongClickTipListener(val view: View) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        ToastUtils.info(view.context, R.string.list_left_slide_tips, Toast.LENGTH_SHORT).show()
        // Returning true consumes the long press, so no further long-click handling follows.
        return true
    }

}

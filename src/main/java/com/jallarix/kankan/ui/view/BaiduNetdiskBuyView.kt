/*
 * Banner view with a fixed background that opens the netdisk speed-solution page in a web view
 * when tapped anywhere. Its close button hides it and sets colsed, which other code can read to
 * keep it hidden.
 */
package com.jallarix.kankan.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.zalberix.R
import com.jallarix.common.ui.activity.webview.WebviewActivity

import app.config.AppEnvironment

class BaiduNetdiskBuyView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    /**
     * Set only by the close button and never reset here.
     */
    var colsed = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_baidu_netdisk_buy, this, true)

        setBackgroundColor(0xFFF1E9BA.toInt())

        setOnClickListener { v -> openSpeedSolution(context, v) }
        findViewById<View>(R.id.ivCloseSpeedSolution).setOnClickListener { v: View? ->
            colsed = true
            visibility = GONE
        }
    }

    companion object {
        /**
         * In the companion object so it can be called without an instance; the view argument is
         * unused.
         */
        fun openSpeedSolution(context: Context, v: View) {
            WebviewActivity.start(context, AppEnvironment.netdiskSolutionUrl, "")
        }
    }
}

/*
 * Developer settings screen. Two switches show and write the log-to-file flag in LogRecorder and
 * the show-all-resources flag in AppSettings. One button opens FileListShareActivity on the log
 * directory so the logs can be shared. Another builds a short multi-line text of build and runtime
 * values and shows it in a styled dialog. Other screens open it through the companion start, which
 * launches it via AppIntents.startActivitySafely.
 */
package com.jallarix.kankan.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solratra.common.ui.activity.base.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalberix.R
import com.zalberix.databinding.ActivityUserTestBinding
import com.jallarix.common.util.LogRecorder
import app.translation.showStyledDialog
import app.media2.AppSettings
import app.media2.DeviceBrandHelper
import app.utils2.AppInfoUtils
import app.utils2.AppIntents

class UserTestActivity : BaseActivity() {
    lateinit var binding: ActivityUserTestBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUserTestBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        setTitle("开发者模式")
        addTitleBackButton()

        // The switch state is set before the listener is attached, so this first assignment does
        // not call setLogRecordOn.
        binding.swLogToFile.isChecked = LogRecorder.isLogRecordOn()
        binding.swLogToFile.setOnCheckedChangeListener { _, isChecked ->
            LogRecorder.setLogRecordOn(isChecked)
        }

        // Same order as above, so loading the stored value does not write it back.
        binding.swShowAllResources.isChecked = AppSettings.isForceShowAllResources
        binding.swShowAllResources.setOnCheckedChangeListener { _, isChecked ->
            AppSettings.isForceShowAllResources = isChecked
        }

        binding.btnShareLog.setOnClickListener {
            FileListShareActivity.start(this, LogRecorder.getLogDirectory())
        }

        binding.btnAppInfo.setOnClickListener {
            // flavor and debugMode are fixed literals, so only channel, tbsPkg and sw_dimen_from
            // vary between devices.
            val flavor = "jallarix"
            val channel = DeviceBrandHelper.brand
            val debugMode = false
            val isX5WebViewAvailable = AppInfoUtils.isX5WebViewAvailable()
            // Each append ends with appendLine, so the message has three lines, for example
            // "flavor=jallarix, channel=<brand>, debug=false" first.
            val info = StringBuilder().apply {
                append("flavor=$flavor, channel=$channel, debug=$debugMode").appendLine()
                append("tbsPkg=$isX5WebViewAvailable").appendLine()
                append("sw_dimen_from=" + getString(R.string.sw_dimen_from)).appendLine()
            }.toString()

            MaterialAlertDialogBuilder(activity)
                .setTitle("应用信息")
                .setMessage(info)
                .showStyledDialog()
        }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, UserTestActivity::class.java)
            AppIntents.startActivitySafely(context, intent)
        }
    }
}

/*
 * Lets the user choose among four subtitle text sizes and keeps the choice as an index in
 * AppSettings.subtitleTextSizeIndex. The stored index is preselected when the screen opens, and
 * the selection is written back only in onDestroy, so leaving the screen by any path commits it.
 */
package com.jallarix.kankan.ui.activity

import android.os.Bundle

import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.databinding.ActivitySubtitleTextsizeSetBinding

import app.media2.AppSettings

import player.ui.TextIconItem

class SubtitleTextSizeSetActivity : BaseActivity() {
    private lateinit var binding: ActivitySubtitleTextsizeSetBinding

    companion object {
        private val textSizeOptions = listOf(
            TextIconItem("小"),
            TextIconItem("适中"),
            TextIconItem("大"),
            TextIconItem("最大")
        )
        /**
         * The saved setting is a position in this list (0 for the first entry up to 3 for the
         * last), so its order and length define valid stored values.
         */
        val options get() = textSizeOptions
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySubtitleTextsizeSetBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        title = "字幕字体"

        binding.vSelect.setDatas(textSizeOptions)
        binding.vSelect.selectSingle(AppSettings.subtitleTextSizeIndex)
    }


    override fun onDestroy() {
        super.onDestroy()
        // binding is always set by onCreate before this runs; the position read here is stored
        // without range checks.
        AppSettings.subtitleTextSizeIndex = binding.vSelect.singleSelectPosition
    }
}

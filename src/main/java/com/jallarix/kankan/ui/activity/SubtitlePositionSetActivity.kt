/*
 * Lets the user pick one of three subtitle positions and stores the chosen row index in
 * AppSettings.subtitlePosition. onCreate fills the single-choice view and preselects the stored
 * index. onDestroy writes the current selection back, so the value is saved once, when the screen
 * is torn down, not on each tap.
 */
package com.jallarix.kankan.ui.activity

import android.os.Bundle

import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.databinding.ActivitySubtitlePositionSetBinding

import app.media2.AppSettings

import player.ui.TextIconItem

class SubtitlePositionSetActivity : BaseActivity() {
    private lateinit var binding: ActivitySubtitlePositionSetBinding

    companion object {
        private val positionOptions = listOf(
            TextIconItem("顶部"),
            TextIconItem("中间"),
            TextIconItem("底部")
        )
        /**
         * Exposes the private list read-only; because the saved setting is an index into it,
         * reordering entries changes what existing saved values mean.
         */
        val options get() = positionOptions
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySubtitlePositionSetBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        title = "字幕显示位置"

        binding.vSelect.setDatas(positionOptions)
        binding.vSelect.selectSingle(AppSettings.subtitlePosition)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, including one caused by a configuration change, and saves
        // whatever position vSelect reports at that moment.
        AppSettings.subtitlePosition = binding.vSelect.singleSelectPosition
    }
}

/*
 * Settings screen where the user picks which subtitle display modes (bilingual, source language,
 * Chinese, hidden) the player offers. The saved choice is read from PlayerSettings into the
 * multi-select view, a listener keeps at least two options checked, and the final selection is
 * written back in onDestroy.
 */
package com.jallarix.kankan.ui.activity

import android.os.Bundle
import android.widget.Toast
import app.config2.LanguageConfig
import app.media.PlayerSettings
import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.databinding.ActivitySubtitleLineVisibleSetBinding
import com.jallarix.common.model.SubTitleLanguage
import app.toast.view.ToastFactory as ToastUtils
import player.ui.CheckChangeListener
import player.ui.TextIconItem
import java.util.TreeSet

class SubtitleLineVisibleSetActivity : BaseActivity() {
    private lateinit var binding:ActivitySubtitleLineVisibleSetBinding

    companion object {
        /**
         * Built once when the companion is first used, so the second label follows
         * LanguageConfig.sourceLanguage at that moment; list positions 0 to 3 are what
         * PlayerSettings stores.
         */
        val visibleOptions = arrayOf(
            TextIconItem("双语"),
            TextIconItem(SubTitleLanguage.getLanguageName(LanguageConfig.sourceLanguage)),
            TextIconItem("中文"),
            TextIconItem("隐藏")
        ).toList()

        fun getOptions(): List<TextIconItem> {
            return visibleOptions
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding=ActivitySubtitleLineVisibleSetBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        setTitle("字幕显示切换选项")
        binding.vSelect.setDatas(getOptions())
        binding.vSelect.setSelectedPositions(PlayerSettings.getSubtitleLineVisible())
        binding.vSelect.setSelectChangeListener(object : CheckChangeListener {
            override fun onCheckedChanged(checkedPosition: Int?, unCheckedPosition: Int?) {
                // At least two options must stay selected; re-select the one just unchecked
                if(binding.vSelect.selectedPositions.size<2){
                    ToastUtils.makeText(this@SubtitleLineVisibleSetActivity,"最少保留2个选项", Toast.LENGTH_LONG).show()
                    // The position is null when the change was a check; for example, with {0, 2}
                    // selected and 2 unchecked, one item remains, so 2 is selected again.
                    if (unCheckedPosition != null) {
                        binding.vSelect.selectItem(unCheckedPosition)
                    }
                }
            }
        })
    }

    /**
     * The selection is only saved here, so leaving the screen commits it.
     */
    override fun onDestroy() {
        super.onDestroy()
        // TreeSet sorts and removes duplicates, so a selection of [3, 0, 1] is stored as {0, 1,
        // 3}.
        val treeSet = TreeSet<Int>()
        treeSet.addAll(binding.vSelect.selectedPositions)
        PlayerSettings.setSubtitleLineVisible(treeSet)
    }
}

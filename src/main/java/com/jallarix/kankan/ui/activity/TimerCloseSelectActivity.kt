/*
 * Shows the timer-close minute choices from TimerCloseManager as a single-choice list. Picking one
 * starts the timer with that many minutes, shows a toast and closes the screen. Labels are built
 * lazily from getMinuteOptions, and the listener indexes getMinuteOptions again by the checked
 * position. Both calls therefore must return the same values in the same order. start in the
 * companion is the way other code opens this screen.
 */
package com.jallarix.kankan.ui.activity

import app.utils2.AppIntents

import util.NumberUtils

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.databinding.ActivityTimerCloseSelectBinding

import app.http.callback.TimerCloseManager

import player.ui.CheckChangeListener
import player.ui.TextIconItem

import app.toast.view.ToastFactory as ToastUtils

class TimerCloseSelectActivity : BaseActivity() {
    private lateinit var binding: ActivityTimerCloseSelectBinding

    /**
     * Built on first access in onCreate and then cached for the activity's lifetime; each label is
     * the minute count followed by 分钟.
     */
    private val options: List<TextIconItem> by lazy {
        TimerCloseManager.getMinuteOptions().map {
            TextIconItem("${it}分钟")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTimerCloseSelectBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        title = "定时关闭"

        binding.vSelect.setDatas(options)

        binding.vSelect.setSelectChangeListener(object: CheckChangeListener{
            override fun onCheckedChanged(checkedPosition: Int?, unCheckedPosition: Int?) {
                // The checked row indexes the same list the labels came from; e.g. if
                // getMinuteOptions returned [15, 30, 60], tapping the third row gives 60.
                val minutes: Int = TimerCloseManager.getMinuteOptions()[NumberUtils.nonNull(checkedPosition).toInt()]
                TimerCloseManager.start2(minutes)
                ToastUtils.ToastInfo(this@TimerCloseSelectActivity, "定时关闭已设置为${minutes}分钟").show()
                // The screen closes right after the first selection, so one tap both sets the
                // timer and leaves.
                finish()
            }

        })
    }

    companion object {
        /**
         * Builds an explicit intent with no extras, since this screen reads none.
         */
        fun start(context: Context) {
            val intent = Intent(context, TimerCloseSelectActivity::class.java)
            AppIntents.startActivitySafely(context, intent)
        }
    }
}

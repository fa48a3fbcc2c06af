/*
 * Hub screen with three entries that open the video transcode manager, the AI subtitle task list
 * and the download manager. Only the AI subtitle entry has its label set in code, run through
 * replacePlaceholder. It is also the only entry gated on a signed-in account. The activity keeps
 * no state beyond the view binding.
 */
package com.jallarix.kankan.ui.activity

import app.utils2.AppIntents

import android.os.Bundle

import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.R
import com.zalberix.databinding.ActivityTasksBinding
import com.jallarix.logic.AccountManager

import app.http.callback.replacePlaceholder
import app.http.callback.showLoginIfNeeded

import ext.onClick

class TasksActivity : BaseActivity() {
    private lateinit var binding: ActivityTasksBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTasksBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        title = getString(R.string.activity_tasks_title)

        binding.stvVideoTranscode.onClick {
            AppIntents.openActivity(this@TasksActivity, VideoTranscodeManagerActivity::class.java)
        }

        // Inside run the implicit receiver is the view, so the activity must be named explicitly
        // when opening the next screen.
        binding.stvAiSubtitle.run {
            setLeftString(getString(R.string.activity_ai_subtitle_task_list_title).replacePlaceholder())
            onClick {
                // The AI subtitle task list needs a signed-in account
                if (AccountManager.getAccount() == null){
                    // No navigation happens on this branch; after signing in, the user has to tap
                    // the entry again.
                    showLoginIfNeeded()
                }else{
                    AppIntents.openActivity(this@TasksActivity, AiSubtitleTaskListActivity::class.java)
                }
            }
        }

        binding.stvDownload.onClick {
            AppIntents.openActivity(this@TasksActivity, DownloadManagerActivity::class.java)
        }

    }

}

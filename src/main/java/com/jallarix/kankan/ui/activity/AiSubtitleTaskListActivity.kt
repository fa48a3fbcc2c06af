/*
 * Shows the user's AI subtitle tasks as a paged, scrolling list, one row per task with its title,
 * a status line and a status icon. The activity sets a page generator on the list. The generator
 * fetches each page from KankanApi and passes the task list or the error back to the list's
 * callback. TaskViewHolder then binds each task's status to its text, its icon and whether a tap
 * opens the preview.
 */
package com.jallarix.kankan.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.http.callback.KankanApi
import app.http.callback.replacePlaceholder
import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.R
import com.zalberix.databinding.ActivityAiSubtitleListBinding
import com.jallarix.common.model.HttpResult
import com.jallarix.common.ui.view.PageRecyclerAdapter
import com.jallarix.common.ui.view.PageRecyclerView
import com.jallarix.kankan.model.AISubtitleTaskDetail
import com.jallarix.kankan.model.ListPage
import paging.PageResultCallback
import util.NumberUtils

class AiSubtitleTaskListActivity: BaseActivity() {

    lateinit var binding: ActivityAiSubtitleListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAiSubtitleListBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        title = getString(R.string.activity_ai_subtitle_task_list_title).replacePlaceholder()

        binding.run {
            // The generator keeps no data of its own: getDatas gives null and setDatas and clear
            // do nothing. Its only jobs are fetching pages and creating rows.
            rvList.setPageGenerater(object : PageRecyclerAdapter {
                override fun getDatas(): MutableList<Any>? = null
                override fun setDatas(datas: List<Any>) {}
                override fun clear() {}
                override fun loadPage(startIndex: Int, pageSize: Int, lis: PageResultCallback<Any>) {
                    KankanApi.listSubtitleTasks(startIndex, pageSize, object : HttpResult<ListPage<AISubtitleTaskDetail>> {
                        override fun onSuccess(result: ListPage<AISubtitleTaskDetail>?) {
                            // A null response body counts as an empty page, not an error. The
                            // callback gets the same startIndex it asked for.
                            lis.onResult(startIndex, result?.list ?: emptyList())
                        }

                        override fun onFail(error: String?, e: Exception?) {
                            lis.onError(startIndex, error)
                        }
                    })
                }

                override fun createViewHolder(parent: ViewGroup): TaskViewHolder {
                    val v = LayoutInflater.from(this@AiSubtitleTaskListActivity).inflate(R.layout.itemview_ai_subtitle_task, parent, false)
                    return TaskViewHolder(v)
                }

            })
            // Runs after the generator is set, so the first load goes through loadPage above.
            rvList.refresh()
        }
    }

    inner class TaskViewHolder(itemView: View): PageRecyclerView.PageViewHolder(itemView)  {
        val titleView = itemView.findViewById<TextView>(R.id.tvTitle)
        val descView = itemView.findViewById<TextView>(R.id.tvDes)
        val iconView = itemView.findViewById<ImageView>(R.id.ivDes)

        /**
         * Rows are recycled, so every field and the click listener are set again on each bind.
         * Otherwise a row would keep the previous task's values.
         */
        override fun bind(data: Any?) {
            val detail = data as AISubtitleTaskDetail?
            titleView.text = detail?.title ?: ""
            // The `!!` below is safe: matching status 2 or 4 means detail is not null. A null
            // detail or an unknown status gets the status 4 text.
            descView.text = when (detail?.status) {
                1 -> getString(R.string.ai_subtitle_task_list_status_1)
                // {a} 替换为剩余时间
                2 -> getString(R.string.ai_subtitle_task_list_status_2)
                    .replace("{a}", NumberUtils.asNumber(detail!!.remainingTime).toInt().toString())
                3 -> getString(R.string.ai_subtitle_task_list_status_3)
                // For status 4, the server's errorMsg is shown when present. The generic failure
                // text is used only when it is null.
                4 -> detail!!.errorMsg ?: getString(R.string.ai_subtitle_task_list_status_4)
                else -> getString(R.string.ai_subtitle_task_list_status_4)
            }
            // Waiting covers both status 1 and 2. Unknown statuses get the warning icon, even
            // though their text matches status 4.
            iconView.setImageResource(when (detail?.status) {
                1, 2 -> R.mipmap.ic_comm_waitting
                3 -> R.mipmap.ic_comm_success
                4 -> R.mipmap.ic_comm_error
                else -> R.mipmap.ic_comm_warning
            })
            itemView.setOnClickListener {
                // Only finished tasks (status 3) open the preview. Taps on any other row do
                // nothing.
                if (detail != null && detail.status == 3) {
                    AISubtitlePreviewActivity.start(this@AiSubtitleTaskListActivity, detail)
                }
            }
        }
    }

}

/*
 * Shows the merged subtitle text of an AI subtitle task as a list, either for browsing or for
 * picking that subtitle file as an activity result. The task detail arrives as a serializable
 * intent extra. onCreate checks it and then calls resolveSubtitles, which either merges already
 * downloaded parts or queues a download; both paths end in loadSubtitles, which parses the merged
 * file off the main thread and fills the list. In select mode the bottom button returns the merged
 * file path, otherwise it opens the linked local video with that subtitle. The toolbar export
 * action shares the merged file.
 */
package com.jallarix.kankan.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.R
import com.zalberix.databinding.ActivityAiSubtitlePreviewBinding
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.kankan.model.AISubtitleTaskDetail
import com.jallarix.kankan.model.VideoLocalFileInfo
import app.database.AiSubtitleRecordStore
import app.http.callback.AiSubtitleDownloadManager
import util.NumberUtils
import app.utils2.AppIntents
import app.core.ShareHelper
import app.utils2.MimeTypes
import subtitle.parser.SubtitleLoader
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File

class AISubtitlePreviewActivity : BaseActivity() {
    private lateinit var binding: ActivityAiSubtitlePreviewBinding
    /**
     * On API 33 and above the typed getSerializableExtra is used, and a missing extra gives null,
     * which onCreate catches; older versions use the untyped form with a cast.
     */
    private val taskDetail by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.getSerializableExtra(TASK_DETAIL, AISubtitleTaskDetail::class.java)
        else
            intent.getSerializableExtra(TASK_DETAIL) as AISubtitleTaskDetail
    }
    /**
     * 是否是选择模式，是true时显示一个底部确定
     */
    private val isSelectMode by lazy { intent.getBooleanExtra(IS_SELECT, false) }
    /**
     * Frames currently shown in the list, assigned only on the UI thread once parsing finishes;
     * null until then.
     */
    private var subtitleFrames: List<SubTitleFrame>? = null

    companion object {
        /**
         * Extra keys shared by the starters below and by parseSubtitlePath, so both sides must
         * keep the same strings.
         */
        private const val TASK_DETAIL = "TaskDetail"
        private const val IS_SELECT = "IsSelect"
        private const val EXTRA_SELECT_SUBTITLE_PATH = "SelectSubtitlePath"

        fun start(context: Context, taskDetail: AISubtitleTaskDetail) {
            val intent = Intent(context, AISubtitlePreviewActivity::class.java)
            intent.putExtra(TASK_DETAIL, taskDetail)
            AppIntents.startActivitySafely(context, intent)
        }

        /**
         * Adds IS_SELECT so the opened screen shows a confirm button; the caller reads the chosen
         * path back with parseSubtitlePath.
         */
        fun startForResult(context: Activity, taskDetail: AISubtitleTaskDetail, requestCode: Int) {
            val intent = Intent(context, AISubtitlePreviewActivity::class.java)
            intent.putExtra(TASK_DETAIL, taskDetail)
            intent.putExtra(IS_SELECT, true)
            AppIntents.startActivityForResultSafely(context, intent, requestCode)
        }

        /**
         * Returns null when data is null or carries no path, for example when the screen closed
         * without a confirmed choice.
         */
        fun parseSubtitlePath(data: Intent?): String? {
            return data?.getStringExtra(EXTRA_SELECT_SUBTITLE_PATH)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAiSubtitlePreviewBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        // Finishing here must come before the rest of onCreate, because every later use
        // dereferences taskDetail with !!.
        if (taskDetail == null) {
            finish()
            return
        }
        title = getString(R.string.activity_ai_subtitle_preview_title)
        addTitleBackButton()
        resolveSubtitles()

        if (isSelectMode) {
            // 选择模式，此时底部按钮是确定
            binding.btnBottom.visibility = View.VISIBLE
            binding.btnBottom.setText(R.string.activity_ai_subtitle_preview_select)
            binding.btnBottom.setOnClickListener {
                // A result is returned only if the merged file exists; otherwise the click does
                // nothing and the screen stays open.
                val file = File(taskDetail!!.getAllMergeSubtitleDownloadPath())
                if (file.exists()) {
                    val intent = Intent()
                    intent.putExtra(EXTRA_SELECT_SUBTITLE_PATH, file.absolutePath)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        } else {
            val record = AiSubtitleRecordStore.findByTaskId(NumberUtils.unbox(taskDetail!!.id))
            // The button is visible only when a stored record has a non-blank video path whose
            // file exists, so the record!! in the click listener is reached only while record is
            // non-null.
            if (record == null || record.videoFilePath.isNullOrBlank() || !File(record.videoFilePath ?: "").exists()) {
                binding.btnBottom.visibility = View.GONE
            } else {
                binding.btnBottom.visibility = View.VISIBLE
            }
            binding.btnBottom.setText(R.string.activity_ai_subtitle_preview_open_video)
            binding.btnBottom.setOnClickListener {
                val path = record!!.videoFilePath ?: ""
                PlayerActivity.playLocalVideo(VideoLocalFileInfo(path, taskDetail!!.getAllMergeSubtitleDownloadPath()))
            }
        }
    }

    private fun resolveSubtitles() {
        // A finished download is merged into the single subtitle file before reading; otherwise a
        // loading indicator covers the download, and failure closes the screen.
        if (taskDetail!!.isDownloadSuccess()) {
            taskDetail?.mergeAllSubtitile()
            loadSubtitles(taskDetail!!.getAllMergeSubtitleDownloadPath())
        } else {
            showLoading("")
            AiSubtitleDownloadManager.addTask(taskDetail!!, false,
                object : AiSubtitleDownloadManager.DownloadListener {
                    override fun onSuccess() {
                        dismissLoading()
                        loadSubtitles(taskDetail!!.getAllMergeSubtitleDownloadPath())
                    }

                    override fun onFail() {
                        dismissLoading()
                        finish()
                    }
                })
        }
    }

    private fun loadSubtitles(srtPath: String) {
        doAsync {
            // Frames without subtitle text are dropped here, before the shared filter below runs.
            val subTitles = SubtitleLoader.load(srtPath, null).mapNotNull { if (it.isHaveSubTitle) it else null }
            // The field and the list are updated together on the UI thread, so views are never
            // touched from the background task.
            uiThread {
                subtitleFrames = SubTitleFrame.filterNoSubtitleDatas(subTitles)
                binding.rvList.setDatas(subtitleFrames)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.let { menuInflater.inflate(R.menu.menu_ai_subtitle_preview, it) }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_export -> {
                // Export uses the same merged path as the list; if the file is missing, nothing is
                // shared.
                val subtitlePath = taskDetail!!.getAllMergeSubtitleDownloadPath()
                val srtFile = File(subtitlePath)
                if (srtFile.exists()) {
                    val path = srtFile.absolutePath
                    val mimeType = MimeTypes.getMimeType(path)
                    ShareHelper.INSTANCE.shareFile(this, srtFile, mimeType, null)
                }
            }
        }
        // The super result is returned for every item, export included.
        return super.onOptionsItemSelected(item)
    }
}

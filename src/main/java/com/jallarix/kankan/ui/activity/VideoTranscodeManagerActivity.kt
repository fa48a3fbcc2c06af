/*
 * Shows the video transcode tasks held in VideoTranscodeManager.pendingFiles, one row per path
 * with the file name and a status line. EventBus events arrive on the main thread. Start, success
 * and failure events rebuild the whole list from pendingFiles. Progress events only rewrite the
 * status TextView whose tag equals the video path. A right-side swipe action on each row asks for
 * confirmation and then calls cancelTranscode for that path.
 */
package com.jallarix.kankan.ui.activity

import android.widget.Toast
import app.utils2.DpUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalberix.R
import com.jallarix.common.ui.activity.base.BaseListActivity
import com.jallarix.kankan.logic.VideoTranscodeManager
import com.jallarix.kankan.model.EventVideoTranscodeFailed
import com.jallarix.kankan.model.EventVideoTranscodeProgress
import com.jallarix.kankan.model.EventVideoTranscodeStart
import com.jallarix.kankan.model.EventVideoTranscodeSuccess
import app.translation.showStyledDialog
import app.toast.view.ToastFactory as ToastUtils
import com.yanzhenjie.recyclerview.SwipeMenuBridge as SwipeItemClickEvent
import com.yanzhenjie.recyclerview.SwipeMenuItem as SwipeMenuItemBuilder
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 视频转码管理页
 */
class VideoTranscodeManagerActivity : BaseListActivity() {
    /**
     * This one layout is both the only view type and the layout inflated for every row.
     */
    private val layoutResId: Int = R.layout.itemview_video_transcode_manager

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventVideoTranscodeStart) {
        reloadTranscodeList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventVideoTranscodeProgress) {
        // Only the visible row's status text is rewritten; the list itself is not rebuilt on every
        // progress tick.
        refreshItemStatus(event.videoPath)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventVideoTranscodeSuccess) {
        reloadTranscodeList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventVideoTranscodeFailed) {
        reloadTranscodeList()
    }

    private fun reloadTranscodeList() {
        // pendingFiles is copied into a new list, so items is a snapshot and later queue changes
        // appear only after the next reload.
        val videoPaths = ArrayList<Any>()
        VideoTranscodeManager.pendingFiles.apply {
            videoPaths.addAll(this)
        }
        items = videoPaths
    }

    override fun initViews() {
        // Every row gets the same single right-hand cancel item, whatever its viewType.
        binding.rvList.setSwipeMenuCreator { leftMenu, rightMenu, viewType ->
            val itemTransvsole = SwipeMenuItemBuilder(activity)
                .setBackgroundColor(-2468789)
                .setText("取消")
                .setTextColor(-0x1)
                .setWidth(DpUtils.dpToPx(this@VideoTranscodeManagerActivity, 65f))
                .setTextColor(-0x1)
            rightMenu.addMenuItem(itemTransvsole)
        }

        binding.rvList.setOnItemMenuClickListener { event: SwipeItemClickEvent, position ->
            event.closeMenu()
            // Only String entries (video paths) open the confirm dialog; any other entry closes
            // the menu and does nothing.
            val data = displayedItems[position]
            if (data is String) {
                MaterialAlertDialogBuilder(this)
                    .setTitle("提醒")
                    .setMessage("您确定要取消此转码任务吗？")
                    .setPositiveButton("是") { di, _ ->
                        VideoTranscodeManager.cancelTranscode(data)
                        // Cancellation only happens on the positive button; the negative button
                        // just dismisses.
                        di.dismiss()
                    }
                    .setNegativeButton("否") { di, _ -> di.dismiss() }
                    .showStyledDialog()
            }
        }
    }

    override val emptyText: String
        get() = "没有正在转码的任务"

    override fun getItemType(position: Int): Int {
        // Every position returns the same layout id, so createViewHolder does not need to branch
        // on viewType.
        return layoutResId
    }

    override fun createViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val rootView = LayoutInflater.from(parent.context)
            .inflate(layoutResId, parent, false)
        return TranscodeViewHolder(rootView)
    }

    inner class TranscodeViewHolder(itemView: View) : ItemViewHolder(itemView) {
        val itemRoot: View
        val tvLine1: TextView
        val tvLine2: TextView

        init {
            itemRoot = itemView
            tvLine1 = itemView.findViewById(R.id.tvLine1)
            tvLine2 = itemView.findViewById(R.id.tvLine2)
            // Both a tap and a long press only show the swipe hint toast; the long-press handler
            // returns true so the press is consumed.
            itemView.setOnClickListener {
                // 显示左滑提示
                ToastUtils.makeText(itemView.context, R.string.list_left_slide_tips, Toast.LENGTH_SHORT).show()
            }
            itemView.setOnLongClickListener{
                ToastUtils.makeText(itemView.context, R.string.list_left_slide_tips, Toast.LENGTH_SHORT).show()
                true
            }
        }

        override fun bind(data: Any, position: Int) {
            // Entries that are not Strings return early and leave the holder's views as they were.
            val videoPath = data as? String ?: return

            val fileName = File(videoPath).name
            tvLine1.text = fileName

            updateStatusText(videoPath, tvLine2)
            // Tagging the status TextView with the path lets refreshItemStatus find it with
            // findViewWithTag; a recycled holder gets a new tag each time it is rebound.
            tvLine2.tag = data
        }
    }

    private fun updateStatusText(videoPath: String, tvState: TextView) {
        // 获取任务信息
        val taskInfo = VideoTranscodeManager.getTaskInfo(videoPath)

        if (taskInfo != null) {
            val status = taskInfo.status

            // Status 1 shows the progress, for example progress 42 gives "转码中（42%）"; any other
            // status shows waiting, and a missing task shows empty text.
            if (status == 1) {
                // 正在转码
                tvState.text = "转码中（${taskInfo.progress}%）"
            } else {
                // 等待中
                tvState.text = "等待中"
            }
        } else {
            tvState.text = ""
        }
    }

    fun refreshItemStatus(videoPath: String) {
        // Returns null when no attached row carries this path, for example when it is scrolled off
        // screen; that row gets current text when bind runs again.
        val textView = binding.rvList.findViewWithTag<TextView>(videoPath)

        textView?.let {
            updateStatusText(videoPath, it)
        }
    }

    override fun searchData(allDatas: List<Any>, searchKey: String): List<Any> {
        // The list is returned unchanged, so a search key never filters the tasks.
        return allDatas
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("视频转码")
        addTitleBackButton()

        // Loads the current queue once at creation; after that, transcode events keep the list up
        // to date.
        reloadTranscodeList()
    }
}

/*
 * Shows the stored download records as a swipeable list and keeps each row in step with download
 * events. loadDownloads reads every record off the main thread and hands the list to the base
 * class. The four event handlers then insert, merge, redraw progress on, or remove rows as
 * downloads change. Progress updates skip the adapter: bind tags each row's size text and progress
 * bar with a key built from the URL, and the progress handler finds those views by tag. A row tap
 * acts by status: it opens a finished item, pauses a running one, or resumes a paused or failed
 * one, while a swipe leads to a delete confirmation.
 */
package com.jallarix.kankan.ui.activity

import android.content.DialogInterface
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import app.database.DownloadInfoStore
import app.http.callback.DownloadManager
import app.media2.DownloadVipDialogs
import app.media2.HttpHelper
import app.translation.showStyledDialog
import app.utils2.AppIntents
import app.utils2.ColorResolver
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalberix.R
import com.jallarix.common.ui.activity.base.BaseListActivity
import com.jallarix.kankan.model.DownloadInfo
import com.jallarix.kankan.model.EventDownloadInfoCreated
import com.jallarix.kankan.model.EventDownloadInfoDeleted
import com.jallarix.kankan.model.EventDownloadInfoProgress
import com.jallarix.kankan.model.EventDownloadInfoUpdated
import app.toast.view.ToastFactory as ToastUtils
import com.yanzhenjie.recyclerview.SwipeMenuItem as SwipeMenuItemBuilder
import util.NumberUtils
import app.utils2.DpUtils
import org.apache.commons.io.FileUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File

class DownloadManagerActivity : BaseListActivity() {

    /**
     * Serves as both the single view type returned by getItemType and the layout inflated by
     * createViewHolder.
     */
    val itemLayoutId: Int = R.layout.itemview_download

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventDownloadInfoCreated) {
        // Position 0 puts a newly created download at the top of the list.
        insertItem(event.downloadInfo, 0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventDownloadInfoUpdated) {
        // Returns -1 when no displayed row matches, so updates for rows that are hidden or not yet
        // loaded are dropped.
        val index = findItemIndex(event.downloadInfo.url, event.downloadInfo.thirdId)
        if (index >= 0) {
            val downInfo = displayedItems[index] as DownloadInfo
            // Merges the new values into the object already held by the list instead of replacing
            // it, then rebinds only that row.
            downInfo.copyCanChangeInfo(event.downloadInfo)
            adapter.notifyItemChanged(index)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventDownloadInfoProgress) {
        // The index only confirms the item is displayed; the views are then found by tag, so a row
        // that is scrolled off screen is skipped and picks up its values on its next bind.
        val index = findItemIndex(event.url, event.thirdId)
        if (index >= 0) {
            val sizeTextView = binding.recyclerView
                .findViewWithTag<TextView>(sizeTextTag(event.url))
            if (sizeTextView != null) {
                // Element 0 is used as the total, element 1 as the amount done and element 2 as a
                // per-second rate. The rate is shown only when a third element exists and the
                // total still exceeds the amount done.
                if (event.progress.size > 2 && event.progress[0] > event.progress[1]) {
                    sizeTextView.text = FileUtils.byteCountToDisplaySize(event.progress[1]
                    ) + " / " + FileUtils.byteCountToDisplaySize(
                        event.progress[0]
                    ) + "     " + FileUtils.byteCountToDisplaySize(event.progress[2]) + "/s"
                } else {
                    // With no known total (element 0 is 0 or less) the text is cleared.
                    sizeTextView.text = if (event.progress[0] > 0) (FileUtils.byteCountToDisplaySize(event.progress[1])
                            + " / " + FileUtils.byteCountToDisplaySize(event.progress[0])) else ""
                }
            }

            val progressBar = binding.recyclerView
                .findViewWithTag<ProgressBar>(progressBarTag(event.url))
            if (progressBar != null) {
                // Percent is done times 100 over total. For example, [200, 50] gives 50 * 100 /
                // 200 = 25. A zero total gives 0, which avoids dividing by zero.
                progressBar.progress = if (event.progress[0] > 0) (event.progress[1].toFloat() * 100 / event.progress[0]).toInt() else 0
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventDownloadInfoDeleted) {
        // Rows are matched by a key derived from url and thirdId. The search runs over items, not
        // displayedItems, and only the first match is removed.
        val priorUniqueKey = DownloadInfo.getPriorUniqueKey(event.url, event.thirdId)
        items?.firstOrNull { it is DownloadInfo && it.priorUniqueKey == priorUniqueKey }
            ?.let { removeItem(it) }
    }

    private fun loadDownloads() {
        // doAsync runs the store query off the main thread, and uiThread hands the result back
        // before items is assigned.
        doAsync {
            val itemList: MutableList<Any> = ArrayList()
            itemList.addAll(DownloadInfoStore.findAll())

            // Set when any loaded record has status 1, so the wifi-only warning appears once after
            // loading.
            var existHigh = false
            for (item in itemList) {
                val downInfo = item as DownloadInfo
                if (downInfo.status == 1 || downInfo.status ==
                    1
                ) {
                    existHigh = true
                    break
                }
            }
            val finalExistHigh = existHigh
            uiThread {
                items = itemList
                if (finalExistHigh) {
                    DownloadVipDialogs.showWifiOnlyWarning(this@DownloadManagerActivity)
                }
            }
        }
    }

    override fun initViews() {
        // Every row gets one right-side swipe action of fixed 65dp width and full row height.
        binding.recyclerView.setSwipeMenuCreator { _, rightMenu, _ ->
            val deleteItem = SwipeMenuItemBuilder(activity)
                .setBackgroundColor(-0x25abb5)
                .setText("删除")
                .setTextColor(Color.WHITE)
                .setWidth(DpUtils.dpToPx(this, 65f))
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            rightMenu.addMenuItem(deleteItem)
        }

        binding.recyclerView.setOnItemMenuClickListener { swipeEvent, position ->
            swipeEvent.closeMenu()
            // The position indexes displayedItems, the list the adapter is showing.
            val downInfo = displayedItems[position]
            showDeleteConfirm(downInfo)
        }
    }

    override fun searchData(allDatas: List<Any>, searchKey: String): List<Any> {
        // The search key is ignored, so every record is always shown.
        return allDatas
    }

    override val emptyText: String
        get() = "您还没有下载记录"

    override fun getItemType(position: Int): Int {
        return itemLayoutId
    }

    override fun createViewHolder(parent: ViewGroup, viewType: Int): BaseListActivity.ItemViewHolder {
        val contentView = LayoutInflater.from(parent.context).inflate(
            itemLayoutId, parent, false
        )
        // Built as this activity's inner ItemViewHolder so its click handlers can reach the
        // activity.
        return ItemViewHolder(contentView)
    }

    inner class ItemViewHolder(rootView: View) :
        BaseListActivity.ItemViewHolder(rootView) {

        private val nameView: TextView = rootView.findViewById(R.id.tvName)
        private val ctrlIcon: ImageView = rootView.findViewById(R.id.ivCtrl)
        private val ctrlText: TextView = rootView.findViewById(R.id.tvCtrl)
        private val sizeText: TextView = rootView.findViewById(R.id.tvSize)
        private val progressBar: ProgressBar = rootView.findViewById(R.id.pbDownload)
        private val typeIcon: View = rootView.findViewById(R.id.ivType)

        /**
         * Set on each bind. The click handler reads it at click time, so a recycled holder acts on
         * the item it currently shows. It stays null until the first bind, and a tap before that
         * does nothing.
         */
        private var info: DownloadInfo? = null

        init {
            rootView.setOnClickListener {
                info?.let { downInfo ->
                    // status: 0 downloading, 1 paused, 2 finished, 3 failed
                    if (downInfo.status == 2) {
                        if (downInfo.type == 3) {
                            // Type 3 items open their containing path, built from folderPath and
                            // fileName. If that path is missing, the tap does nothing.
                            val filePath = downInfo.folderPath +
                                    "/" + downInfo.fileName
                            if (File(filePath).exists()) {
                                LocalFolderActivity.start(filePath)
                            }
                        } else if (File(downInfo.filePath).exists()) {
                            when (downInfo.type) {
                                1 -> {
                                    info?.mediaEpisode?.let {
                                        PlayerActivity.playEpisode(it, downInfo.title)
                                    }
                                }
                                2 -> {
                                    info?.videoUrlInfo?.let {
                                        PlayerActivity.playUrlVideo(it)
                                    }
                                }
                                else -> { // 资源
                                    // Any other type is handed off as a file URI, built from the
                                    // local path, to an external viewer.
                                    val url = Uri.fromFile(File(downInfo.filePath)).toString()
                                    AppIntents.openWebUri(this@DownloadManagerActivity, url)
                                }
                            }
                        } else {
                            ToastUtils.makeText(
                                this@DownloadManagerActivity, "下载的文件丢失", Toast.LENGTH_LONG
                            ).show()
                        }
                    } else if (downInfo.status == 0) {
                        DownloadManager.pauseDownload(downInfo)
                    } else if (downInfo.status == 1 || downInfo.status == 3) {
                        // Resuming needs three things: canDownloadNow must allow it, the stored
                        // video URL info must report valid, and the URL must not be expired. If
                        // canDownloadNow refuses, the wifi-only warning is shown instead.
                        if (DownloadManager.canDownloadNow()) {
                            if (NumberUtils.isTrue(downInfo.videoUrlInfo?.isValid)
                                && !HttpHelper
                                    .isExpired(downInfo.url)
                            ) {
                                DownloadManager.resumeDownloadIfPossible(downInfo)
                            } else {
                                // 链接过期,弹toast
                                ToastUtils.makeText(rootView.context, "链接已过期！").show()
                            }
                        } else {
                            DownloadVipDialogs.showWifiOnlyWarning(this@DownloadManagerActivity)
                        }
                    }
                }
            }

            rootView.setOnLongClickListener {
                ToastUtils.makeText(
                    rootView.context,
                    R.string.list_left_slide_tips,
                    Toast.LENGTH_SHORT
                ).show()
                // Returning true consumes the long press, so no normal click follows it.
                true
            }
        }

        override fun bind(item: Any, position: Int) {
            if (item is DownloadInfo) {
                val downInfo = item
                info = downInfo

                // Tags are reassigned on every bind so a recycled view always carries the key of
                // its current URL, which the progress handler relies on.
                sizeText.tag = sizeTextTag(downInfo.url)
                progressBar.tag = progressBarTag(downInfo.url)
                if (downInfo.type == 3) {
                    typeIcon.visibility = View.VISIBLE
                } else {
                    typeIcon.visibility = View.GONE
                }

                nameView.text = downInfo.showTitle
                if (downInfo.status == 2) {
                    if (downInfo.type == 3) {
                        ctrlText.text = "浏览"
                        ctrlText.setTextColor(resources.getColor(R.color.app_green))
                        ctrlIcon.setImageResource(R.mipmap.icon_filetype_folder)
                        // Clears the tint so the folder icon keeps its own colors; the other
                        // branches set a blue tint.
                        ctrlIcon.imageTintList = null
                    } else {
                        ctrlText.text = "已完成"
                        ctrlText.setTextColor(resources.getColor(R.color.app_green))
                        if (downInfo.type == 1
                            || downInfo.type == 2
                        ) {
                            ctrlIcon.setImageResource(R.mipmap.icon_play_start)
                        } else {
                            ctrlIcon.setImageResource(R.mipmap.ic_comm_check)
                        }
                        ctrlIcon.imageTintList = ColorResolver.getColorStateList2(
                            this@DownloadManagerActivity,
                            R.color.app_blue
                        )
                    }
                } else if (downInfo.status == 0) {
                    ctrlText.text = "下载中"
                    ctrlText.setTextColor(resources.getColor(R.color.white))
                    ctrlIcon.setImageResource(R.mipmap.icon_play_pause)
                    ctrlIcon.imageTintList = ColorResolver.getColorStateList2(
                        this@DownloadManagerActivity,
                        R.color.app_blue
                    )
                } else if (downInfo.status == 1) {
                    ctrlText.text = "已暂停"
                    ctrlText.setTextColor(resources.getColor(R.color.app_yellow))
                    ctrlIcon.setImageResource(R.mipmap.ic_download)
                    ctrlIcon.imageTintList = ColorResolver.getColorStateList2(
                        this@DownloadManagerActivity,
                        R.color.app_blue
                    )
                } else if (downInfo.status == 3) {
                    ctrlText.text = "下载失败"
                    ctrlText.setTextColor(resources.getColor(R.color.app_red))
                    ctrlIcon.setImageResource(R.mipmap.ic_download)
                    ctrlIcon.imageTintList = ColorResolver.getColorStateList2(
                        this@DownloadManagerActivity,
                        R.color.app_blue
                    )
                }
                // Uses the same layout as the progress event: element 0 total, element 1 done.
                val sizeList = downInfo.downloadProgress
                if (downInfo.status == 2) {
                    // A finished item shows only its total size and hides the progress bar.
                    sizeText.text = FileUtils.byteCountToDisplaySize(sizeList[0])
                    progressBar.visibility = View.GONE
                } else {
                    progressBar.visibility = View.VISIBLE
                    if (sizeList[0] > 0) {
                        sizeText.text = FileUtils.byteCountToDisplaySize(sizeList[1]
                        ) + " / " + FileUtils.byteCountToDisplaySize(sizeList[0])
                        progressBar.progress = (sizeList[1].toFloat() * 100 / sizeList[0]).toInt()
                    } else {
                        sizeText.text = ""
                        progressBar.progress = 0
                    }
                }
            }
        }
    }

    private fun progressBarTag(url: String): String {
        return "$url-ProgressBar"
    }

    private fun sizeTextTag(url: String): String {
        return "$url-TextView-size"
    }

    /**
     * Linear scan that returns the first displayed DownloadInfo that isResourceMatch accepts for
     * the url and thirdId, or -1.
     */
    fun findItemIndex(url: String, thirdId: String?): Int {
        for (i in displayedItems.indices) {
            val item = displayedItems[i]
            if (item is DownloadInfo &&
                item.isResourceMatch(url, thirdId)
            ) {
                return i
            }
        }
        return -1
    }

    /**
     * Takes Any? because swipe positions yield untyped list items; anything that is not a
     * DownloadInfo is ignored. Confirming calls cancelDownload but does not remove the row here;
     * in this class rows are removed only by the deleted-event handler.
     */
    fun showDeleteConfirm(downInfo: Any?) {
        if (downInfo is DownloadInfo)
            showStyledDialog(MaterialAlertDialogBuilder(activity)
                .setTitle("删除任务")
                .setMessage("您确定要删除此下载任务及文件吗？")
                .setPositiveButton("确定") { dialog: DialogInterface, _: Int ->
                    DownloadManager.cancelDownload(downInfo)
                    dialog.dismiss()
                }
                .setNegativeButton("取消") { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("我的下载")
        addTitleBackButton()
        loadDownloads()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Opens the settings screen but still lets the superclass handle the item.
        if (item.itemId == R.id.action_set) {
            launchActivity(DownLoadSetActivity::class.java)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // onPrepareOptionsMenu runs every time the menu is prepared, so the menu is inflated only
        // when its item is not already present. This prevents duplicate entries.
        if (menu?.findItem(R.id.action_set) == null) {
            menuInflater.inflate(R.menu.menu_set, menu)
        }
        return super.onPrepareOptionsMenu(menu)
    }

}

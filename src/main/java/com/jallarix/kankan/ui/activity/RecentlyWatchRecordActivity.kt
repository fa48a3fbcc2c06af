/*
 * Shows the recently watched records from RecentlyWatchStore in a list, lets the user swipe to
 * delete one or clear all from the menu, and resumes playback when a row is tapped. The swipe and
 * clear actions only call the store. The list itself changes in the main-thread EventBus handlers,
 * which remove one row, reload everything, or replace an updated record and re-sort by watch time.
 * Records are read on a background thread and assigned to items on the UI thread. RecordViewHolder
 * binds each record's cover, title colour and time/progress line, and picks the playback path from
 * the record's type.
 */
package com.jallarix.kankan.ui.activity

import app.utils2.DpUtils
import util.NumberUtils
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.database.RecentlyWatchStore
import app.http.callback.findMediaSubtitle
import app.http.callback.loadImageUrl
import app.translation.showStyledDialog
import app.utils2.DateFormats
import app.utils2.TimeUtils
import app.utils2.UriUtil
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalberix.R
import com.jallarix.common.ui.activity.base.BaseListActivity
import com.jallarix.kankan.model.EventRecentlyWatchRecordCleared
import com.jallarix.kankan.model.EventRecentlyWatchRecordDeleted
import com.jallarix.kankan.model.EventRecentlyWatchRecordUpdated
import com.jallarix.kankan.model.RecentlyWatchRecord
import com.jallarix.kankan.model.VideoLocalFileInfo
import com.yanzhenjie.recyclerview.SwipeMenuItem
import java.io.File
import java.util.Comparator
import app.toast.view.ToastFactory as ToastUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class RecentlyWatchRecordActivity : BaseListActivity() {

    /**
     * Every row uses this one layout: getItemType returns it as the view type and createViewHolder
     * inflates it, so the two always agree.
     */
    val itemLayout = R.layout.itemview_common_image_title_description

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventRecentlyWatchRecordDeleted) {
        // Matches on the database id carried by the event and skips non-record entries; if no row
        // matches, nothing changes.
        val item = items?.firstOrNull { it is RecentlyWatchRecord && it.id == event.dbId }
        if (item != null) {
            removeItem(item)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventRecentlyWatchRecordCleared) {
        // A clear is answered with a full reload from the store rather than by emptying the list
        // in place.
        loadRecords()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventRecentlyWatchRecordUpdated) {
        // removeIf reports true only when a row with the same id was removed. Only then is the new
        // record inserted, so an update for a record that is not already listed adds nothing.
        if (NumberUtils.isTrue(items?.removeIf { it is RecentlyWatchRecord && it.id == event.db.id })) {
            items?.add(0, event.db)
        }
        // The insert at index 0 is only provisional; sorting moves the record to its place by
        // watch time, newest first.
        if (items?.size ?: 0 > 1) {
            items?.sortWith(WatchTimeComparator())
        }
        refreshData()
    }

    private fun loadRecords() {

        // The store read happens off the main thread, and items is assigned inside uiThread so the
        // list is updated on the main thread.
        doAsync {
            val recordList = mutableListOf<Any>()
            recordList.addAll(RecentlyWatchStore.getRecentRecords())

            uiThread {
                items = recordList
            }
        }
    }

    /**
     * The search key is ignored, so every search returns the full list.
     */
    override fun searchData(allDatas: List<Any>, searchKey: String): List<Any> {
        return allDatas
    }

    override val emptyText: String
        get() = "您还没有观看记录"

    override fun getItemType(position: Int): Int {
        return itemLayout
    }

    override fun createViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(itemLayout, parent, false)
        return RecordViewHolder(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "最近观看"
        addTitleBackButton()
        loadRecords()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_recently_watch_record, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Confirming only clears the store and closes the dialog; the visible list is reloaded
            // when an EventRecentlyWatchRecordCleared arrives.
            R.id.action_clear -> MaterialAlertDialogBuilder(this).setTitle("清空提醒")
                .setMessage("您确定要删除所有的播放记录吗？")
                .setPositiveButton("继续") { di, i ->
                    RecentlyWatchStore.clearAll()
                    di.dismiss()
                }
                .setNegativeButton("取消") { di, i ->
                    di.dismiss()
                }.showStyledDialog()
        }
        // Handled or not, the result always comes from the superclass.
        return super.onOptionsItemSelected(item)
    }

    override fun initViews() {
        // Each row gets a single right-side delete button, 65 dp wide and the full row height.
        binding.recyclerView.setSwipeMenuCreator { leftMenu, rightMenu, viewType ->
            rightMenu.addMenuItem(
                SwipeMenuItem(activity).setBackgroundColor(-0x25abb5).setText("删除")
                    .setTextColor(Color.WHITE).setWidth(DpUtils.dpToPx(this, 65f))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }

        binding.recyclerView.setOnItemMenuClickListener { closeEvent, position ->
            closeEvent.closeMenu()
            // The position indexes displayedItems, the list actually on screen. Only the store
            // entry is removed here, and the row disappears when the deleted event is handled.
            val dataItem = displayedItems[position]
            if (dataItem is RecentlyWatchRecord) {
                RecentlyWatchStore.removeById(dataItem.id)
            }
        }

    }

    inner class RecordViewHolder(val rootView: View) : ItemViewHolder(rootView) {
        val coverImage: ImageView = rootView.findViewById(R.id.ivImage)
        val titleView: TextView = rootView.findViewById(R.id.tvTitle)
        val descriptionView: TextView = rootView.findViewById(R.id.tvDescription)

        override fun bind(data: Any, position: Int) {
            if (data is RecentlyWatchRecord) {

                if (!data.videoCover.isNullOrBlank()) {
                    coverImage.loadImageUrl(data.videoCover)
                } else {
                    coverImage.setImageDrawable(null)
                }
                titleView.text = data.mediaTitle
                // For type 0, typeInfo holds a local path or a content URI. The title turns red
                // when it is not a content URI and no file exists at that path.
                if (data.type == 0) {
                    if ((data.typeInfo ?: "").startsWith("content") || File(data.typeInfo!!).exists()
                    ) {
                        titleView.setTextColor(getColor(R.color.text_color_nor))
                    } else {
                        titleView.setTextColor(getColor(R.color.red1))
                    }
                } else {
                    titleView.setTextColor(getColor(R.color.text_color_nor))
                }

                val timeText = DateFormats.formatUtcTime(
                    data.watchTime,
                    DateFormats.dateFormat,
                    DateFormats.defaultZone,
                    ""
                ) + "   "
                val progressText = "观看至 " + TimeUtils.formatHms(data.videoPlayTime)
                // Highlight only the playback progress part
                descriptionView.text = SpannableStringBuilder()
                    .append(timeText + progressText)
                    .also {
                        // With a 13-character timeText (the date plus three spaces) and a
                        // 12-character progressText, the span covers characters 13 up to 25, which
                        // is exactly the progress part.
                        it.setSpan(
                            ForegroundColorSpan(getColor(R.color.green2)),
                            timeText.length,
                            timeText.length + progressText.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }

                rootView.setOnClickListener {

                    // The record type selects the playback path: 0 is a local file or content URI,
                    // 1 is an episode, and any other value is a URL video.
                    if (data.type == 0) {
                        // An existing file plays with whatever subtitle findMediaSubtitle finds
                        // for that path; otherwise the content-URI branch below is tried.
                        if (File(data.typeInfo!!).exists()) {

                            val subTitleFile = findMediaSubtitle(data.typeInfo ?: "")
                            PlayerActivity.playLocalVideo(
                                VideoLocalFileInfo(
                                    data.typeInfo ?: "",
                                    subTitleFile
                                )
                            )
                        } else {
                            if ((data.typeInfo ?: "").startsWith("content")) {
                                // The stream is closed by use after available() is read. A null
                                // stream gives a null size, which counts as 0 and leads to the
                                // unreadable toast.
                                val size = UriUtil.openStreamFromString(data.typeInfo ?: "")?.use { it.available() }
                                if (size ?: 0 > 0) {
                                    PlayerActivity.playLocalVideo(
                                        VideoLocalFileInfo(
                                            data.typeInfo ?: "",
                                            null
                                        )
                                    )
                                } else {
                                    ToastUtils.makeText(this@RecentlyWatchRecordActivity, "视频文件不存在或者不可读！", Toast.LENGTH_LONG).show()
                                }

                            } else {
                                // The path is neither an existing file nor a content URI.
                                ToastUtils.makeText(this@RecentlyWatchRecordActivity, "视频文件已删除！", Toast.LENGTH_LONG).show()
                            }
                        }
                    } else if (data.type == 1) {
                        // If no episode can be built, the click does nothing.
                        data.getMediaEpisode()?.let { episode ->
                            PlayerActivity.playEpisode(episode, data.mediaTitle, data.episodePosition)
                        }
                    } else {
                        data.getVideoUrlInfo()?.let { PlayerActivity.playUrlVideo(it) }
                    }
                }
                // A long press only shows the swipe hint, and returning true consumes the event.
                rootView.setOnLongClickListener {
                    ToastUtils.makeText(rootView.context, R.string.list_left_slide_tips, Toast.LENGTH_SHORT).show()
                    true
                }
            }
        }
    }


    // Newest watch time first
    class WatchTimeComparator : Comparator<Any?> {
        /**
         * Comparing o2 to o1 reverses the natural order: for watch times 100 and 200, compare(100,
         * 200) returns 1, so 200 is sorted first.
         */
        override fun compare(o1: Any?, o2: Any?): Int {
            return (o2 as RecentlyWatchRecord).watchTime.compareTo(
                (o1 as RecentlyWatchRecord).watchTime
            )
        }
    }

}

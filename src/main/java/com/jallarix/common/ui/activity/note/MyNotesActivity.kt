/*
 * Shows a searchable list of subtitle frame indexes that have notes, on top of BaseListActivity.
 * onCreate loads the entries from SubTitleFrameIndexDao on a background thread, sorts them by
 * name, hands them to the base list through items and shows the count in the title. Typing in the
 * search view sets searchKey, and searchData filters the entries by that key. An EventBus handler
 * updates one row's note count in place, and tapping a row opens SubTitleNoteListActivity for that
 * index.
 */
package com.jallarix.common.ui.activity.note

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.bumptech.glide.Glide
import com.jallarix.common.R
import com.jallarix.common.model.EventSubTitleFrameIndexUpdated
import com.jallarix.common.model.SubTitleFrameIndex
import com.jallarix.common.ui.activity.base.BaseListActivity
import com.jallarix.common.ui.activity.subtitle.SubTitleNoteListActivity
import app.util2.ActivityNavigator.INSTANCE as ActivityNavigator
import app.dict.offline.SubTitleFrameIndexDao
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.util.Collections

class MyNotesActivity : BaseListActivity() {

    /**
     * Keeps only SubTitleFrameIndex entries whose nameWithoutSuffix contains searchKey and drops
     * any other item type. The match is case-sensitive, so the key "ep" keeps "ep01" but not
     * "EP02".
     */
    override fun searchData(allDatas: List<Any>, searchKey: String): List<Any> {
        val list = mutableListOf<Any>()
        allDatas.forEach {
            if (it is SubTitleFrameIndex) {
                if (it.nameWithoutSuffix.contains(searchKey)) {
                    list.add(it)
                }
            }
        }
        return list
    }

    override fun initViews() {
    }

    override val emptyText: String
        get() = "您还没有添加笔记"

    /**
     * Every position returns the same layout id as its view type, so createViewHolder can ignore
     * viewType.
     */
    override fun getItemType(position: Int): Int {
        return R.layout.itemview_common_image_title_description
    }

    override fun createViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.itemview_common_image_title_description, parent, false)
        return NoteViewHolder(view)
    }

    inner class NoteViewHolder(itemView: View) : ItemViewHolder(itemView) {
        override fun bind(item: Any, position: Int) {
            if (item is SubTitleFrameIndex) {
                itemView.findViewById<ImageView>(R.id.ivImage)?.let {
                    val imageUrl = item.iconUrl

                    // A null or blank url hides the image and clears the bitmap, so a recycled row
                    // does not keep the previous entry's picture.
                    if (imageUrl.isNullOrBlank()) {
                        it.visibility = View.GONE
                        it.setImageBitmap(null)
                    } else {
                        it.visibility = View.VISIBLE
                        Glide.with(it.context).load(item.iconUrl).centerCrop().into(it)
                    }
                }

                itemView.findViewById<TextView>(R.id.tvTitle)?.let {
                    it.text = item.nameWithoutSuffix
                }

                itemView.findViewById<TextView>(R.id.tvDescription)?.let {
                    it.text = "${item.noteNum} notes"
                }

                // Opens the note list for this index with its uri, name and icon url; the other
                // arguments are fixed values.
                itemView.setOnClickListener {
                    SubTitleNoteListActivity.start(
                        activity,
                        item.uri,
                        null,
                        item.name,
                        item.iconUrl,
                        1, false, 0, null, null
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("我的笔记")
        addTitleBackButton()
        loadNotes()
    }

    private fun loadNotes() {
        // The DAO query and the sort run off the main thread. Only the assignment to items and the
        // title update run in uiThread.
        doAsync {
            val list = SubTitleFrameIndexDao.INSTANCE.getAllWithNotes()
            // Orders entries by the full name with compareValues, which would put a null name
            // first.
            Collections.sort(list) { o1, o2 -> compareValues(o1.name, o2.name) }

            uiThread {
                items = ArrayList(list)

                // dataCount is read after items is assigned, so the title shows the count of the
                // newly loaded list.
                setTitle("我的笔记（${dataCount}）")
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        // menu!! throws if the menu is null.
        val searchView = menu!!.findItem(R.id.action_search).actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            // Every text change updates searchKey, so the list filters while the user types.
            // Submit returns false, which leaves the search view's default handling in place.
            override fun onQueryTextChange(newText: String?): Boolean {
                searchKey = newText
                return true
            }
        })
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
        }
        return super.onOptionsItemSelected(item)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventSubTitleFrameIndexUpdated) {
        // Walks displayedItems, so the index matches the adapter position for notifyItemChanged.
        // Only the first entry with a matching id changes, and the return ends the handler.
        // Entries that the current search hides are not touched by this loop.
        displayedItems.forEachIndexed { index, it ->
            if (it is SubTitleFrameIndex) {
                if (it.id == event.index.id) {
                    it.noteNum = event.index.noteNum
                    adapter.notifyItemChanged(index)
                    return@onEvent
                }
            }
        }
    }


    companion object {
        /**
         * Launches through ActivityNavigator.startActivitySafely instead of calling
         * context.startActivity directly.
         */
        fun start(context: Context) {
            val intent = Intent(context, MyNotesActivity::class.java)
            ActivityNavigator.startActivitySafely(context, intent)
        }
    }
}

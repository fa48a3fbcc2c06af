/*
 * Shows the frames of one subtitle source in two swipeable pages: the first lists every frame or
 * those matching the search text, the second only frames whose isHaveNoteOrCollected is true,
 * narrowed by the same text. loadFrames fills the shared frames list off the main thread, and
 * refreshAll then rebuilds both page lists from it. EventBus handlers on the main thread reload,
 * patch or navigate when the subtitles change elsewhere. The toolbar search view writes keyWord
 * and calls refreshAll on every change. start packs the launch arguments into intent extras, which
 * onCreate reads back.
 */
package com.jallarix.common.ui.activity.subtitle

import app.config2.StoragePaths
import app.dict.lookup.WordListDialog
import app.databinding.SubTitleNoteListBinding
import app.media.SubtitleFileManager
import app.translation.scrollToPosition
import app.utils2.AppIntents
import app.utils2.EventBusHelper
import app.utils2.UriUtil
import ext.orZero

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.viewpager.widget.PagerAdapter

import com.solratra.common.ui.activity.base.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.jallarix.common.R
import com.jallarix.common.model.EventGoToPlayLine
import com.jallarix.common.model.EventSubTitleFrameUpdated
import com.jallarix.common.model.EventSubTitleItemClicked
import com.jallarix.common.model.EventSubtitleFileModified
import com.jallarix.common.model.EventSubtitleFileRenamed
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.ui.activity.note.EditNoteActivity
import com.jallarix.common.ui.view.SubTitleNoteList

import com.jallarix.common.ui.view.ItemClickListener

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class SubTitleNoteListActivity : BaseActivity() {

    private var tingleeSrtxObjectId: String? = null
    private var title: String? = null
    private var uri: String? = null
    private var iconUrl: String? = null
    private var uriLanguage: String? = null

    /**
     * When true, tapping a frame reports it through an event and closes the screen instead of
     * opening the note editor.
     */
    private var onlySelect = false
    /**
     * Position the first page is scrolled to once, the first time it is filled while no search
     * text is set.
     */
    private var showPosition = 0
    /**
     * When non-blank, a matching EventGoToPlayLine closes this screen instead of scrolling the
     * first page.
     */
    private var mediaUri: String? = null

    private lateinit var binding: SubTitleNoteListBinding

    /**
     * Set after the one-time scroll to showPosition, so later refreshes from events or a cleared
     * search do not jump the list back.
     */
    private var firstTabScrolled = false

    /**
     * Current search text; null or blank means no filter.
     */
    private var keyWord: String? = null

    /**
     * Single source for both pages, replaced as a whole by loadFrames and patched in place by the
     * frame-update event.
     */
    private val frames = ArrayList<SubTitleFrame>()

    /**
     * Shared by both page lists. In selection mode the tapped frame is posted with the current
     * uri, or an empty string if uri is null, and the screen closes. Otherwise a note editor opens
     * only for frames with a positive id, so taps on frames with id 0 or below do nothing.
     */
    private val itemClickListener = ItemClickListener { item ->
        if (onlySelect) {
            EventBusHelper.postEvent(EventSubTitleItemClicked(uri ?: "", item))
            finish()
        } else {
            if (item.id > 0) {
                EditNoteActivity.start(this, item.id)
            }
        }
    }

    /**
     * Index 0 holds the full or searched list and index 1 the noted or collected list. The pager
     * adapter and every update method index into this fixed two-element list.
     */
    private val noteLists: ArrayList<SubTitleNoteList> by lazy {
        arrayListOf<SubTitleNoteList>().apply {
            add(SubTitleNoteList(activity).setItemClickListener(itemClickListener))
            add(SubTitleNoteList(activity).setItemClickListener(itemClickListener))
        }
    }

    /**
     * Copies the new data into the frame with the same id. Only the second list is rebuilt, since
     * the note or collected flag decides membership there. If no id matches, nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSubTitleFrameUpdated) {
        val id = event.frame.id
        for (frame in frames) {
            if (frame.id == id) {
                frame.update(event.frame)
                updateSecondList()
                break
            }
        }
    }

    /**
     * Reloads only when the event's uris equal the id resolved from tingleeSrtxObjectId and uri,
     * the same value passed to the edit screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSubtitleFileModified) {
        if (event.uris == SubtitleFileManager.resolveObjectId(tingleeSrtxObjectId, uri ?: "")) {
            loadFrames()
        }
    }

    /**
     * Takes the new uri before reloading, so later loads and selection events use the renamed
     * file.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSubtitleFileRenamed) {
        if (event.oldUri == uri) {
            uri = event.newUri
            loadFrames()
        }
    }

    /**
     * Acts only when the event's srtxObjectId matches the first loaded frame's, and does nothing
     * while the list is empty. With a media uri the screen closes; without one it switches to page
     * 0 and scrolls to the event's position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventGoToPlayLine) {
        if (frames.isNotEmpty() && frames[0].srtxObjectId == event.data.srtxObjectId) {
            if (!mediaUri.isNullOrBlank()) {
                finish()
            } else {
                binding.vpSubTitle.currentItem = 0
                scrollToPosition(noteLists[0], event.data.position)
            }
        }
    }

    /**
     * With no search text, list 0 gets every frame and, only once, is scrolled to showPosition.
     * With search text it gets only frames whose containsKey matches, and no scroll happens. For
     * example, keyWord "ab" matching one frame of three yields a one-item list, and the first
     * scroll waits until the search is cleared.
     */
    fun updateFirstList() {
        if (keyWord.isNullOrBlank()) {
            noteLists[0].setDatas(frames)
            if (!firstTabScrolled) {
                scrollToPosition(noteLists[0], showPosition)
                firstTabScrolled = true
            }
        } else {
            val result = ArrayList<SubTitleFrame>()
            for (frame in frames) {
                if (frame.containsKey(keyWord!!)) {
                    result.add(frame)
                }
            }
            noteLists[0].setDatas(result)
        }
        noteLists[0].setKeyWord(keyWord)
    }

    /**
     * With no search text, every frame with a note or collection is kept; otherwise such frames
     * must also match containsKey. keyWord!! is reached only when keyWord is non-blank, so the
     * assertion cannot fail.
     */
    fun updateSecondList() {
        val onlyHaveNote = keyWord.isNullOrBlank()
        val result = ArrayList<SubTitleFrame>()
        for (frame in frames) {
            if (frame.isHaveNoteOrCollected) {
                if (onlyHaveNote || frame.containsKey(keyWord!!)) {
                    result.add(frame)
                }
            }
        }
        noteLists[1].setDatas(result)
        noteLists[1].setKeyWord(keyWord)
    }

    /**
     * Called after each load and each search change; list 0 is updated first.
     */
    private fun refreshAll() {
        updateFirstList()
        updateSecondList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SubTitleNoteListBinding.inflate(layoutInflater)
        val root = binding.getRoot()
        setContentViewWithToolbar(root)

        // The Uri extra is required: if it is blank, the activity closes right after the layout is
        // set.
        uri = intent.getStringExtra("Uri")
        if (uri.isNullOrBlank()) {
            this.finish()
            return
        }

        tingleeSrtxObjectId = intent.getStringExtra("TingleeSrtxObjectId")
        uriLanguage = intent.getStringExtra("UriLanguage")
        iconUrl = intent.getStringExtra("IconUrl")
        mediaUri = intent.getStringExtra("MediaUri")
        onlySelect = intent.getBooleanExtra("OnlySelect", false)
        showPosition = intent.getIntExtra("ShowPosition", 0)
        title = intent.getStringExtra("Title")
        // Falls back to the file name taken from the uri when no title was passed.
        if (title.isNullOrBlank()) {
            title = UriUtil.getFileName(Uri.parse(uri!!))
        }
        setTitle(title)
        addTitleBackButton()

        val toolBar = getToolBar()
        if (toolBar != null) {
            //搜索框
            val searchView = SearchView(this)
            searchView.queryHint = "搜索"
            // Expands the search field right away, so no icon tap is needed to show it.
            searchView.onActionViewExpanded()
            val txt = searchView.findViewById<AutoCompleteTextView>(R.id.search_src_text)
            if (txt != null) {
                // Together with clearFocus, the field does not take focus on its own when shown,
                // but a tap still focuses it.
                txt.isFocusable = false
                txt.isFocusableInTouchMode = true
                txt.clearFocus()
                txt.setTextColor(txt.getResources().getColorStateList(R.color.searchview_text_color))
                txt.setHintTextColor(txt.getResources().getColorStateList(R.color.searchview_text_hintcolor))
            }

            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

                // Every text change updates keyWord and rebuilds both lists. Submit returns false,
                // so the search view's default handling applies.
                override fun onQueryTextChange(newText: String?): Boolean {
                    keyWord = newText
                    refreshAll()
                    return true
                }

                override fun onQueryTextSubmit(query: String?): Boolean {
                    return false
                }
            })
            toolBar.addView(searchView)
        }

        // A limit of 3 exceeds the two pages, so both page views stay attached once created.
        binding.vpSubTitle.offscreenPageLimit = 3
        binding.vpSubTitle.adapter = SubTitlePagerAdapter()
        // Pager swipes move the tab indicator, and tab taps set the pager item; a null tab maps to
        // page 0.
        binding.vpSubTitle.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding.tabView))
        binding.tabView.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                binding.vpSubTitle.currentItem = tab?.position.orZero()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
        binding.vpSubTitle.currentItem = intent.getIntExtra("TabIndex", 0)

        binding.tvWords.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val textView = binding.tvWords as TextView
                // The word list dialog opens only once frames are loaded.
                if (!frames.isEmpty()) {
                    WordListDialog(activity, frames, "全部", title).show()
                }
            }
        })

        loadFrames()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_subtitle_note_list, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Passes the resolved id and list 0's first visible position along with the launch data.
        // The super call still runs for every item.
        if (item.getItemId() == R.id.action_subtitle_edit) {
            SubtitleEditListActivity.start(
                activity,
                SubtitleFileManager.resolveObjectId(tingleeSrtxObjectId, uri ?: ""),
                uriLanguage,
                title,
                iconUrl,
                noteLists[0].getFirstVisiblePosition(),
                tingleeSrtxObjectId,
                mediaUri
            )
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A null result, an empty result, or a first frame with id 0 or below all count as no data and
     * close the activity. Only the first frame's id is checked; the remaining frames are copied as
     * they are.
     */
    private fun loadFrames() {
        showLoading("字幕加载中")
        doAsync {
            val frames = SubtitleFileManager.loadSubtitles(
                uri!!,
                StoragePaths.externalDownloadDir,
                uriLanguage,
                title,
                iconUrl,
                tingleeSrtxObjectId
            )
            val frames2 = if (frames == null || frames.isEmpty()) {
                null
            } else {
                // frames without a valid id are not shown
                if (frames[0].id <= 0L) {
                    null
                } else {
                    val result = ArrayList<SubTitleFrame>(frames.size)
                    for (f in frames) {
                        result.add(f)
                    }
                    result
                }
            }
            uiThread {
                // The loading indicator is dismissed before the screen either closes or shows the
                // data.
                dismissLoading()
                if (frames2.isNullOrEmpty()) {
                    finish()
                } else {
                    // The local frames shadows the field, so the qualified name is needed.
                    // Clearing first makes a reload replace the list rather than append to it.
                    this@SubTitleNoteListActivity.frames.clear()
                    this@SubTitleNoteListActivity.frames.addAll(frames2)
                    refreshAll()
                }
            }
        }
    }

    /**
     * Serves the two views prebuilt in noteLists instead of creating pages. The view itself is the
     * key object, which is why isViewFromObject compares the two arguments. destroyItem removes
     * the view but keeps it in noteLists, so instantiateItem adds the same instance back.
     */
    inner class SubTitlePagerAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return noteLists.size
        }

        override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
            return arg0 == arg1
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(noteLists[position])
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val subTitleNoteList = noteLists[position]
            container.addView(subTitleNoteList)
            return subTitleNoteList
        }
    }

    companion object {

        /**
         * Nullable arguments are put only when non-null, so onCreate reads them back as null. The
         * Uri, TabIndex, OnlySelect and ShowPosition extras are always put.
         */
        fun start(
            context: Context,
            uri: String,
            uriLanguage: String?,
            title: String?,
            iconUrl: String?,
            tabIndex: Int,
            onlySelect: Boolean,
            showPosition: Int,
            tingleeSrtxObjectId: String?,
            mediaUri: String?
        ) {
            val intent = Intent(context, SubTitleNoteListActivity::class.java)
            if (title != null) {
                intent.putExtra("Title", title)
            }
            if (iconUrl != null) {
                intent.putExtra("IconUrl", iconUrl)
            }
            intent.putExtra("Uri", uri)
            if (tingleeSrtxObjectId != null) {
                intent.putExtra("TingleeSrtxObjectId", tingleeSrtxObjectId)
            }
            if (uriLanguage != null) {
                intent.putExtra("UriLanguage", uriLanguage)
            }
            if (mediaUri != null) {
                intent.putExtra("MediaUri", mediaUri)
            }
            intent.putExtra("TabIndex", tabIndex)
            intent.putExtra("OnlySelect", onlySelect)
            intent.putExtra("ShowPosition", showPosition)
            AppIntents.startActivitySafely(context, intent)
        }
    }
}

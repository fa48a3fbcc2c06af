/*
 * Shows saved new words in a list, with a header holding their count, a swipe menu for deleting
 * and tap-to-translate on each row. onCreate adds the header and calls loadWords, which runs
 * getNewWords off the main thread and sets sourceList on the UI thread. Swipe deletion only
 * deletes from NewWordManager. Rows are removed when an EventNewWordDeleted arrives and added when
 * an EventNewWordAdded arrives. Subclasses change the data set by overriding getNewWords and
 * getCountTitle.
 */
package com.jallarix.common.ui.activity.newword

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dict.newword.NewWordManager
import app.flag.Flags
import app.toast.view.ToastFactory
import app.utils2.dpToPx
import app.util2.ActivityNavigator
import app.util2.ContextHolder
import app.util2.DateUtils
import com.jallarix.common.R
import com.jallarix.common.model.EventNewWordAdded
import com.jallarix.common.model.EventNewWordDeleted
import com.jallarix.common.model.NewWord
import com.jallarix.common.ui.activity.base.BaseListActivity
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.common.ui.window.TranslatePopWindow
import com.yanzhenjie.recyclerview.SwipeMenuItem
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class NewWordActivity : BaseListActivity() {

    /**
     * The layout id doubles as the view type: getItemType returns it for every position, and
     * createViewHolder inflates whatever layoutId it is handed.
     */
    val itemLayout = R.layout.itemview_newword
    var headerView: View? = null
    var newWordNumView: TextView? = null

    override fun initViews() {
        binding.recyclerView.setSwipeMenuCreator { leftMenu, rightMenu, position ->
            val type = adapter.getItemViewType(position)
            // Rows of any other view type get no delete menu.
            if (type == itemLayout) {
                val addItem = SwipeMenuItem(getActivity())
                    .setBackgroundColor(0xFFDA544B.toInt())
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(this@NewWordActivity.dpToPx(65f))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                rightMenu.addMenuItem(addItem)
            }
        }

        binding.recyclerView.setOnItemMenuClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()
            // adapterPosition indexes mListDatas directly, and entries that are not NewWord are
            // ignored.
            mListDatas[adapterPosition].let {
                if (it is NewWord) {
                    // This only deletes the word from storage in the background. The row stays
                    // until the EventNewWordDeleted handler removes it.
                    doAsync { NewWordManager.delete(it.word) }
                }
            }
        }
    }

    open fun getCountTitle(): String{
        return "${dataCount}个生词"
    }

    override fun getEmptyText(): String {
        return emptyInfo
    }

    override fun getItemType(position: Int): Int {
        return itemLayout
    }

    override fun createViewHolder(parent: ViewGroup, layoutId: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return WordViewHolder(view)
    }

    /**
     * Runs after the base update so that the header text follows dataCount. The header is hidden
     * when the count is 0, e.g. in a fresh empty list.
     */
    override fun updateEmptyView() {
        super.updateEmptyView()
        newWordNumView?.text = getCountTitle()
        headerView?.let {
            if (dataCount > 0) {
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
    }

    fun loadWords() {
        // The loader is shown before the background fetch and hidden on the UI thread before the
        // data is assigned.
        showLoading("")
        doAsync {
            val newWords = getNewWords()
            uiThread {
                hideLoading()
                // The result is copied into a new list, so sourceList does not share the list that
                // getNewWords returned.
                val list = ArrayList<NewWord>()
                list.addAll(newWords)
                sourceList = list
            }
        }
    }

    open fun getNewWords(): MutableList<NewWord> {
        return NewWordManager.getAllWords()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The header is inflated with attachToRoot set to false and then added at index 0, above
        // the list. The updateEmptyView call then sets its text and visibility before any data
        // loads.
        headerView = layoutInflater.inflate(R.layout.header_newword_list, binding.listContainer, false)
        newWordNumView = headerView?.findViewById(R.id.tvNewWordNum)
        binding.listContainer.addView(headerView, 0)
        updateEmptyView()
        title2 = "生词"
        setupToolbar()
        loadWords()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventNewWordAdded) {
        // A new word goes in at position 0, at the top of the list.
        insertItem(event.data, 0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventNewWordDeleted) {
        // Remove the listed entry that holds the same word as the deleted one
        val item = dataList?.firstOrNull { it is NewWord && it.word == event.data.word }
        if (item != null) {
            removeItem(item)
        }
    }

    inner class WordViewHolder(val mItemView: View) : ItemViewHolder(mItemView) {

        override fun bind(item: Any) {
            if (item is NewWord) {
                // The translation is refreshed before tvTrans reads it.
                item.updateTranslation()

                mItemView.findViewById<TextView>(R.id.tvWord)?.apply {
                    text = item.word
                }

                mItemView.findViewById<TextView>(R.id.tvTime)?.apply {
                    text = DateUtils.format(item.time)
                }

                mItemView.findViewById<TextView>(R.id.tvTrans)?.apply {
                    text = item.translation
                }

                mItemView.setOnClickListener {
                    TranslatePopWindow.show(this@NewWordActivity, item.word) {
                        // When the popup calls back, the web page is opened only while
                        // Flags.enabled is false.
                        if (!Flags.enabled) {
                            WebviewActivity.start(activity, item.word)
                        }
                    }
                }
                mItemView.setOnLongClickListener {
                    ToastFactory.makeText(mItemView.context, "左划可查看功能菜单").show()
                    true
                }
            }
        }
    }

    /**
     * The input comes back unchanged, so a search key never narrows this list.
     */
    override fun filterData(allDatas: List<Any?>, searchKey: String): List<Any?> {
        return allDatas
    }

    companion object {
        @JvmField
        var emptyInfo: String = ContextHolder.getContext().getString(R.string.newword_empty_info_longpress)
        fun start(context: Context) {
            // This always opens NewWordActivity itself, never a subclass.
            val intent = Intent(context, NewWordActivity::class.java)
            ActivityNavigator.openActivity(context, intent)
        }
    }
}

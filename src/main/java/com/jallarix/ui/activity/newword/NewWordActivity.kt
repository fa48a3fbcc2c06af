/*
 * Shows the user's saved words as a swipe-to-delete list, with a header showing the word count, an
 * export button, and menu actions for adding words and starting cloud sync. Words are read off the
 * main thread from NewWordRepository and assigned to the inherited items. EventBus events are
 * handled on the main thread and insert, remove or reload rows. The swipe-delete and add actions
 * only call the repository and never edit the list themselves, so rows change through the event
 * handlers and loadWords. The header, count text and export button exist only after onCreate, and
 * the null checks in updateEmptyView skip them before then.
 */
package com.jallarix.ui.activity.newword

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.jallarix.R
import com.jallarix.common.model.EventNewWordAdded
import com.jallarix.common.model.EventNewWordCloudSyncFailed
import com.jallarix.common.model.EventNewWordCloudSyncSuccess
import com.jallarix.common.model.EventNewWordDeleted
import com.jallarix.common.model.NewWord
import com.jallarix.common.ui.activity.base.BaseListActivity
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.logic.AccountManager
import com.jallarix.ui.activity.account.LoginActivity
import app.config2.LanguageConfig
import app.dict.lookup.TextInputDialog
import app.dict.lookup.WordDialog
import app.utils2.dpToPx
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import app.state.RuntimeState
import com.yanzhenjie.recyclerview.SwipeMenuItem as SwipeMenuItemBuilder
import app.api.NewWordCloudSync
import app.toast.view.ToastFactory as ToastUtils
import app.translation.NewWordRepository
import app.translation.saveWordsToFile
import app.utils2.AppContextHolder
import app.utils2.AppIntents
import app.utils2.DateFormats
import app.utils2.StringUtils
import java.util.Locale
import java.util.TimeZone

/**
 * 生词本
 */
open class NewWordActivity : BaseListActivity() {

    /**
     * Doubles as the view type: getItemType returns it, createViewHolder inflates the viewType as
     * a layout id, and the swipe menu creator compares against it.
     */
    private val itemLayoutRes: Int = R.layout.itemview_newword

    /**
     * Holds the list header inflated in onCreate. updateEmptyView shows it only while dataCount >
     * 0.
     */
    private var emptyView: View? = null
    /**
     * Set in onCreateOptionsMenu. Until then, updateSyncIcon changes nothing.
     */
    private var syncMenuItem: MenuItem? = null
    private var countText: TextView? = null
    private var exportButton: TextView? = null

    // -----------------------------数据----------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: EventNewWordAdded) {
        // 新增
        insertItem(event.data, 0)
    }

    /**
     * Matches on the word equal to event.wordLowerCase. Only the first matching NewWord is
     * removed, and no match leaves the list unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: EventNewWordDeleted) {
        // 删除
        val find = items?.firstOrNull { it is NewWord && it.word == event.wordLowerCase }
        if (find != null) {
            removeItem(find)
        }
    }

    /**
     * Success and failure are handled alike: the whole list is reloaded, and the sync icon is
     * reset from NewWordCloudSync.isSyncing().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: EventNewWordCloudSyncSuccess) {
        loadWords()
        updateSyncIcon()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: EventNewWordCloudSyncFailed) {
        loadWords()
        updateSyncIcon()
    }

    /**
     * Shows a loading indicator, reads words on a background thread via loadNewWords, then on the
     * UI thread dismisses the indicator and replaces items with a mutable copy of the result.
     */
    private fun loadWords() {
        showLoading("")
        doAsync {
            val load = loadNewWords()
            uiThread {
                dismissLoading()
                // 加载
                items = load.toMutableList()
            }
        }
    }

    override fun initViews() {
        // Only rows whose view type equals itemLayoutRes get a swipe menu: a single red delete
        // button 65dp wide and full row height.
        binding.recyclerView.setSwipeMenuCreator { _, rightMenu, position ->
            // 创建菜单
            val itemViewType = adapter.getItemViewType(position)
            if (itemViewType == itemLayoutRes) {
                rightMenu.addMenuItem(
                    SwipeMenuItemBuilder(activity)
                        .setBackgroundColor(-0x25ABB5)
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setWidth(this.dpToPx(65f)).setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                )
            }
        }
        // 点击删除菜单
        binding.recyclerView.setOnItemMenuClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            // Indexes displayedItems, the rows on screen, not items.
            val item = displayedItems[position]
            if (item is NewWord) {
                // The repository delete runs off the main thread. The row itself is removed only
                // when EventNewWordDeleted is handled.
                doAsync {
                    NewWordRepository.deleteWord(item.word, false)
                }
            }
        }
    }

    /**
     * Ignores searchKey and returns every item unfiltered.
     */
    override fun searchData(
        allDatas: List<Any>,
        searchKey: String
    ): List<Any> {
        return allDatas // no search
    }

    override val emptyText: String
        get() = emptyHint


    override fun getItemType(position: Int): Int {
        return itemLayoutRes
    }


    /**
     * viewType is passed straight to inflate as a layout id. This works only because getItemType
     * returns itemLayoutRes.
     */
    override fun createViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseListActivity.ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return ViewHolder(view)
    }

    /**
     * After the base update, the count text is refreshed, and the header and export button are
     * toggled together: visible when dataCount > 0, gone at 0.
     */
    override fun updateEmptyView() {
        super.updateEmptyView()
        countText?.text = this@NewWordActivity.getCountText()
        if (this@NewWordActivity.dataCount > 0) {
            if (emptyView != null) {
                emptyView!!.visibility = View.VISIBLE
            }
            if (exportButton != null) {
                exportButton!!.visibility = View.VISIBLE
            }
        } else {
            if (emptyView != null) {
                emptyView!!.visibility = View.GONE
            }
            if (exportButton != null) {
                exportButton!!.visibility = View.GONE
            }
        }
    }

    /**
     * Loads words for the current LanguageConfig.sourceLanguage. Subclasses can override this to
     * change what loadWords shows.
     */
    open fun loadNewWords(): List<NewWord> {
        return NewWordRepository.getWords(false, LanguageConfig.sourceLanguage)
    }

    inner class ViewHolder(val mItemView: View) : BaseListActivity.ItemViewHolder(mItemView) {
        override fun bind(item: Any, position: Int) {
            if (item is NewWord) {
                val word = item
                // Called on every bind, before word.translation is read for the row.
                word.updateTranslation()

                val tvWord = mItemView.findViewById<TextView>(R.id.tvWord)
                if (tvWord != null) {
                    tvWord.text = word.word
                }

                val tvTime = mItemView.findViewById<TextView>(R.id.tvTime)
                if (tvTime != null) {
                    val time = word.time
                    val zone = TimeZone.getDefault()
                    // The saved time is shown as a date only, formatted with the device's default
                    // time zone.
                    tvTime.text = DateFormats.formatUtcTime(time, "yyyy.MM.dd", zone, "")
                }

                val tvTrans = mItemView.findViewById<TextView>(R.id.tvTrans)
                if (tvTrans != null) {
                    tvTrans.text = word.translation
                }

                mItemView.setOnClickListener {
                    // Opens the lookup dialog from the word's language to the configured target
                    // language. The trailing block falls back to a web search only when
                    // RuntimeState.enabled is false.
                    WordDialog.lookupWord(word.word, word.language, LanguageConfig.targetLanguage, null
                    ) {
                        if(!RuntimeState.enabled) {
                            WebviewActivity.searchEncoded(activity, word.word)
                        }
                    }
                }

                // Returning true consumes the long press, so the click listener does not also
                // fire.
                mItemView.setOnLongClickListener {
                    ToastUtils.makeText(mItemView.context, "左划可查看功能菜单", Toast.LENGTH_LONG).show()
                    true
                }
            }
        }
    }

    /**
     * For example, a dataCount of 3 gives "3个生词".
     */
    open fun getCountText(): String {
        return "" + this.dataCount + "个生词"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inserted at index 0 of dataLayout so it sits above the list. The count TextView is
        // looked up inside this header.
        val headerView = layoutInflater.inflate(R.layout.header_newword_list, binding.dataLayout, false)
        this.emptyView = headerView
        this.countText = headerView?.findViewById(R.id.tvNewWordNum)
        binding.dataLayout.addView(emptyView, 0)

        // Runs before exportButton is created, so only the header and count are affected here. The
        // button is then hidden explicitly below until a later updateEmptyView call.
        updateEmptyView()

        setTitle("生词")
        addTitleBackButton()

        loadWords()

        exportButton = createTextView(
            "导出",
            ContextCompat.getColor(this, R.color.white),
            R.drawable.btn_green,
            onClick = {
                if (!items.isNullOrEmpty()) {
                    // LinkedHashSet drops repeated spellings while keeping list order. The file
                    // name ends with the current time as yyyy-MM-dd-HH-mm-ss.
                    val words: MutableSet<String> = LinkedHashSet<String>()
                    for (item in items!!) {
                        if (item is NewWord) {
                            words.add(item.word)
                        }
                    }
                    if (words.isNotEmpty()) {
                        val currentTimeMillis = System.currentTimeMillis()
                        val zone = TimeZone.getDefault()
                        val time = DateFormats.formatUtcTime(currentTimeMillis, "yyyy-MM-dd-HH-mm-ss", zone, "")
                        saveWordsToFile(words, "生词-$time")
                    }
                }
            })
        exportButton?.visibility = View.GONE
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_new_words, menu)
        // Kept so that updateSyncIcon can swap the icon between the loading animation and the
        // cloud icon.
        this.syncMenuItem = menu?.findItem(R.id.action_sync)
        this.updateSyncIcon()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == R.id.action_add) {
            // 显示添加生词对话框
            TextInputDialog(
                this, "添加生词",
                "",
                "请输入要添加的生词",
                InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE,
                object : TextInputDialog.Callback2 {
                    override fun onTextConfirmed(text: String) {
                        // 添加生词
                        var word = text.trim().lowercase(Locale.ROOT)
                        if (!word.isBlank()) {
                            // For example, "apple, banana apple" yields {"apple", "banana"}. A
                            // HashSet is used, so insertion order does not follow the input.
                            val words = splitWords(word)
                            if (words.isNotEmpty()) {
                                var successCount = 0

                                for (w in words) {
                                    // A word counts as a success even when it is already listed
                                    // and therefore not inserted. The failure toast appears only
                                    // when no candidate passes.
                                    if (w.isNotEmpty() && w.all { StringUtils.isEnglishLetter(it) }) {
                                        // 英文单词
                                        successCount++
                                        val newWord = NewWord(LanguageConfig.sourceLanguage, w)
                                        // The duplicate check runs against displayedItems using
                                        // NewWord equality.
                                        if (!displayedItems.contains(newWord)) {
                                            NewWordRepository.insertWord(
                                                newWord,
                                                true
                                            )
                                        }
                                    }
                                }

                                if (successCount <= 0) {
                                    ToastUtils.make(this@NewWordActivity, "添加失败，请输入正确的英文单词")
                                        .show()
                                }
                            } else {
                                ToastUtils.make(this@NewWordActivity, "添加失败，请输入正确的英文单词")
                                    .show()
                            }
                        }
                    }
                }).show()
        } else if (id == R.id.action_sync) {
            // Without an account, the login screen opens and the menu event is consumed without
            // starting a sync.
            if (AccountManager.getAccount() == null) {
                // 提示登录
                launchActivity(LoginActivity::class.java)
                return true
            }
            // 同步
            NewWordCloudSync.startSync()
            // Updated right after starting, so the animated icon shows as soon as isSyncing
            // reports true.
            updateSyncIcon()
        }
        return super.onOptionsItemSelected(item)
    }

    fun updateSyncIcon() {
        if (NewWordCloudSync.isSyncing()) {
            // 同步
            syncMenuItem?.setIcon(R.drawable.anim_loading)
        } else {
            syncMenuItem?.setIcon(R.mipmap.ic_cloud_sync)
        }
    }

    // --------------------------伴生对象 ---------
    companion object {

        /**
         * Read from the application context's resources when the companion object initialises.
         * emptyText returns this value.
         */
        var emptyHint: String = AppContextHolder.getAppContext().getString(R.string.newword_empty_info_longpress)

        fun start(context: Context) {
            val intent = Intent(context, NewWordActivity::class.java)
            AppIntents.startActivitySafely(context, intent)
        }
    }

    /**
     * \b word boundaries decide what counts as a word. "don't" yields "don" and "t", while "abc1"
     * yields nothing, because "c" and "1" are both word characters and so no boundary follows
     * "abc".
     */
    private fun splitWords(word: String): Set<String> {
            val pattern = "\\b[a-zA-Z]+\\b"
            val regex = pattern.toRegex()
            val words = regex.findAll(word)

            val wordSet = HashSet<String>()
            for (item in words) {
                wordSet.add(item.value)
            }
            return wordSet
    }

}

/*
 * Shows, in a fullscreen dialog, the words found in a list of subtitle frames, grouped by type,
 * with one selectable chip per type. Each show() builds a WordIndexer index off the main thread,
 * then adds a combined "全部" group and a "生词" group of words that NewWordRepository contains. Back
 * on the UI thread it builds the chips and selects the current type. Selecting a type refills the
 * adapter and updates the count label and export button. Tapping a word opens either a dialog over
 * the frames it appears in or a translation dialog, and an EventGoToPlayLine event closes the
 * list.
 */
package app.dict.lookup

import android.app.Activity
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config2.LanguageConfig
import app.databinding.AllExamWordsDialogBinding
import ext.orZero
import decoration.ItemDecorations
import app.media.WordIndexer
import app.state.RuntimeState
import app.translation.NewWordRepository
import app.translation.WordTranslator
import app.translation.saveWordsToFile
import app.utils2.ColorResolver
import app.utils2.EventBusHelper
import app.utils2.swDpToPx
import com.solratra.common.ui.activity.base.BaseMvpActivity
import com.jallarix.common.R
import com.jallarix.common.model.BaseTranslation
import com.jallarix.common.model.EventGoToPlayLine
import com.jallarix.common.model.SubTitleFrame
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import ui.dialog.FullscreenDialog

/**
 * 按类型展示字幕中所含词汇的弹窗
 *
 */
class WordListDialog(
    val activity: Activity,
    frames: List<SubTitleFrame>,
    defaultType: String,
    val source: String?
) : FullscreenDialog(activity) {
    private var binding: AllExamWordsDialogBinding

    val frames: List<SubTitleFrame>
    /**
     * Written on the background thread in loadWords and read on the UI thread; it stays null until
     * loadWords publishes it, so selectType and WordHolder.bind must not run before then.
     */
    @Volatile
    private var wordData: WordIndexer.WordIndex? = null
    private val adapter = WordAdapter()
    /**
     * Key into relatedWords, which also names the exported file; if it matches no key, selectType
     * shows an empty list with export hidden.
     */
    private var currentType: String

    /**
     * Reused only while it is still visible; otherwise a fresh WordDialog replaces it.
     */
    private var translationFragment: WordDialog? = null

    init {
        this.frames = frames
        currentType = defaultType
        binding = AllExamWordsDialogBinding.inflate(layoutInflater)
        setContentWithToolbar(binding.root)
        applyNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        setToolbarTitle(source)
        setToolbarSubtitle("包含词汇")
        binding.rvWords.layoutManager = LinearLayoutManager(context)
        binding.rvWords.addItemDecoration(ItemDecorations.DEFAULT)
        binding.rvWords.adapter = adapter
        binding.tvExport.setOnClickListener {
            // Export runs only for a non-empty current list, named from source and the raw type
            // key.
            if (!adapter.items.isNullOrEmpty()) {
                saveWordsToFile(adapter.items ?: emptyList(), "$source-所含${currentType}词汇")
            }
        }
    }

    /**
     * Runs on every show(), so reopening the dialog rebuilds the index and the chips.
     */
    private fun loadWords() {
        (activity as BaseMvpActivity<*, *>).showLoading("")
        doAsync {
            val index = WordIndexer.buildIndex(frames)
            val allWords: LinkedHashSet<String> = LinkedHashSet()
            val highFreWords: LinkedHashSet<String> = LinkedHashSet()
            // The index is built in a local and published to wordData only when complete, so the
            // UI thread never reads one that is still being filled.
            for ((key, value) in index.relatedWords) {
                // A LinkedHashSet keeps first-seen order and drops duplicates, so a word listed
                // under two types appears once in "全部".
                allWords.addAll(value)
                for (word in value) {
                    if (NewWordRepository.containsWord(word)) {
                        highFreWords.add(word)
                    }
                }
            }
            // Added after the loop so the loop never visits these groups; a type already using
            // either name would be overwritten.
            index.relatedWords["全部"] = allWords
            index.relatedWords["生词"] = highFreWords
            wordData = index
            uiThread {
                (activity as BaseMvpActivity<*, *>)?.dismissLoading()
                // Clearing first keeps repeated show() calls from stacking duplicate chips.
                binding.lyExamTypes.removeAllViews()
                // With no words at all, the dialog closes instead of showing an empty list.
                if (allWords.isNotEmpty()) {
                    for (type in wordData!!.relatedWords.keys) {
                        // These two types get no chip when RuntimeState.enabled, but their lists
                        // stay in the index and selectType still accepts them.
                        if (RuntimeState.enabled && (type == "初中" || type == "高中")) {
                            continue
                        }
                        val tv = createTypeChip()
                        when (type) {
                            "1000FQ" -> tv.text = "1000高频词"
                            else -> tv.text = type
                        }
                        // The tag keeps the raw key, which can differ from the label (for example
                        // "1000FQ"), so selectType can match chips.
                        tv.tag = type
                        tv.setOnClickListener { selectType(type) }
                        binding.lyExamTypes.addView(tv)
                    }
                    // Reapplying currentType after a reload restores the earlier selection.
                    selectType(currentType)
                } else {
                    dismiss()
                }
            }
        }
    }

    /**
     * swDpToPx already returns pixels, so the text size is set in COMPLEX_UNIT_PX; isSelected
     * drives the white/red colour list.
     */
    fun createTypeChip(): TextView {
        val tv = TextView(context)
        tv.setBackgroundResource(R.drawable.bg_exam_type_round)
        tv.setPadding(
            swDpToPx(10f),
            swDpToPx(3f),
            swDpToPx(10f),
            swDpToPx(3f)
        )
        tv.setTextColor(ColorResolver.getColorStateList2(context, R.color.colorlist_white_red))
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, swDpToPx(11f).toFloat())
        tv.isClickable = true
        tv.isSelected = false
        return tv
    }

    private fun selectType(type: String) {
        currentType = type
        for (i in binding.lyExamTypes.children) {
            // Exactly the chips whose tag equals the chosen key become selected.
            i.isSelected = i.tag == currentType
        }
        // An unknown key yields null, which the adapter turns into zero items.
        adapter.setItems(wordData!!.relatedWords[currentType])
        if ("全部" == currentType) {
            binding.tvWordNum.text = adapter.itemCount.toString() + "个单词"
        } else if ("生词" == currentType) {
            binding.tvWordNum.text = adapter.itemCount.toString() + "个生词"
        } else {
            var showText = currentType
            if ("1000FQ" == currentType) {
                showText = "1000高频词"
            }
            // For example, 12 words under "1000FQ" read "12个1000高频词单词".
            binding.tvWordNum.text = adapter.itemCount.toString() + "个" + showText + "单词"
        }

        if (!adapter.items.isNullOrEmpty()) {
            binding.tvExport.visibility = View.VISIBLE
        } else {
            binding.tvExport.visibility = View.GONE
        }
    }

    private fun showTranslation(data: BaseTranslation) {
        // A visible dialog is updated in place; otherwise a new one is created.
        if (translationFragment == null || !translationFragment!!.isVisible) {
            translationFragment = WordDialog()
        }
        translationFragment?.setTranslation(data)
        translationFragment?.showInActivity()
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is paired with window attach and detach, so events arrive only while the
        // dialog is attached.
        EventBusHelper.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusHelper.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventGoToPlayLine) {
        // Jumping to a playback line from anywhere closes this list.
        dismiss()
    }


    override fun show() {
        super.show()
        // super.show() runs first so the dialog is up while loading shows.
        loadWords()
    }

    private inner class WordAdapter : RecyclerView.Adapter<WordHolder>() {
        /**
         * Null rather than empty when there are no words; getItemCount maps null to 0.
         */
        var items: ArrayList<String>? = null

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): WordHolder {
            return WordHolder(LayoutInflater.from(parent.context).inflate(R.layout.itemview_type_word, parent, false))
        }

        override fun onBindViewHolder(holder: WordHolder, position: Int) {
            // items is non-null here, because with null items the count is 0 and no binding
            // occurs.
            holder.bind(items!![position])
        }

        override fun getItemCount(): Int {
            return items?.size.orZero().toInt()
        }

        fun setItems(ds: Collection<String>?) {
            // Copying detaches the adapter from the index's set, so later changes to it do not
            // reach the list.
            items = if (!ds.isNullOrEmpty()) {
                ArrayList<String>().apply {
                    addAll(ds)
                }
            } else {
                null
            }
            notifyDataSetChanged()
        }
    }

    private inner class WordHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val wordView: TextView = itemView.findViewById(R.id.tvWord)
        private val countView: TextView = itemView.findViewById(R.id.tvNum)
        private val explainView: TextView = itemView.findViewById(R.id.tvExplain)
        fun bind(word: String) {
            wordView.text = word
            explainView.text = WordTranslator.lookupTranslation(word, LanguageConfig.sourceLanguage)
            // Words missing from wordCounts show 0.
            countView.text = "（出现" + wordData!!.wordCounts[word].orZero() + "次）"
            itemView.setOnClickListener { v: View? ->
                val entry = WordTranslator.lookupEntry(word, LanguageConfig.sourceLanguage)
                if (entry != null) {
                    var frames: List<SubTitleFrame>? = wordData!!.framesByWord[word]
                    // When frames exist they are copied into a new list for WordTranslationDialog;
                    // otherwise only the translation is shown.
                    if (!frames.isNullOrEmpty()) {
                        frames = ArrayList<SubTitleFrame>(frames.size).apply {
                            addAll(frames)
                        }
                        WordTranslationDialog(itemView.context, word, entry, frames, source).show()
                    } else {
                        showTranslation(entry!!)
                    }
                }
            }
        }
    }

    companion object
}

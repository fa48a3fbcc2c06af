/*
 * Shows one word with its translation and a list of the supplied subtitle frames, one row per
 * frame, and colours each match of the word red in a frame's first line. onCreate builds the
 * toolbar, attaches the adapter, then adds a header holding the word, a looked-up explanation and
 * a frame count. Tapping the header's translation area opens a separate word dialog with a full
 * entry. Tapping a row dismisses this dialog and posts an event to go to that frame. The adapter
 * and the holders read the frames list directly.
 */
package app.dict.lookup

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config2.LanguageConfig
import ext.isTrue
import app.viewbinding.DialogTranslateWithLinesBinding
import app.translation.WordTranslator
import app.utils2.EventBusHelper
import app.utils2.TimeUtils
import com.jallarix.common.R
import com.jallarix.common.model.BaseTranslation
import com.jallarix.common.model.EventGoToPlayLine
import com.jallarix.common.model.SubTitleFrame
import decoration.ItemDecorations
import ui.dialog.FullscreenDialog

class WordTranslationDialog(
    mContext: Context,
    val word: String,
    val translation: BaseTranslation,
    val frames: List<SubTitleFrame>,
    val source: String?
) : FullscreenDialog(mContext) {

    private lateinit var binding: DialogTranslateWithLinesBinding

    var translationFragment: WordDialog? = null
    /**
     * Reuses the current word dialog only while it is visible, and otherwise creates a new one, so
     * a hidden or dismissed instance is never shown again. In both cases the data is set before
     * the show call.
     */
    private fun showTranslationFragment(data: BaseTranslation) {
        if (translationFragment?.isVisible != true) {
            translationFragment = WordDialog()
        }
        translationFragment?.setTranslation(data)
        translationFragment?.showInActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogTranslateWithLinesBinding.inflate(layoutInflater)
        setContentWithToolbar(binding.root)
        applyNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        setToolbarTitle(word)

        // adapter is created in the constructor and layoutManager lazily on this first access, so
        // both exist before the list uses them.
        binding.list.layoutManager = layoutManager
        binding.list.addItemDecoration(ItemDecorations.DEFAULT)
        binding.list.adapter = adapter

        adapter.notifyDataSetChanged()

        val mHeadView =
            layoutInflater.inflate(R.layout.header_translate_with_lines, binding.list, false)
        binding.list.addHeaderView(mHeadView)
        val tvWord = mHeadView.findViewById<TextView>(R.id.tvWord)
        val tvExplain = mHeadView.findViewById<TextView>(R.id.tvExplain)
        val tvShowNum = mHeadView.findViewById<TextView>(R.id.tvShowNum)
        tvWord.text = word
        tvExplain.text = WordTranslator.lookupTranslation(word, LanguageConfig.getSourceLanguage())
        // The count is frames.size, and a null source appears as an empty string between the
        // quotes.
        tvShowNum.text = "\"$word\"出现在" + frames.size + "句\"${source ?: ""}\"的字幕中"

        val lyTrans = mHeadView.findViewById<View>(R.id.lyTrans)
        lyTrans.setOnClickListener {
            // Nothing happens when the lookup returns null.
            WordTranslator.lookupEntry(word, LanguageConfig.getSourceLanguage())?.let {
                showTranslationFragment(it)
            }
        }

    }

    inner class SubtitleAdapter : RecyclerView.Adapter<ItemViewHolder>() {
        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bind(frames[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val viewHolder = ItemViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.itemview_translate_with_line,
                    parent, false
                )
            )
            return viewHolder
        }

        override fun getItemCount(): Int {
            return frames.size
        }

    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val durationView: TextView = itemView.findViewById(R.id.tvDuration)
        val englishView: TextView = itemView.findViewById(R.id.tvEn)
        val chineseView: TextView = itemView.findViewById(R.id.tvCh)

        /**
         * Null until the first bind, so a tap on a row that has not been bound does nothing.
         */
        var frame: SubTitleFrame? = null

        init {
            itemView.setOnClickListener { v: View? ->
                frame?.let {
                    // The dialog is dismissed before the event is posted for the frame that was
                    // bound last.
                    dismiss()
                    EventBusHelper.postEvent(EventGoToPlayLine(it))
                }
            }
        }

        fun bind(data: SubTitleFrame) {
            this.frame = data
            durationView.text = TimeUtils.formatTime(data.startTime.toLong())
            val lines = data.showLines
            // A frame with no lines hides both texts, one line shows only the first, and two or
            // more lines show the first and second and ignore the rest.
            if (lines.isEmpty()) {
                englishView.visibility = View.GONE
            } else {
                englishView.visibility = View.VISIBLE
                val line = lines[0]
                val spannable = SpannableString(line.text)
                line.words?.forEach {
                    // Each token's word goes through translateWord and that result is compared
                    // with the dialog's word, so tokens match on the result rather than on their
                    // raw text.
                    val word = WordTranslator.translateWord(it.word, LanguageConfig.getSourceLanguage())
                    if (word?.equals(this@WordTranslationDialog.word).isTrue()) {
                        // Tokens with a negative start or an empty range get no span, while a
                        // token with from 4 and to 9 colours characters 4 to 8.
                        if (it.from >= 0 && it.from < it.to) {
                            spannable.setSpan(
                                ForegroundColorSpan(Color.RED),
                                it.from,
                                it.to,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                }
                englishView.text = spannable
            }
            if (lines.size <= 1) {
                chineseView.visibility = View.GONE
            } else {
                chineseView.visibility = View.VISIBLE
                chineseView.text = lines[1].text
            }

        }
    }

    val adapter = SubtitleAdapter()

    private val layoutManager: LinearLayoutManager by lazy { LinearLayoutManager(context) }

}

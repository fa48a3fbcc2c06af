/*
 * Shows subtitle frames as a swipeable vertical list, where each row has a one-based index, a
 * start time, up to two HTML-rendered lines, a collected marker and an optional note. When a
 * keyword is set, matches in the lines are highlighted in red. setDatas and setKeyWord change the
 * shared frames list or keyword and then rebind every row. While attached to a window, the view
 * listens for frame-update events and merges each update into the frame with the same id. A row
 * click goes to the listener from setItemClickListener if one is set; otherwise it opens the note
 * editor for that frame.
 */
package com.jallarix.common.ui.view

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.utils2.AppActivityTracker
import app.utils2.EventBusHelper
import app.utils2.KeywordHighlighter
import app.utils2.TimeUtils
import com.jallarix.common.R
import com.jallarix.common.model.EventSubTitleFrameUpdated
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.SubTitleFrameLine
import com.jallarix.common.ui.activity.note.EditNoteActivity
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.jallarix.common.ui.view.ItemClickListener
import util.NumberUtils
import decoration.ItemDecorations
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SubTitleNoteList @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwipeRecyclerView(context, attrs) {
    /**
     * Null or blank means no highlighting; setKeyWord rebinds every row so a change shows at once.
     */
    private var keyWord: String? = null
    /**
     * setDatas copies items in, so later changes to the caller's list do not reach the rows, but
     * the frame objects are shared and updated in place.
     */
    private val frames = mutableListOf<SubTitleFrame>()
    /**
     * Reads frames directly, so every change to frames must be followed by a notify call.
     */
    private val adapter = Adapter()
    private var itemClickListener: ItemClickListener? = null

    init {
        // Must stay a LinearLayoutManager, because getFirstVisiblePosition casts to it.
        layoutManager = LinearLayoutManager(context)
        addItemDecoration(ItemDecorations.DEFAULT)
        setAdapter(adapter)
    }

    fun getFirstVisiblePosition(): Int {
        // Returns RecyclerView.NO_POSITION (-1) when no row is visible.
        return (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
    }

    /**
     * Returns this for chaining; once set, row clicks no longer open the note editor.
     */
    fun setItemClickListener(itemClickListener: ItemClickListener): SubTitleNoteList {
        this.itemClickListener = itemClickListener
        return this
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering on attach and unregistering on detach keeps a detached view from receiving
        // events or staying referenced by the bus.
        EventBusHelper.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusHelper.unregister(this)
    }

    /**
     * Runs on the main thread because it touches the adapter. Only the first frame with the
     * event's id is updated; ids not in the list are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSubTitleFrameUpdated) {
        val id = event.frame.id
        for (frame in frames) {
            if (frame.id == id) {
                frame.update(event.frame)
                adapter.notifyDataSetChanged()
                break
            }
        }
    }

    fun setDatas(datas: List<SubTitleFrame>?) {
        frames.clear()
        // A null argument leaves the list empty.
        datas?.let { frames.addAll(it) }
        adapter.notifyDataSetChanged()
    }

    fun setKeyWord(keyWord: String?) {
        this.keyWord = keyWord
        adapter.notifyDataSetChanged()
    }

    internal inner class Adapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(frames[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.itemview_subtitle_note,
                parent,
                false
            )
            return ViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return NumberUtils.toInteger(frames.size)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val positionView: TextView
        val durationView: TextView
        val line1View: TextView
        val line2View: TextView
        val noteView: TextView
        val collectView: View

        fun bind(data: SubTitleFrame) {
            // Positions are zero-based, so position 0 shows "1".
            positionView.text = (data.position + 1).toString()
            durationView.text = TimeUtils.formatHms(data.startTime.toLong())
            val showLines: List<SubTitleFrameLine> = data.showLines
            // A missing first line becomes "", which hides the view below.
            val line1 = if (showLines.isEmpty()) "" else showLines[0].text
            if (line1 == null || line1.isBlank()) {
                line1View.visibility = View.GONE
            } else {
                line1View.visibility = View.VISIBLE
                if (keyWord.isNullOrBlank()) {
                    // Html.fromHtml treats raw newlines as spaces, so "a\nb" becomes "a<br>b" to
                    // keep both lines.
                    line1View.setText(Html.fromHtml(line1.replace("\n", "<br>")))
                } else {
                    // A SpannableString copy gives the highlighter a text it can add spans to. The
                    // `!!` is needed because keyWord is a mutable property that Kotlin cannot
                    // smart-cast after the blank check.
                    val hl1 = SpannableString(
                        Html.fromHtml(
                            line1.replace(
                                "\n", "<br>"
                            )
                        )
                    )
                    KeywordHighlighter.highlight(hl1, keyWord!!, Color.RED)
                    line1View.text = hl1
                }
            }
            val line2 =
                if (showLines.size < 2) "" else showLines[1].text
            if (line2 == null || line2.isBlank()) {
                line2View.visibility = View.GONE
            } else {
                line2View.visibility = View.VISIBLE
                if (keyWord.isNullOrBlank()) {
                    line2View.setText(Html.fromHtml(line2.replace("\n", "<br>")))
                } else {
                    val hl2 = SpannableString(
                        Html.fromHtml(
                            line2.replace(
                                "\n", "<br>"
                            )
                        )
                    )
                    KeywordHighlighter.highlight(hl2, keyWord!!, Color.RED)
                    line2View.text = hl2
                }
            }
            if (data.isCollected) {
                collectView.visibility = View.VISIBLE
            } else {
                collectView.visibility = View.GONE
            }
            val note = data.note
            // The note view is shown only for non-blank text.
            if (note != null && !note.isBlank()) {
                noteView.visibility = View.VISIBLE
                noteView.text = data.note
            } else {
                noteView.visibility = View.GONE
            }
            // The click handler is set again on each bind so that a recycled row acts on its
            // current frame, not the one it showed before.
            itemView.setOnClickListener {
                if (itemClickListener != null) {
                    itemClickListener?.onItemClick(data)
                } else {
                    // Without a listener, saved frames open in the note editor
                    if (data.id > 0) EditNoteActivity.start(
                        AppActivityTracker.getTopActivity()!!,
                        data.id
                    )
                }
            }
        }

        init {
            // The item layout must contain all six ids; these vals get their only value here.
            positionView = itemView.findViewById(R.id.tvPosition)
            durationView = itemView.findViewById(R.id.tvDuration)
            line1View = itemView.findViewById(R.id.tvLine1)
            line2View = itemView.findViewById(R.id.tvLine2)
            noteView = itemView.findViewById(R.id.tvNote)
            collectView = itemView.findViewById(R.id.vCollect)
        }
    }
}

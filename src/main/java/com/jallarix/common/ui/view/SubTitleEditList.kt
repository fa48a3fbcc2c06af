/*
 * Shows a scrolling list of subtitle frames. Each row has a start time, up to two text lines, a
 * collect marker and an optional note. Callers fill the list with setDatas and may set a keyword
 * and a click listener, and each of these calls rebinds every row through the inner adapter, which
 * reads the shared datas list by position. While the view is attached, it listens on the event bus
 * for updated frames and updates the matching stored frame in place. A row click goes to the
 * listener if one is set; otherwise it opens EditNoteActivity for frames with a positive id.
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
import app.utils2.AppActivityTracker as ActivityStack
import app.utils2.EventBusHelper
import app.util2.TextHighlighter
import app.utils2.TimeUtils
import com.jallarix.common.R
import com.jallarix.common.model.EventSubTitleFrameUpdated
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.ui.activity.note.EditNoteActivity
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import ext.orZero
import decoration.ItemDecorations
import com.jallarix.common.ui.view.ItemClickListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SubTitleEditList : SwipeRecyclerView {
    /**
     * The view keeps its own list, and setDatas copies the caller's elements into it, so later
     * changes to the caller's list don't reach the adapter until setDatas is called again.
     */
    private val datas: ArrayList<SubTitleFrame> = arrayListOf()
    private val adapter: SubTitleAdapter = SubTitleAdapter()

    private var itemClickListener: ItemClickListener? = null

    /**
     * Null or blank means no highlighting. It is read at bind time, so a change only shows after
     * the rebind that setKeyWord triggers.
     */
    private var keyWord: String? = null

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        // The layout manager and adapter are set once here, and the one-argument constructor
        // reaches this code by passing null attributes.
        setLayoutManager(LinearLayoutManager(context))
        addItemDecoration(ItemDecorations.DEFAULT)

        setAdapter(adapter)
    }

    /**
     * A listener replaces the default behaviour of opening EditNoteActivity for every row, and
     * returning this lets calls be chained.
     */
    fun setItemClickListener(itemClickListener: ItemClickListener): SubTitleEditList {
        this.itemClickListener = itemClickListener
        return this
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Registration is undone in onDetachedFromWindow, so a detached list receives no frame
        // updates.
        EventBusHelper.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        EventBusHelper.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSubTitleFrameUpdated) {
        // The loop matches on id, updates only the first stored frame with that id and then stops,
        // and with no match nothing is redrawn. For example, with stored ids [3, 7], an event for
        // 7 updates the second item and refreshes the list.
        val targetId = event.frame.id
        var updated = false
        for (item in datas) {
            if (item.id == targetId) {
                item.update(event.frame)
                updated = true
                break
            }
        }

        if (updated) {
            // The whole list is refreshed because the index of the changed item is not kept.
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 关键字会在 Title 中高亮
     */
    fun setKeyWord(keyWord: String?) {
        this.keyWord = keyWord
        adapter.notifyDataSetChanged()
    }

    fun setDatas(datas: List<SubTitleFrame>?) {
        // A null argument just empties the list, which leaves zero rows.
        this.datas.clear()
        if (datas != null) {
            this.datas.addAll(datas)
        }
        adapter.notifyDataSetChanged()
    }

    private inner class SubTitleAdapter : RecyclerView.Adapter<SubTitleViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): SubTitleViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(
                R.layout.itemview_edit_subtitle,
                parent,
                false
            )
            return SubTitleViewHolder(view)
        }

        override fun onBindViewHolder(
            viewHolder: SubTitleViewHolder,
            position: Int
        ) {
            val data = datas[position]
            viewHolder.bind(data)
        }

        override fun getItemCount(): Int {
            return datas.size.orZero()
        }
    }

    private inner class SubTitleViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val durationView: TextView = itemView.findViewById(R.id.tvDuration)
        private val line1View: TextView = itemView.findViewById(R.id.tvLine1)
        private val line2View: TextView = itemView.findViewById(R.id.tvLine2)
        private val noteView: TextView = itemView.findViewById(R.id.tvNote)
        private val collectView: View = itemView.findViewById(R.id.vCollect)

        fun bind(data: SubTitleFrame) {
            // startTime is widened to Long before it is formatted by TimeUtils.formatHms.
            this.durationView.text = TimeUtils.formatHms(data.startTime.toLong())
            // showTwoLineTextArray must have at least two slots, because indices 0 and 1 are read
            // without a check.
            val line1 = data.showTwoLineTextArray[0]
            // A null or blank line hides its view instead of leaving an empty gap.
            if (line1 == null || line1.isBlank()) {
                this.line1View.visibility = View.GONE
            } else {
                this.line1View.visibility = View.VISIBLE
                val keyword = keyWord
                if (keyword == null || keyword.isBlank()) {
                    // Newlines become <br> because Html.fromHtml collapses raw newlines into
                    // spaces.
                    this.line1View.text =
                        Html.fromHtml(
                            line1.replace(
                                "\n", "<br>"
                            )
                        )
                } else {
                    // 使用高亮的方式设置关键字
                    val htmlText: SpannableString =
                        SpannableString(
                            Html.fromHtml(
                                line1.replace("\n", "<br>")
                            )
                        )
                    // The parsed text is wrapped in a SpannableString so that spans can be added
                    // to it, and the keyword and Color.RED are passed to the highlighter.
                    TextHighlighter.instance.highlightMatches(
                        htmlText,
                        keyword,
                        Color.RED
                    )
                    this.line1View.setText(htmlText)
                }
            }

            // The second line follows the same rules as the first: it is hidden when null or blank
            // and highlighted only with a non-blank keyword.
            val line2 = data.showTwoLineTextArray[1]
            if (line2 == null || line2.isBlank()) {
                this.line2View.visibility = View.GONE
            } else {
                this.line2View.visibility = View.VISIBLE
                val keyword = keyWord
                if (keyword == null || keyword.isBlank()) {
                    this.line2View.text =
                        Html.fromHtml(
                            line2.replace(
                                "\n", "<br>"
                            )
                        )
                } else {
                    // 使用高亮的方式设置关键字
                    val htmlText: SpannableString =
                        SpannableString(
                            Html.fromHtml(
                                line2.replace("\n", "<br>")
                            )
                        )
                    TextHighlighter.instance.highlightMatches(
                        htmlText,
                        keyword,
                        Color.RED
                    )
                    this.line2View.setText(htmlText)
                }
            }
            // Every branch sets visibility explicitly because a recycled holder still carries the
            // previous row's state.
            if (data.isCollected) {
                this.collectView.visibility = View.VISIBLE
            } else {
                this.collectView.visibility = View.GONE
            }

            val note = data.note
            if (note == null || note.isBlank()) {
                this.noteView.visibility = View.GONE
            } else {
                this.noteView.visibility = View.VISIBLE
                this.noteView.text = data.note
            }

            // The click handler is set again on every bind so that it captures this row's frame
            // and not a recycled one.
            itemView.setOnClickListener {
                if (null != itemClickListener) {
                    itemClickListener?.onItemClick(data)
                } else {
                    // Frames with an id of zero or less open nothing when no listener is set, and
                    // the editor is started from the tracker's top activity, which must be
                    // non-null.
                    if (0L < data.id) {
                        val missTopActivity =
                            ActivityStack.instance.getTopActivity()
                        EditNoteActivity.start(
                            missTopActivity!!,
                            data.id
                        )
                    }
                }
            }
        }
    }
}

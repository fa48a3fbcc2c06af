/*
 * Shows a horizontally scrolling row of media items, each with a cover image, a title and a free
 * badge, and asks a listener for more items when the user scrolls to the end. The caller hands in
 * a type string and a list through updateData. The adapter and view holders read both fields when
 * they bind and when an item is clicked. The type decides the cover's shape, which image URL is
 * tried first and whether a login check runs before the player opens.
 */
package com.jallarix.kankan.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalberix.R
import com.jallarix.kankan.model.KannMediaInfo
import app.config2.LanguageConfig
import app.utils2.dpToPx
import ext.isTrue
import ext.orZero
import player.ui.HorizontalTouchHandler
import app.http.callback.loadImageUrl
import app.http.callback.openMediaPlayer
import app.http.callback.showLoginIfNeeded
import java.util.Locale

class MediaHorizontalListView(
    context: Context,
    attrs: AttributeSet?
) : RecyclerView(context, attrs) {

    private val adapter: MediaAdapter
    /**
     * Read again on every bind and click, so a later updateData call also changes what clicks on
     * items already on screen do.
     */
    private var type: String? = null
    private var mediaInfoList: List<KannMediaInfo>? = null
    private var scrollListener: ScrollListener? = null
    /**
     * Built on first use, which is the first intercepted touch event.
     */
    private val horizontalIntercepter by lazy { HorizontalTouchHandler(this) }

    init {
        layoutManager = LinearLayoutManager(context).apply {
            orientation = HORIZONTAL
        }

        adapter = MediaAdapter()
        setAdapter(adapter)

        addOnScrollListener(object : OnScrollListener() {
            // Holds the direction of the most recent scroll delta, which decides whether the end
            // of the list counts as reached by scrolling right.
            private var scrollingRight = false

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 判断是否是向右滑动
                scrollingRight = dx > 0
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager? ?: return
                // 检查是否滚动到最右侧
                val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                val totalItemCount = layoutManager.itemCount
                // Load-more fires only when three things hold together: scrolling has just
                // settled, the last item is fully visible, and the last movement went right.
                // Dragging back left to the end does not fire it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    lastVisibleItemPosition == totalItemCount - 1 &&
                    scrollingRight
                ) {
                    // 触发加载更多
                    scrollListener?.onLoadMore()
                }
            }
        })
    }

    fun updateData(type: String?, mediaInfoList: List<KannMediaInfo>?) {
        this.type = type
        this.mediaInfoList = mediaInfoList

        // Rebinds every row, because the adapter reads the new list and type straight from this
        // view's fields.
        adapter.notifyDataSetChanged()
    }

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean =
        run { e?.run(horizontalIntercepter::onTouchEvent) }.let {
            super.onInterceptTouchEvent(e)
        }

    fun setRecyclerViewScrollListener(listener: ScrollListener?) {
        this.scrollListener = listener
    }

    interface ScrollListener {
        fun onLoadMore()
    }

    inner class MediaAdapter : RecyclerView.Adapter<MediaViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
            val itemView: View = LayoutInflater.from(context)
                .inflate(R.layout.itemview_media_horizontal, parent, false)
            return MediaViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
            // The adapter binds only positions below getItemCount, which comes from this list's
            // size, so the index is within range whenever a list is set.
            holder.bind(mediaInfoList!![position])
        }

        override fun getItemCount(): Int {
            return mediaInfoList?.size.orZero()
        }
    }

    inner class MediaViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private val cover: ImageView
        private val name: TextView
        private val free: TextView
        private var data: KannMediaInfo? = null

        init {
            cover = itemView.findViewById(R.id.ivCover)
            name = itemView.findViewById(R.id.tvName)
            free = itemView.findViewById(R.id.tvFree)
            itemView.setOnClickListener {
                data?.let {
                    // The type is matched in lower case. For example, "TV_Series" becomes
                    // "tv_series", which contains "tv", so the player opens only after
                    // showLoginIfNeeded() returns false.
                    if (type?.lowercase(Locale.getDefault())?.contains("movie").isTrue() ||
                        type?.lowercase(Locale.getDefault())?.contains("tv").isTrue()
                    ) {
                        if (!showLoginIfNeeded()) {
                            openMediaPlayer(itemView.context, data!!)
                        }
                    } else {
                        openMediaPlayer(itemView.context, data!!)
                    }
                }
            }
        }

        fun bind(data: KannMediaInfo) {
            this.data = data
            val posterFlag = type?.lowercase(Locale.getDefault())?.contains("movie").isTrue() ||
                    type?.lowercase(Locale.getDefault())?.contains("tv").isTrue()

            // Types with "movie" or "tv" get a portrait cover of 115×170 dp. All other types get a
            // landscape cover of 200×115 dp.
            if (posterFlag == true) {
                cover.layoutParams.width = dpToPx(115f)
                cover.layoutParams.height = dpToPx(170f)
            } else {
                cover.layoutParams.width = dpToPx(200f)
                cover.layoutParams.height = dpToPx(115f)
            }

            if (data.isFree() == true) {
                free.visibility = VISIBLE
            } else {
                free.visibility = GONE
            }

            // Each shape tries its own image URL first and falls back to the other one when that
            // URL is null.
            cover.loadImageUrl(
                if (posterFlag == true) data.posterUrl ?: data.coverUrl
                else data.coverUrl ?: data.posterUrl
            )
            // The title is looked up by the configured target language, so the name stays empty
            // when titles has no entry for that language.
            name.text = data.titles?.get(LanguageConfig.targetLanguage)
        }
    }
}

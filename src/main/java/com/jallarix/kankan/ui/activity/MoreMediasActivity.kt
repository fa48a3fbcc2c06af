/*
 * Shows a paged list of media of one type, taken from the "MediaType" intent extra. onCreate gives
 * the list view an adapter whose loadPage asks KankanApi.listMedia for a page, passes the result
 * to the paging callback, and keeps its own copy in mediaList, which bindViewHolder reads by
 * position. Types whose lowercase name contains "movie" or "tv" use the detailed MediaHolder row;
 * all other types use the compact ClipHolder row. Tapping a bound row opens the media player for
 * that item, and start launches the screen from the tracked top activity.
 */
package com.jallarix.kankan.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide as ImageLoader
import app.http.callback.KankanApi
import app.http.callback.openMediaPlayer
import app.utils2.AppActivityTracker
import app.utils2.MathUtils
import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.R
import com.zalberix.databinding.ActivityMoreMediasListBinding
import com.jallarix.common.model.HttpResult
import com.jallarix.common.ui.view.PageTypeRecyclerAdapter
import com.jallarix.common.ui.view.PageTypeRecyclerView
import com.jallarix.kankan.model.KannMediaInfo
import com.jallarix.kankan.model.KannMediaInfoIndex
import paging.PageResultCallback
import org.jetbrains.anko.internals.AnkoInternals
import java.util.Locale

/**
 * 更多视频列表
 */
class MoreMediasActivity : BaseActivity() {
    lateinit var binding: ActivityMoreMediasListBinding
    //数据列表
    private val mediaList = arrayListOf<KannMediaInfo>()
    //数据类型
    private var mediaType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMoreMediasListBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        // A missing extra becomes an empty type, so the title comes from getTypeName("") and every
        // row uses the compact clip layout.
        mediaType = intent.getStringExtra("MediaType") ?: ""
        addTitleBackButton()
        title = KannMediaInfoIndex.getTypeName(mediaType)

        binding.rvList.setPageTypeGenerater(object : PageTypeRecyclerAdapter {
            override fun loadPage(fromIndex: Int, pageCount: Int, lis: PageResultCallback<Any>) {
                KankanApi.listMedia(mediaType, fromIndex, pageCount, object : HttpResult<List<KannMediaInfo>> {
                    override fun onSuccess(data: List<KannMediaInfo>?) {
                        lis.onResult(fromIndex, data ?: emptyList())
                        // A null body counts as an empty page. A fromIndex of 0 marks a fresh
                        // first page, so the old copy is dropped before the new items are appended
                        // in load order.
                        if (fromIndex == 0) {
                            mediaList.clear()
                        }
                        mediaList.addAll(data ?: emptyList())
                    }

                    override fun onFail(info: String?, tr: Exception?) {
                        lis.onError(fromIndex, info)
                    }
                })
            }

            // The adapter keeps no list of its own here; rows are bound from mediaList instead.
            override fun getDatas(): List<Any>? {
                return null
            }

            override fun getItemViewType(position: Int): Int {
                // This is a substring test on the lowercased type, so "Movie" and "tvshow" both
                // give 1, while "clip" gives 2.
                return if (mediaType.lowercase(Locale.getDefault()).contains("movie") || mediaType.lowercase(Locale.getDefault()).contains("tv")) {
                    1
                } else 2
            }

            override fun setDatas(datas: List<Any>) {

            }

            override fun createViewHolder(parent: ViewGroup, viewType: Int?): PageTypeRecyclerView.PageViewHolder {
                return if (viewType == 1) {
                    MediaHolder(LayoutInflater.from(activity).inflate(R.layout.itemview_more_media, parent, false))
                } else {
                    ClipHolder(LayoutInflater.from(activity).inflate(R.layout.itemview_clip, parent, false))
                }
            }

            override fun bindViewHolder(holder: PageTypeRecyclerView.PageViewHolder, position: Int) {
                // The position indexes mediaList directly, so mediaList must hold every loaded
                // page in the same order as the list view's positions.
                holder.bindData(mediaList[position])
            }

            override fun clear() {

            }
        })
        binding.rvList.clearItemDecorations()
        binding.rvList.resetPaging()
    }

    /**
     * This is the detailed row for movie and tv types, with cover, rating, year, roles and
     * description.
     */
    inner class MediaHolder(itemView: View) : PageTypeRecyclerView.PageViewHolder(itemView) {
        val cover = itemView.findViewById<ImageView>(R.id.ivCover)
        val title = itemView.findViewById<TextView>(R.id.tvTitle)
        val rate = itemView.findViewById<TextView>(R.id.tvRate)
        val year = itemView.findViewById<TextView>(R.id.tvYear)
        val roles = itemView.findViewById<TextView>(R.id.tvRoles)
        val description = itemView.findViewById<TextView>(R.id.tvDes)

        /**
         * This stays null until bindData runs, so a tap on a row that was never bound does
         * nothing.
         */
        private var media: KannMediaInfo? = null

        init {
            itemView.setOnClickListener {
                media?.let { media ->
                    openMediaPlayer(activity, media)
                }
            }
        }

        override fun bindData(data: Any?) {
            if (data is KannMediaInfo) {
                media = data
                // The poster is preferred here and the cover is the fallback, the reverse of
                // ClipHolder.
                ImageLoader.with(this@MoreMediasActivity).asDrawable().load(data.posterUrl ?: data.coverUrl).into(cover)
                title.text = data.getTitle()
                // A null rate is shown as 0 after rounding.
                rate.text = MathUtils.round(data.rate ?: 0f, 1).toString()
                year.text = data.year.toString()
                val roleNames = data.roleNames
                // The roles line is hidden when the list is null or empty; otherwise the names are
                // joined with "/", so ["A","B"] shows "A/B".
                if (roleNames?.count() ?: 0 > 0) {
                    roles.visibility = View.VISIBLE
                    roles.text = roleNames?.joinToString("/")
                } else {
                    roles.visibility = View.GONE
                    roles.text = ""
                }
                description.text = data.getDescription()
            }
        }
    }

    /**
     * This is the compact row for every type that is not movie or tv, with only cover, title and
     * year.
     */
    inner class ClipHolder(itemView: View) : PageTypeRecyclerView.PageViewHolder(itemView) {
        val cover = itemView.findViewById<ImageView>(R.id.ivCover)
        val title = itemView.findViewById<TextView>(R.id.tvTitle)
        val year = itemView.findViewById<TextView>(R.id.tvYear)

        private var media: KannMediaInfo? = null

        init {
            itemView.setOnClickListener {
                media?.let { media ->
                    openMediaPlayer(activity, media)
                }
            }
        }

        override fun bindData(data: Any?) {
            if (data is KannMediaInfo) {
                media = data
                // The cover is preferred here and the poster is the fallback.
                ImageLoader.with(this@MoreMediasActivity).asDrawable().load(data.coverUrl ?: data.posterUrl).into(cover)
                title.text = data.getTitle()
                year.text = data.year.toString()
            }
        }
    }

    companion object {
        fun start(mediaType: String) {
            // Returns without launching if no activity is on top. The type travels under the
            // "MediaType" key that onCreate reads.
            val top = AppActivityTracker.topActivity ?: return
            AnkoInternals.internalStartActivity(top, MoreMediasActivity::class.java, arrayOf("MediaType" to mediaType))
        }
    }
}

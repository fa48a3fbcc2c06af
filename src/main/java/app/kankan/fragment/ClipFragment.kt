/*
 * Shows a paged list of media entries fetched under the "Clip" key, plus a button that opens a
 * web-video screen where the user enters an external link. onCreateView inflates the binding;
 * onActivityCreated then installs a page adapter on the list and finally resets and refreshes it.
 * The adapter's loadPage asks KankanApi.listMedia for the slice starting at fromIndex and passes
 * the result or error back to the paging callback under that index. Each row is a ClipViewHolder
 * that shows the item and opens the media player when tapped.
 */
package app.kankan.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide as ImageLoader
import app.http.callback.KankanApi
import app.http.callback.openMediaPlayer
import com.zalberix.R
import com.zalberix.databinding.FragmentClipBinding
import com.jallarix.common.model.HttpResult
import com.jallarix.common.ui.view.PageRecyclerAdapter
import com.jallarix.common.ui.view.PageRecyclerView
import com.jallarix.kankan.model.KannMediaInfo
import com.jallarix.kankan.ui.activity.OpenWebVideoActivity
import paging.PageResultCallback
import ui.fragment.DefaultMvpFragment

/**
 * 片花列表：分页展示媒体条目，并可打开外部资源链接。
 */
class ClipFragment : DefaultMvpFragment() {

    /**
     * Set in onCreateView, which the fragment lifecycle runs before onActivityCreated; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentClipBinding

    /**
     * Sent as the first argument of every listMedia page request.
     */
    private var clipKey = "Clip"

    /**
     * Inner class so it can use this@ClipFragment, which ties image loads to the fragment's
     * lifecycle.
     */
    inner class ClipViewHolder(itemView: View):  PageRecyclerView.PageViewHolder(itemView) {
        private val cover = itemView.findViewById<ImageView>(R.id.ivCover)
        private val title = itemView.findViewById<TextView>(R.id.tvTitle)
        private val year = itemView.findViewById<TextView>(R.id.tvYear)

        /**
         * Remembers the last item bound; stays null until a KannMediaInfo is bound, so earlier
         * taps do nothing.
         */
        private var mediaInfo: KannMediaInfo? = null

        init {
            itemView.setOnClickListener{
                // Local copy lets the null check smart-cast a mutable property.
                val mi = this.mediaInfo
                if (null != mi) {
                    openMediaPlayer(itemView.context, mi)
                }
            }
        }

        /**
         * Any data that is not a KannMediaInfo is ignored, leaving the previous views and
         * mediaInfo in place.
         */
        override fun bind(data: Any?) {
            if (data is KannMediaInfo) {
                mediaInfo = data
                // Uses coverUrl and falls back to posterUrl only when coverUrl is null.
                ImageLoader.with(this@ClipFragment).asDrawable()
                    .load(data.coverUrl?: data.posterUrl)
                    .into(cover)
                title.text = data.getTitle()
                year.text = data.year.toString()
            }

        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.rvList.setPageGenerater(object : PageRecyclerAdapter {
            override fun loadPage(fromIndex: Int, pageCount: Int, lis: PageResultCallback<Any>) {
                KankanApi.listMedia(clipKey, fromIndex, pageCount, object: HttpResult<List<KannMediaInfo>> {
                    override fun onSuccess(result: List<KannMediaInfo>?) {
                        // A null result is turned into an empty list, so the paging callback
                        // always gets a list for fromIndex.
                        lis.onResult(fromIndex, result?: emptyList())
                    }
                    override fun onFail(error: String?, e: java.lang.Exception?) {
                        // Only the error text is forwarded; the exception object is dropped.
                        lis.onError(fromIndex, error)
                    }
                })
            }

            override fun createViewHolder(parent: ViewGroup): PageRecyclerView.PageViewHolder {
                val view =
                    LayoutInflater.from(this@ClipFragment.context).inflate(R.layout.itemview_clip, parent, false)
                return ClipViewHolder(view)
            }

            override fun getDatas(): MutableList<Any>? {
                return null
            }

            override fun setDatas(datas: List<Any>) {
            }

            override fun clear() {
            }
        })

        binding.btnOpenExternalUrl.setOnClickListener{
            OpenWebVideoActivity.start(
                it.context,
                "打开外部资源",
                "",
                "请输入外部资源链接，然后点击右上角的“完成”按钮",
                true
            )
        }

        // Runs after setPageGenerater, so the adapter is in place before the list is reset and
        // refreshed.
        binding.rvList.reset()
        binding.rvList.refresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentClipBinding.inflate(inflater, container, false)
        return binding.root
    }


}

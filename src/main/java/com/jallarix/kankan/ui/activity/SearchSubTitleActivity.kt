/*
 * Searches subtitles by keyword, lists the hits, and hands the caller either a chosen online
 * subtitle or a local file path. onCreate reads the launch extras and may run a first search. Each
 * search records currentKeyword and refills the shared subtitles list that the adapter draws from.
 * A tapped row opens the detail screen, and the URL it returns is matched back against that list.
 * Callers launch with start and then pass the result Intent to resolveSelectedFile to obtain a
 * path off the main thread.
 */
package com.jallarix.kankan.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.AppEnvironment
import app.http.callback.normalizeMovieTitle
import app.utils2.AppIntents
import app.utils2.SequenceCounter
import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.R
import com.zalberix.databinding.ActivitySearchSubTitleBinding
import com.jallarix.common.model.EventSubTitleDownloaded
import com.jallarix.common.model.HttpResult
import com.jallarix.common.ui.activity.subtitle.SubTitleDetailActivity
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.kankan.model.SearchSubTitle
import com.jallarix.kankan.ui.view.SearchEditView
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration as DividerDecoration
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import subtitle.search.SubtitleSearcherFactory

class SearchSubTitleActivity : BaseActivity() {
    private lateinit var binding: ActivitySearchSubTitleBinding

    /**
     * Shared by the adapter and by the URL matching in onActivityResult; an accepted search
     * replaces the whole list.
     */
    private val subtitles = ArrayList<SearchSubTitle>()
    private val adapter = SubtitleAdapter()
    private val layoutManager by lazy { LinearLayoutManager(this) }
    
    /**
     * Defaults to true when the extra is absent; decides whether tapping a row opens the detail
     * screen for a result or only for viewing.
     */
    private var returnSelect: Boolean = true
    /**
     * Null until the first search; it filters out stale search results and supplies the keyword
     * for the web search button.
     */
    private var currentKeyword: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchSubTitleBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        setTitle("搜索字幕")
        addTitleBackButton()

        binding.rvList.layoutManager = layoutManager
        binding.rvList.addItemDecoration(DividerDecoration(ContextCompat.getColor(this, R.color.list_divider_color), resources.getDimensionPixelSize(R.dimen.divide_height), resources.getDimensionPixelSize(R.dimen.divide_height)))
        binding.rvList.adapter = adapter
        returnSelect = intent.getBooleanExtra("ReturnSelect", true)

        binding.sevSearch.setSearchCallback(object : SearchEditView.SearchCallback {
            override fun onSearch(value: String?, auto: Boolean) {
                // The auto flag is ignored, so every non-null value starts a search.
                value?.let {
                    search(it)
                }
            }
        })
        binding.sevSearch.setOnlySearchByButtonClick(true)

        // A missing extra is treated as empty, and a blank keyword skips the automatic first
        // search.
        var keywords = intent.getStringExtra("SearchKeywords")
        if (keywords == null) {
            keywords = ""
        }
        if (!keywords.isBlank()) {
            // The normalized text is both shown and searched, so currentKeyword holds the
            // normalized form, not the raw extra.
            keywords = normalizeMovieTitle(keywords, true)
            binding.sevSearch.setInputText(keywords)
            search(keywords)
        }

        // Does nothing until a search with a non-blank keyword has run.
        binding.btnZmk.setOnClickListener {
            currentKeyword?.let {
                if (!it.isBlank()) {
                    // the search url carries "{}" as the keyword placeholder
                    val url = AppEnvironment.zimukuPattern.replace("{}", currentKeyword ?: "")
                    WebviewActivity.start(activity, url, null, 1)
                }
            }
        }

        binding.btnLocal.setOnClickListener {
            LocalFolderActivity.startForSubtitleSelect(REQUEST_SELECT_LOCAL)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?){
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, and the activity stays open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_SUBTITLE) {
                if (data != null) {
                    data.getStringExtra("SelectedUrl")?.let {
                        // If the list was replaced in the meantime and no URL matches, nothing is
                        // returned and the activity stays open.
                        for (subtitle in subtitles) {
                            if (subtitle.url == it) {
                                val v = Intent()
                                // The subtitle object itself travels back; resolveSelectedFile
                                // reads it with getSerializableExtra.
                                v.putExtra("SelectSubTitle", subtitle)
                                setResult(Activity.RESULT_OK, v)
                                finish()
                                break
                            }
                        }

                    }
                }
            } else if (requestCode == REQUEST_SELECT_LOCAL) {
                // A null path leaves the activity open.
                LocalFolderActivity.getSelectSubtitlePath(data)?.let {
                    val v = Intent()
                    v.putExtra("SelectLocalPath", it)
                    setResult(Activity.RESULT_OK, v)
                    finish()
                }
            }
        }
    }

    /**
     * Example: searching "A" and then "B" before A answers sets currentKeyword to "B", so A's late
     * list is dropped while its loading is still dismissed. A failure keeps the previous list on
     * screen.
     */
    private fun search(keywords: String) {
        currentKeyword = keywords
        showLoading("")
        SubtitleSearcherFactory.createSearcher().search(keywords, object : HttpResult<MutableList<SearchSubTitle>> {
            override fun onSuccess(result: MutableList<SearchSubTitle>) {
                // Loading is counted, so every search's callback dismisses its own showLoading.
                dismissLoading()
                // ignore results of an outdated search
                if (currentKeyword == keywords) {
                    subtitles.clear()
                    subtitles.addAll(result)
                    adapter.notifyDataSetChanged()
                }
            }

            override fun onFail(error: String?, e: Exception?) {
                dismissLoading()
            }
        })
    }

    /**
     * Reads the outer subtitles list directly, so notifyDataSetChanged after a refill is enough to
     * redraw.
     */
    inner class SubtitleAdapter : RecyclerView.Adapter<SubtitleViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubtitleViewHolder {
            return SubtitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.itemview_search_subtitle, parent, false))
        }

        override fun getItemCount(): Int {
            return subtitles.size
        }

        override fun onBindViewHolder(holder: SubtitleViewHolder, position: Int) {
            holder.bind(subtitles[position])
        }
    }

    inner class SubtitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val languageView: TextView = itemView.findViewById(R.id.tvLanguage)
        
        fun bind(data: SearchSubTitle) {
            // For example, name "Movie" with ext "srt" shows as "Movie(srt)".
            nameView.text = data.name + "(" + data.ext + ")"
            languageView.text = data.language
            itemView.setOnClickListener {
                // The detail result comes back through onActivityResult under
                // REQUEST_SELECT_SUBTITLE, where its URL is matched to a list entry.
                if (returnSelect) {
                    SubTitleDetailActivity.startForResult(activity, data.url, data.name, REQUEST_SELECT_SUBTITLE, null)
                } else {
                    SubTitleDetailActivity.start(activity, data.url, null, data.name, null)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSubTitleDownloaded) {
        LocalFolderActivity.startForSubtitleSelect(REQUEST_SELECT_LOCAL, event.folderPath, event.newFiles)
    }

    companion object {
        /**
         * Both codes are taken once, when the companion object initializes, and are reused for
         * every request.
         */
        val REQUEST_SELECT_SUBTITLE = SequenceCounter.nextSequence()
        val REQUEST_SELECT_LOCAL = SequenceCounter.nextSequence()

        /**
         * The two extras set here are the ones onCreate reads back.
         */
        fun start(activity: Activity, searchKeywords: String, returnSelect: Boolean, requestCode: Int) {
            val intent = Intent(activity, SearchSubTitleActivity::class.java)
            intent.putExtra("SearchKeywords", searchKeywords)
            intent.putExtra("ReturnSelect", returnSelect)
            AppIntents.startActivityForResultSafely(activity, intent, requestCode)
        }

        /**
         * Runs on a background thread through doAsync, so filePathCallback is invoked off the main
         * thread.
         */
        fun resolveSelectedFile(data: Intent?, filePathCallback:(path: String?, newFileName: String?)->Unit) {
            doAsync {
                var file = data?.getStringExtra("SelectLocalPath")
                var newName: String? = null
                // A local path takes priority. Otherwise the serialized subtitle's downloadFile
                // gives the path and its name is passed as newName. If neither extra is present,
                // both arguments are null.
                if (file == null || file.isEmpty()) {
                    val st = data?.getSerializableExtra("SelectSubTitle") as SearchSubTitle?
                    if (st != null) {
                        file = st.downloadFile()
                        newName = st.name
                    }
                }
                filePathCallback(file, newName)
            }
        }
    }
}

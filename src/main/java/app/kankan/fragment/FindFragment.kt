/*
 * Shows the home discovery screen: a pull-to-refresh list whose header holds an ad banner and a
 * YouTube entry, followed by one row per media category. Setup in onActivityCreated wires refresh
 * and views, then updateResourcesVisibility either loads home data into the list or shows a web
 * page instead. loadHomeInfo fills homeInfo from cache and then the network; bindHomeInfo filters
 * it, updates the header and refreshes MediaListAdapter. Event-bus handlers reload data on account
 * changes and rebind config-driven parts (forced update, guide link, home notice) on config
 * changes.
 */
package app.kankan.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfigStore
import app.config.AppEnvironment
import app.translation.showStyledDialog
import ext.orZero
import app.http.callback.ApiDataCache
import app.http.callback.FeatureGate
import app.http.callback.KankanApi
import app.media2.AppSettings
import app.state.RuntimeState
import app.utils2.AppActivityTracker
import app.utils2.AppInfoUtils
import app.utils2.AppIntents
import app.utils2.AppLogger
import app.utils2.DpUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalberix.R
import com.zalberix.databinding.FragmentFindBinding
import com.jallarix.common.model.HttpResult
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.kankan.model.HomeInfo
import com.jallarix.kankan.model.KannMediaInfoIndex
import com.jallarix.kankan.ui.activity.KanKanWebviewActivity
import com.jallarix.kankan.ui.activity.MoreMediasActivity
import com.jallarix.kankan.ui.view.AutoScrollAdView
import com.jallarix.kankan.ui.view.MediaHorizontalListView
import com.jallarix.model.EventAccountChanged
import com.jallarix.model.EventJallarixAppConfigChanged
import com.jallarix.model.JallarixAppConfig
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.header.StoreHouseHeader
import `in`.srain.cube.views.ptr.PtrDefaultHandler as RefreshChecks
import `in`.srain.cube.views.ptr.PtrDefaultHandler as RefreshHandler
import app.toast.view.ToastFactory as ToastUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.fragment.DefaultMvpFragment

class FindFragment : DefaultMvpFragment() {

    /**
     * Runs after onCreateView, so requireBinding is already set. adBarView and youtubeLayout must
     * be assigned before updateResourcesVisibility, because it may call loadHomeInfo and
     * bindHomeInfo, which read both fields.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val marsHeader = StoreHouseHeader(requireBinding.rvPageList.context)
        marsHeader.setPadding(0, DpUtils.swDpToPx(15f), 0, 0)
        marsHeader.initWithString(AppEnvironment.pullHeaderText())
        marsHeader.setTextColor(requireBinding.rvPageList.context.getColor(R.color.white))

        requireBinding.prPull.setHeaderView(marsHeader)
        requireBinding.prPull.addPtrUIHandler(marsHeader)
        requireBinding.prPull.setPtrHandler(object : RefreshHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                // Each pull starts a new request; both callbacks in loadHomeInfo call
                // refreshComplete, so the header is dismissed on success and on failure.
                loadHomeInfo()
            }

            override fun checkCanDoRefresh(
                frame: PtrFrameLayout?,
                content: View?,
                header: View?,
            ): Boolean {
                val canRefresh = RefreshChecks.checkContentCanBePulledDown(frame, content, header)
                AppLogger.instance.info("Find  RecyclerView checkCanDoRefresh  $canRefresh")
                return canRefresh
            }

        })

        // Horizontal drags, such as swiping the banner or a category row, do not start a
        // pull-to-refresh.
        requireBinding.prPull.disableWhenHorizontalMove(true)

        requireBinding.rvPageList.layoutManager = LinearLayoutManager(context)

        val headView = LayoutInflater.from(requireContext())
            .inflate(R.layout.headview_home, requireBinding.rvPageList, false)

        adBarView = headView.findViewById<AutoScrollAdView>(R.id.avpAdBars)

        youtubeLayout = headView.findViewById<View>(R.id.lyYoutube)

        youtubeLayout.setOnClickListener {
            WebviewActivity.start(requireActivity(), AppEnvironment.youtubeLink)
        }

        requireBinding.rvPageList.addHeaderView(headView)

        // The banner's auto-scroll follows this fragment's view lifecycle.
        adBarView.addBannerLifecycleObserver(viewLifecycleOwner)

        requireBinding.rvPageList.adapter = mediaAdapter

        updateResourcesVisibility()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding5 = FragmentFindBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    inner class MediaListAdapter : RecyclerView.Adapter<MediaViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): MediaViewHolder {
            val itemView = LayoutInflater.from(requireContext())
                .inflate(R.layout.itemview_media_list, parent, false)
            return MediaViewHolder(itemView)
        }

        override fun onBindViewHolder(
            holder: MediaViewHolder,
            position: Int,
        ) {
            // The !! calls are only reached when getItemCount is above zero, which needs both
            // homeInfo and its list to be non-null.
            holder.bind(homeInfo!!.mediaInfoIndexList!![position])
        }

        override fun getItemCount(): Int {
            // A missing homeInfo or list counts as zero rows.
            return (homeInfo?.mediaInfoIndexList?.size).orZero()
        }

    }

    inner class MediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val titleView = itemView.findViewById<TextView>(R.id.tvTitle)
        private val moreIcon = itemView.findViewById<ImageView>(R.id.ivMore)
        private val moreText = itemView.findViewById<TextView>(R.id.tvMore)
        private val mediaList = itemView.findViewById<MediaHorizontalListView>(R.id.rvMedias)

        /**
         * Listeners are set once in init but holders are recycled, so they read this field, which
         * bind updates, to act on the row currently shown.
         */
        private var currentItem: KannMediaInfoIndex? = null

        init {
            mediaList.setRecyclerViewScrollListener(object :
                MediaHorizontalListView.ScrollListener {
                override fun onLoadMore() {
                    currentItem?.let { data ->
                        val mediaType = data.type ?: ""

                        // Only a "ted" row, in any letter case, opens the full list when scrolled
                        // to its end; a null type becomes "" and matches nothing.
                        when (mediaType.lowercase()) {
                            "ted" -> {
                                openMore()
                            }
                        }
                    }

                }
            })
        }


        /**
         * A blank type does nothing. A "ted" row opens a fixed web page when the feature is not
         * enabled; every other type, and "ted" when enabled, opens MoreMediasActivity with the
         * type as it is stored, not lowercased.
         */
        fun openMore() {
            currentItem?.also { data ->
                val mediaType = data.type
                if (mediaType.isNullOrBlank()) {
                    return
                }
                // Enabled needs RuntimeState.enabled to be true and force-show-all to be off;
                // turning force-show-all on makes "ted" use the web page.
                val enabled =
                    RuntimeState.enabled && !AppSettings.instance.isForceShowAllResources
                when (mediaType.lowercase()) {
                    "ted" -> {
                        // 未启用时 TED 类型改为打开网页
                        if (!enabled) {
                            KanKanWebviewActivity.start(
                                requireContext(),
                                "https://video.media-app.example/talk",
                            )
                            return
                        }
                    }
                }

                MoreMediasActivity.start(mediaType)

            }
        }

        /**
         * Click listeners are reassigned on every bind; title, "more" icon and "more" text all
         * lead to openMore.
         */
        fun bind(data: KannMediaInfoIndex) {
            currentItem = data

            titleView.text = data.getTypeName() + data.getTypeSuffix()
            mediaList.updateData(data.type, data.mediaInfoList)

            // The "more" controls follow FeatureGate.isDownloadAllowed() on each bind, so a change
            // in that gate shows only after rows rebind.
            if (!FeatureGate.isDownloadAllowed()) {
                moreText.visibility = View.GONE
                moreIcon.visibility = View.GONE
            } else {
                moreText.visibility = View.VISIBLE
                moreIcon.visibility = View.VISIBLE
            }

            moreIcon.setOnClickListener {
                openMore()
            }
            moreText.setOnClickListener {
                openMore()
            }

            titleView.setOnClickListener {
                openMore()
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventAccountChanged) {
        loadHomeInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventJallarixAppConfigChanged) {
        checkForceUpdate()
        bindResourcesLink()
        bindHomeToast()
    }

    /**
     * Compares the configured minimum version with this build. For example, a minimum of 120 on
     * build 118 shows the dialog, while 118 or a null minimum does not.
     */
    fun checkForceUpdate() {
        val appConfig = AppConfigStore.config
        val androidAppConfig = appConfig?.androidAppConfig
        val forceUpdateLowestVersionInt = androidAppConfig?.forceUpdateLowestVersionInt
        // A null minimum version means no forced update. The dialog shows only when the minimum is
        // strictly greater than this build's number. A detached fragment has no screen to show it
        // on, so it skips the dialog.
        if (forceUpdateLowestVersionInt != null && forceUpdateLowestVersionInt > AppInfoUtils.getVersionNumber()) {
            val ctx = context ?: return
            // The dialog cannot be cancelled by the user; its only button opens the app market,
            // dismisses the dialog, then finishes every tracked activity.
            val builder: MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(ctx)
                .setTitle("升级提醒")
                .setMessage("您当前版本太低，需要升级才能使用，请立刻升级！")
                .setCancelable(false)
                .setOnCancelListener {
                    AppActivityTracker.instance.finishAll()
                }
                .setPositiveButton(
                    "升级"
                ) { dialog, _ ->
                    AppIntents.openAppMarket(ctx)
                    dialog.dismiss()
                    AppActivityTracker.instance.finishAll()
                }
            builder.showStyledDialog()
        }
    }

    private lateinit var youtubeLayout: View
    /**
     * Created with the fragment, so it exists before the list is set up and before any data
     * arrives.
     */
    private val mediaAdapter = MediaListAdapter()
    private lateinit var adBarView: AutoScrollAdView
    /**
     * Null until the first cache or network result arrives; while null the adapter reports no rows
     * and loadHomeInfo consults the cache.
     */
    private var homeInfo: HomeInfo? = null


    /**
     * When the main tab is visible, the native list is shown and filled. Otherwise, the list is
     * hidden and a web page is shown, and no home data is requested.
     */
    private fun updateResourcesVisibility() {
        if (FeatureGate.isTabMainVisible()) {
            requireBinding.rlResources.visibility = View.VISIBLE
            requireBinding.wvWebView.visibility = View.GONE
            loadHomeInfo()
            bindResourcesLink()
            bindHomeToast()
        } else {
            requireBinding.rlResources.visibility = View.GONE
            requireBinding.wvWebView.visibility = View.VISIBLE

            requireBinding.wvWebView.loadPage(
                "https://www.media-app.example/user_tips_no_official_resources.html",
                ""
            )
        }
    }

    private fun loadHomeInfo() {
        // The cache is only used while nothing is shown yet, so a refresh never replaces live data
        // with cached data before the request returns.
        if (homeInfo == null) {
            val homeInfoCache = ApiDataCache.getHomeInfo()
            if (homeInfoCache != null) {
                bindHomeInfo(homeInfoCache)
            }
        }

        KankanApi.getHomeInfo(object : HttpResult<HomeInfo> {
            override fun onSuccess(result: HomeInfo?) {
                // A null result clears homeInfo, which empties the list and hides the banner.
                bindHomeInfo(result)
                requireBinding.prPull.refreshComplete()
                // The forced-update check runs again after each successful load, in addition to
                // running on config-change events.
                checkForceUpdate()
            }

            override fun onFail(errorMsg: String?, e: Exception?) {
                // Failure messages that are null or blank are not shown; a detached fragment has
                // no context and skips the toast.
                if (errorMsg != null && !errorMsg.isBlank()) {
                    context?.let { ToastUtils.showToast(it, errorMsg, 1).show() }
                }
                requireBinding.prPull.refreshComplete()
            }

        })

    }

    // 更新资源链接的文本和显示状态
    private fun bindResourcesLink() {
        val appConfig = AppConfigStore.config
        val userGuideUrl = appConfig?.getString(JallarixAppConfig.channelComm, "plkUserGuideLink") ?: ""
        val textView = requireBinding.tvJallarixResourcesLink
        // The link needs both playback permission and a non-blank URL. If the text setting is
        // missing or empty, the view keeps whatever text it already has.
        if (FeatureGate.isPlaybackAllowed() && !userGuideUrl.isBlank()) {
            val userGuideText =
                AppConfigStore.config?.getString(JallarixAppConfig.channelComm, "plkUserGuideText")
            if (!userGuideText.isNullOrEmpty()) {
                textView.setText(userGuideText)
            }
            textView.visibility = View.VISIBLE
            textView.setOnClickListener {
                WebviewActivity.start(requireContext(), userGuideUrl, null, 0, true)
            }
        } else {
            textView.visibility = View.GONE
            // An empty listener replaces the old one, so a hidden link cannot still open the
            // previous URL.
            textView.setOnClickListener { }
        }
    }

    private fun bindHomeInfo(mHomeInfo: HomeInfo?) {
        this.homeInfo = mHomeInfo
        // Filters the list in place, dropping each category whose type, with null treated as "",
        // is not allowed.
        this.homeInfo?.mediaInfoIndexList?.removeIf {
            !FeatureGate.isResourceAllowed(
                it.type ?: ""
            )
        }

        val bannerList = mHomeInfo?.bannerList

        // The banner needs the "top_carousel" permission and a non-empty banner list. Otherwise it
        // becomes INVISIBLE and its data is cleared, so the space remains in the header.
        if (FeatureGate.isResourceAllowed("top_carousel") && bannerList != null && bannerList.isNotEmpty()) {
            adBarView.visibility = View.VISIBLE
            adBarView.setDatas(mHomeInfo?.bannerList?.toMutableList<Any>())
        } else {
            adBarView.visibility = View.INVISIBLE
            adBarView.setDatas(null)
        }
        youtubeLayout.visibility = if (FeatureGate.isRecordingAllowed()) View.VISIBLE else View.GONE
        // Always refreshes the whole list, since both the object and its contents may have
        // changed.
        mediaAdapter.notifyDataSetChanged()
    }


    private fun bindHomeToast() {
        // The notice appears only when VIP access is granted and both the message and the link are
        // non-empty; every other case falls through and hides it.
        if (FeatureGate.hasVipAccess()) {
            if (AppEnvironment.homeToastMsg.isNotEmpty() && AppEnvironment.homeToastLink
                    .isNotEmpty()
            ) {
                val clHomeToast = requireBinding.clHomeToast
                clHomeToast.visibility = View.VISIBLE
                requireBinding.tvMsg.text = AppEnvironment.homeToastMsg
                requireBinding.ivClose.setOnClickListener {
                    // Closing only hides the notice; the next config-change event or call to
                    // updateResourcesVisibility can show it again.
                    clHomeToast.visibility = View.GONE
                }

                clHomeToast.setOnClickListener {
                    KanKanWebviewActivity.start(
                        requireContext(),
                        AppEnvironment.homeToastLink
                    )
                }
                return
            }
        }

        val clHomeToast = requireBinding.clHomeToast
        clHomeToast.visibility = View.GONE
    }

    /**
     * Set in onCreateView and not cleared anywhere in this class.
     */
    private var binding5: FragmentFindBinding? = null

    /**
     * Throws if read before onCreateView has assigned binding5.
     */
    private val requireBinding: FragmentFindBinding
        get() = binding5!!
}

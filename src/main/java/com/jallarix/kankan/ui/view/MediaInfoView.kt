/*
 * Shows one KannMediaInfo inside the player and lets the user buy, download and export it.
 * setMediaInfo stores the media and the playing episode's index, fills the texts, shows the
 * episode grid only for series, then starts the asynchronous purchase queries and redraws the
 * download icons. Purchase and free-state answers come back through callbacks and are posted to
 * the view before they touch it. Download and export go through whenPurchased, which asks again on
 * every tap. While attached, the view listens for download events so the icons follow changes; on
 * detach it stops listening and drops the tip balloon.
 */
package com.jallarix.kankan.ui.view

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.BottomSheetTemplateDialog
import app.http.callback.DownloadManager
import app.http.callback.PointsManager
import app.http.callback.KankanApi.purchaseMedia
import app.http.callback.setDownloadIcon
import app.http.callback.showLoginIfNeeded
import app.media2.DeviceBrandHelper
import app.media2.DownloadVipDialogs
import app.utils2.AppIntents
import app.utils2.EventBusHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jallarix.common.model.EventPauseVideoBecauseCover
import com.jallarix.common.model.HttpResult
import com.jallarix.common.model.Result
import com.jallarix.kankan.logic.VipFuncManager
import com.jallarix.kankan.model.EventDownloadInfoCreated
import com.jallarix.kankan.model.EventDownloadInfoDeleted
import com.jallarix.kankan.model.EventDownloadInfoUpdated
import com.jallarix.kankan.model.EventExportEpisodeAudio
import com.jallarix.kankan.model.EventExportEpisodeAudioAndSub
import com.jallarix.kankan.model.EventExportEpisodeSubtitle
import com.jallarix.kankan.model.KannMediaInfo
import com.jallarix.kankan.model.MediaEpisode
import com.jallarix.kankan.model.PurchaseMediaResponse
import com.jallarix.kankan.ui.activity.BuyPointsActivity
import com.jallarix.logic.AccountManager
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.Balloon
import com.zalberix.R
import com.zalberix.databinding.MediaInfoViewBinding
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import player.ui.EpisodeClickListener

/**
 * 媒体信息视图: title, description, price and purchase, episode list, download and export of the
 * app's own media (KannMediaInfo) in the player. Downloading and exporting a paid title need it to
 * be bought first; exports also pass the Pro checks (7 audio, 8 subtitle).
 */
class MediaInfoView : FrameLayout {

    /**
     * Inflated in the two-argument constructor and attached to this view, so every child view is
     * reached through it.
     */
    private val binding: MediaInfoViewBinding
    private var media: KannMediaInfo? = null
    /**
     * Index into media.episodeInfos of the playing episode. currentEpisode, the grid's selection
     * and the grid's click guard all read it. A negative or too large value gives no current
     * episode, so download and share then do nothing.
     */
    private var curPlayPosition = 0
    private var episodeListener: EpisodeClickListener? = null
    /**
     * The adapter reads media and curPlayPosition from this view directly, so after either changes
     * the grid must be told with notifyDataSetChanged.
     */
    private val episodeAdapter = EpisodeAdapter()
    /**
     * Kept so that a second showTip or a detach can dismiss the balloon that is still up.
     */
    private var tipBalloon: Balloon? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = MediaInfoViewBinding.inflate(LayoutInflater.from(context), this, true)
        // Five episode numbers per row; for example 12 episodes take 3 rows.
        binding.rvEpisode.layoutManager = GridLayoutManager(context, 5)
        binding.rvEpisode.adapter = episodeAdapter
        // Lets links inside the spanned description react to taps.
        binding.tvDescription.movementMethod = LinkMovementMethod.getInstance()

        // The media carries no uploader, translation or report data, so those parts stay hidden.
        binding.rlUserInfo.visibility = View.GONE
        binding.ivPolyglot.visibility = View.GONE
        binding.ivReport.visibility = View.GONE

        binding.ivRefresh.setOnClickListener { updatePurchaseInfo() }
        binding.tvBuyMedia.setOnClickListener { buyMedia() }
        binding.ivDownload.setOnClickListener { downloadCurrentEpisode() }
        binding.ivShare.setOnClickListener { showShareSheet() }
    }

    fun setEpisodeListener(listener: EpisodeClickListener?) {
        episodeListener = listener
    }

    /**
     * Shows the media; curPlayPosition is the index of the episode that is playing.
     */
    fun setMediaInfo(media: KannMediaInfo, curPlayPosition: Int) {
        // Stored first, because the purchase callbacks, currentEpisode and the adapter all read
        // these fields.
        this.media = media
        this.curPlayPosition = curPlayPosition
        binding.tvName.text = media.getTitle()
        binding.tvDescription.text = media.getDescriptionSpanned()

        val series = media.isSeriesMedia()
        binding.tvSelectEpisode.visibility = if (series) View.VISIBLE else View.GONE
        binding.rvEpisode.visibility = if (series) View.VISIBLE else View.GONE
        // The count comes from media.episodeInfos, so the whole grid is redrawn for the new media.
        episodeAdapter.notifyDataSetChanged()
        // A negative index is not scrolled to.
        if (series && curPlayPosition >= 0) {
            binding.rvEpisode.scrollToPosition(curPlayPosition)
        }
        // Purchase state arrives later through callbacks, while the download icons are set right
        // away.
        updatePurchaseInfo()
        refreshDownloadState()
    }

    fun enable() {
        setControlsEnabled(true)
    }

    fun disable() {
        setControlsEnabled(false)
    }

    private fun setControlsEnabled(enabled: Boolean) {
        // While the player's controls are disabled (for example during a purchase prompt) the
        // actions here are disabled too.
        val alpha = if (enabled) 1f else 0.5f
        // rvEpisode is included because the grid's click handler checks rvEpisode.isEnabled, so
        // taps on episodes are ignored while disabled.
        listOf<View>(binding.tvBuyMedia, binding.ivDownload, binding.ivShare, binding.ivRefresh, binding.rvEpisode).forEach {
            it.isEnabled = enabled
            it.alpha = alpha
        }
    }

    /**
     * Points once to the export button. Shown a single time by the caller.
     */
    fun showTip() {
        // The balloon is anchored below the share button, so nothing is shown while that button is
        // hidden or not in a window.
        if (binding.ivShare.visibility != View.VISIBLE || !binding.ivShare.isAttachedToWindow) return
        // Dismisses any earlier balloon so that only one is shown.
        tipBalloon?.dismiss()
        val balloon = Balloon.Builder(context)
            .setText("点击这里可以导出音频和字幕")
            .setTextColor(context.getColor(R.color.white))
            .setBackgroundColor(context.getColor(R.color.app_blue))
            .setArrowOrientation(ArrowOrientation.TOP)
            .setPadding(8)
            .setDismissWhenTouchOutside(true)
            .setAutoDismissDuration(5000L)
            .build()
        tipBalloon = balloon
        balloon.showAlignBottom(binding.ivShare)
    }

    /**
     * getOrNull gives null instead of throwing; for example with 3 episodes and position 5 there
     * is no current episode.
     */
    private fun currentEpisode(): MediaEpisode? = media?.episodeInfos?.getOrNull(curPlayPosition)

    /**
     * Two separate queries: the tip text and whether the media is free or bought. Each answer is
     * applied through post, so the views change on the UI thread whatever thread the callback
     * comes on.
     */
    private fun updatePurchaseInfo() {
        val media = media ?: return
        media.getVideoBuyTips(curPlayPosition, object : Result<String> {
            override fun onResult(result: String) {
                post {
                    binding.tvTip.text = result ?: ""
                    binding.tvTip.visibility = if (result.isNullOrBlank()) View.GONE else View.VISIBLE
                }
            }

            override fun onError(message: String?, e: Throwable?) {
                post { binding.tvTip.visibility = View.GONE }
            }
        })
        media.isFreeOrPurchased(object : Result<Boolean> {
            override fun onResult(result: Boolean) {
                // Anything but a confirmed free or bought state shows the buy button.
                post { showBuyViews(result != true) }
            }

            override fun onError(message: String?, e: Throwable?) {
                // When the query fails, the media's own isNeedPurchase decides.
                post { showBuyViews(media.isNeedPurchase()) }
            }
        })
    }

    private fun showBuyViews(needBuy: Boolean) {
        val media = media ?: return
        val visibility = if (needBuy) View.VISIBLE else View.GONE
        binding.tvBuyMedia.visibility = visibility
        binding.tvMyPoints.visibility = visibility
        // A missing cost is shown as 0 points.
        binding.tvBuyMedia.text = "购买（${media.baleCost ?: 0}积分）"
        binding.tvMyPoints.text = "我的积分：${PointsManager.getPoints()}"
        // The validity line appears only when buying is needed and the period is positive; for
        // example buyExpire 30 shows it as valid for 30 days after buying.
        val buyExpire = media.buyExpire ?: 0
        if (needBuy && buyExpire > 0) {
            binding.tvMediaValidTime.visibility = View.VISIBLE
            binding.tvMediaValidTime.text = "购买后${buyExpire}天内有效"
        } else {
            binding.tvMediaValidTime.visibility = View.GONE
        }
    }

    private fun buyMedia() {
        val media = media ?: return
        // Without a signed-in account the login prompt is shown and nothing is bought.
        if (AccountManager.account == null) {
            showLoginIfNeeded()
            return
        }
        // A null cost counts as 0, so the points check below always passes for it.
        val cost = media.baleCost ?: 0
        // Too few points: the user is sent to buy points instead.
        if (PointsManager.getPoints() < cost) {
            AppIntents.openActivity(context, BuyPointsActivity::class.java)
            return
        }
        MaterialAlertDialogBuilder(context)
            .setTitle("购买")
            .setMessage("购买《${media.getTitle()}》需要支付${cost}积分")
            .setPositiveButton("支付") { dialog, _ ->
                dialog.dismiss()
                // A missing media id is sent as an empty string.
                purchaseMedia(media.id ?: "", object : HttpResult<PurchaseMediaResponse> {
                    override fun onSuccess(result: PurchaseMediaResponse) {
                        post {
                            Toast.makeText(context, "购买成功", Toast.LENGTH_SHORT).show()
                            // Reloads the points balance and queries the purchase state again, so
                            // the buy button hides once the purchase is seen.
                            PointsManager.fetchAccountInfo()
                            updatePurchaseInfo()
                        }
                    }

                    override fun onFail(error: String?, e: Exception?) {
                        post {
                            // The server's reason is added after a colon only when it is not
                            // blank.
                            Toast.makeText(context, "购买失败" + if (!error.isNullOrBlank()) "：$error" else "", Toast.LENGTH_LONG).show()
                        }
                    }
                })
            }
            .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Runs action only when the media is free or bought; otherwise says it must be bought.
     */
    private fun whenPurchased(action: () -> Unit) {
        // Without media nothing happens, not even the toast.
        val media = media ?: return
        media.isFreeOrPurchased(object : Result<Boolean> {
            override fun onResult(result: Boolean) {
                post {
                    // A false or missing result and a failed query give the same request to buy
                    // first.
                    if (result == true) action() else Toast.makeText(context, "请先购买", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onError(message: String?, e: Throwable?) {
                post { Toast.makeText(context, "请先购买", Toast.LENGTH_SHORT).show() }
            }
        })
    }

    private fun downloadCurrentEpisode() {
        val media = media ?: return
        // With no episode at the current index no download is requested.
        val episode = currentEpisode() ?: return
        // Sign-in, the Pro check for course episodes and the Wi-Fi rule are applied by the
        // download manager.
        whenPurchased { DownloadManager.handleDownloadRequest(episode, media, true) }
    }

    private fun showShareSheet() {
        // The episode id is taken before the asynchronous purchase check, so the exports use the
        // episode playing when the button was tapped.
        val episodeId = currentEpisode()?.id ?: return
        whenPurchased {
            val dialog = BottomSheetTemplateDialog(context)
            dialog.setTitle("分享")
            dialog.setContentLayout(R.layout.bottom_sheet_share_media)

            // Each export first asks VipFuncManager for function 7 (audio) or 8 (subtitle). When
            // allowed, it posts the export event and closes the sheet. Otherwise it shows the Pro
            // dialog for that function and leaves the sheet open.
            dialog.findViewSafely<View>(R.id.lyExportAudio)?.setOnClickListener {
                if (VipFuncManager.tryUseFunction(7)) {
                    EventBusHelper.postEvent(EventExportEpisodeAudio(episodeId))
                    dialog.dismiss()
                } else {
                    DownloadVipDialogs.showVipFunctionDialog(it.context, 7)
                }
            }
            dialog.findViewSafely<View>(R.id.lyExportSubtitle)?.setOnClickListener {
                if (VipFuncManager.tryUseFunction(8)) {
                    EventBusHelper.postEvent(EventExportEpisodeSubtitle(episodeId))
                    dialog.dismiss()
                } else {
                    DownloadVipDialogs.showVipFunctionDialog(it.context, 8)
                }
            }
            // The combined audio and subtitle export is offered only when resolveAppType is not
            // 101, and it is gated by the audio function 7.
            dialog.findViewSafely<View>(R.id.lyExportToTinglee)?.let { lyExportToTinglee ->
                if (DeviceBrandHelper.resolveAppType() != 101) {
                    lyExportToTinglee.visibility = View.VISIBLE
                    lyExportToTinglee.setOnClickListener {
                        if (VipFuncManager.tryUseFunction(7)) {
                            EventBusHelper.postEvent(EventExportEpisodeAudioAndSub(episodeId))
                            dialog.dismiss()
                        } else {
                            DownloadVipDialogs.showVipFunctionDialog(it.context, 7)
                        }
                    }
                } else {
                    lyExportToTinglee.visibility = View.GONE
                }
            }
            dialog.showDialog()
            // Posted after the sheet is shown, so the video pauses while the sheet covers it.
            EventBusHelper.postEvent(EventPauseVideoBecauseCover())
        }
    }

    private fun refreshDownloadState() {
        val episode = currentEpisode()
        // With no current episode downloadInfo is null, and it is still passed on to set the icon.
        val downloadInfo = episode?.let { DownloadManager.getDownloadInfo(it.mediaUrl.orEmpty(), it.thirdId) }
        downloadInfo.setDownloadIcon(binding.ivDownload, false)
        // Also redraws the grid, because each episode cell shows its own download icon.
        episodeAdapter.notifyDataSetChanged()
    }

    /**
     * Each download change, whether created, updated or deleted, redraws every icon on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventDownloadInfoCreated) {
        refreshDownloadState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventDownloadInfoUpdated) {
        refreshDownloadState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventDownloadInfoDeleted) {
        refreshDownloadState()
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered only while attached and paired with unregister on detach, so a detached view
        // gets no events.
        EventBusHelper.register(this)
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusHelper.unregister(this)
        // The balloon's anchor is leaving the window, so the balloon is dismissed and its
        // reference dropped.
        tipBalloon?.dismiss()
        tipBalloon = null
    }

    private inner class EpisodeAdapter : RecyclerView.Adapter<EpisodeViewHolder>() {
        /**
         * 0 when there is no media or no episode list, so the grid is then empty.
         */
        override fun getItemCount(): Int = media?.episodeInfos?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
            return EpisodeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.itemview_episode_select, parent, false))
        }

        override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
            // Called only for positions below getItemCount, which is 0 without media or list.
            holder.bind(position, media!!.episodeInfos!![position])
        }
    }

    private inner class EpisodeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.tvEpisode)
        private val downloadIcon: ImageView = itemView.findViewById(R.id.ivDownStatus)
        private val checkIcon: ImageView = itemView.findViewById(R.id.ivCheckd)

        fun bind(position: Int, episode: MediaEpisode) {
            // Episodes are numbered from 1; the playing one is shown selected.
            titleView.text = "${position + 1}"
            // The cell whose index equals curPlayPosition is marked selected.
            titleView.isSelected = position == curPlayPosition
            // The check mark is hidden in every cell.
            checkIcon.visibility = View.GONE
            // Each cell looks up its own episode's download record by media url and third id.
            DownloadManager.getDownloadInfo(episode.mediaUrl.orEmpty(), episode.thirdId).setDownloadIcon(downloadIcon, true)
            itemView.setOnClickListener {
                // Taps are ignored while the grid is disabled or when the cell is the episode
                // already playing; the listener gets the episode and its index.
                if (binding.rvEpisode.isEnabled && position != curPlayPosition) {
                    episodeListener?.onEpisodeClick(episode, position)
                }
            }
        }
    }
}

/*
 * Lists the playable streams of one YouTube video under a header and passes a tapped stream to the
 * player. onCreate reads the URL extra and reduces it with YoutubeUtil.extractVideoId, closing the
 * screen if either is blank. It then calls loadVideo, which fetches a YoutubeVideoResult
 * asynchronously. On success the result is kept in videoResult, the filtered streams become the
 * inherited items list, and the header is filled in. On failure a dialog closes the activity. Each
 * VideoViewHolder reads videoResult and videoUrlArgument when its row is tapped, so those must be
 * set first.
 */
package com.jallarix.kankan.ui.activity

import app.media2.YoutubeUtil
import app.config2.LanguageConfig
import app.translation.showStyledDialog
import app.utils2.AppIntents
import app.utils2.DateFormats
import app.utils2.TimeUtils
import ext.orFalse
import ext.orZero

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalberix.R
import com.zalberix.databinding.HeaderYoutubeVideoBinding
import com.zalberix.databinding.ItemviewYoutubeVideoBinding
import com.jallarix.common.model.HttpResult
import com.jallarix.common.ui.activity.base.BaseListActivity
import com.jallarix.kankan.StoragePaths
import com.jallarix.kankan.model.VideoUrlInfo
import com.jallarix.kankan.model.YoutubeResultVideoItem
import com.jallarix.kankan.model.YoutubeVideoResult

class YoutubeVideoActivity : BaseListActivity() {
    /**
     * Holds what extractVideoId returned, not the raw link; set in onCreate before loadVideo reads
     * it.
     */
    private var videoUrl: String? = null
    /**
     * Null until onSuccess runs, so emptyText stays blank while loading and the click handlers see
     * null fields before a result arrives.
     */
    private var videoResult: YoutubeVideoResult? = null
    /**
     * Used only as the reference passed to getSortIndex when ordering the list.
     */
    private var selectedVideo: YoutubeResultVideoItem? = null
    private val itemLayoutRes = R.layout.itemview_youtube_video
    /**
     * Inflated lazily on first use in initViews, then filled by onSuccess.
     */
    private val headerBinding by lazy {
        HeaderYoutubeVideoBinding.inflate(layoutInflater) }
    /**
     * The unparsed extra, kept so the click handler can pass it as the source of VideoUrlInfo.
     */
    private val videoUrlArgument by lazy { getIntentString(EXTRA_VIDEO_URL, null) }
    private fun loadVideo() {
        // Both callbacks call dismissLoading, so the spinner closes on either outcome.
        showLoading("")
        YoutubeUtil.loadVideo(videoUrl ?: "", object : HttpResult<YoutubeVideoResult> {
            override fun onSuccess(result: YoutubeVideoResult) {
                dismissLoading()

                videoResult = result
                val videos = result.videos
                // For a null or empty stream list, items is left unchanged but the header is still
                // filled, and emptyText then reports that no video is playable.
                if (videos?.items.isNullOrEmpty().not()) {
                    selectedVideo = result.videos?.getBestUrlVideo()
                    // Only items with a url and audio, ordered by their sort index relative to the best video
                    val items = ArrayList<Any>(result.videos?.items?.size.orZero()).apply {
                        addAll((result.videos?.items ?: emptyList())
                            .filter {
                                it.url.isNullOrBlank().not() &&
                                        it.hasAudio.orFalse()
                            }
                            .sortedBy { it.getSortIndex(this@YoutubeVideoActivity.selectedVideo) })
                    }
                    // The local val items shadows the activity property, so the qualified name is
                    // needed to assign the list.
                    this@YoutubeVideoActivity.items = items
                }

                headerBinding.root.isVisible = true

                headerBinding.tvTitle.text = result.title

                headerBinding.tvPublishTime.text = buildSpannedString {
                    append("Published: ${result.publishedTimeText}")

                    // Expiration is in seconds, so it is scaled to milliseconds for formatting;
                    // 3600 becomes 3600000. A zero or missing value skips the whole expiration
                    // segment.
                    val expiration = result.videos?.expiration.orZero()
                    if (expiration > 0) {
                        // Full-width comma separating the publish text from the green expiration
                        // text.
                        append("，")

                        val expirationText = DateFormats.formatUtcTime(
                            expiration * 1000,
                            "yyyy/MM/dd HH:mm",
                            DateFormats.defaultZone,
                            ""
                        )
                        color(getColor(R.color.app_green)) {
                            append("Expiration: $expirationText")
                        }
                    }
                }


                // Looks up the subtitle for the configured source language. With no match, a fixed
                // placeholder is shown instead of a name.
                val lan = LanguageConfig.sourceLanguage
                val subtitle = result.subtitleMap[lan]
                if (subtitle == null) {
                    headerBinding.tvSubtitleLan.text = "无"
                } else {
                    headerBinding.tvSubtitleLan.text = subtitle.getName()
                }
            }

            // A null or blank errTxt is dropped; otherwise it is appended in full-width
            // parentheses. The button also finishes the activity, so a failed load never leaves an
            // empty screen open.
            override fun onFail(errTxt: String?, e: Exception?) {
                dismissLoading()
                MaterialAlertDialogBuilder(this@YoutubeVideoActivity)
                    .setTitle("错误")
                    .setMessage(
                        "数据加载失败。${errTxt?.takeIf { it.isNullOrBlank().not() }
                            ?.let { "（$it）" } ?: ""}"
                    )
                    .setPositiveButton("好的") { dialog, which -> dialog.dismiss(); finish() }
                    .showStyledDialog()
            }
        })
    }

    override fun initViews() {
        // Hidden until a successful load so an empty header is not shown.
        headerBinding.root.isGone = true
        binding.rvList.addHeaderView(headerBinding.root)
    }

    override fun searchData(
        allDatas: List<Any>,
        searchKey: String,
    ): List<Any> {
        // The search key is ignored and every item is returned.
        return allDatas
    }

    override val emptyText: String
        get() = if (videoResult != null) {
            "没有可播放的视频"
        } else {
            ""
        }

    /**
     * There is a single row type, so the layout id doubles as the view type.
     */
    override fun getItemType(position: Int): Int {
        return itemLayoutRes
    }

    override fun createViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(itemLayoutRes, parent, false)
        return VideoViewHolder(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an extra there is nothing to load, so the activity closes before any title or
        // loading UI is set up.
        if (videoUrlArgument.isNullOrBlank()) {
            finish()
            return
        }

        // A link from which no id can be extracted also closes the screen.
        videoUrl = YoutubeUtil.extractVideoId(videoUrlArgument ?: "")
        if (videoUrl.isNullOrBlank()) {
            finish()
            return
        }

        addTitleBackButton()
        setTitle("Youtube video")

        loadVideo()
    }

    companion object {
        private val EXTRA_VIDEO_URL = "VideoUrl"
        fun start(context: Context, videoUrl: String) {
            val intent = Intent().apply {
                setClass(context, YoutubeVideoActivity::class.java)
                putExtra(EXTRA_VIDEO_URL, videoUrl)
            }
            AppIntents.startActivitySafely(context, intent)
        }
    }
    inner class VideoViewHolder(val rootView: View): ItemViewHolder(rootView) {
        val binding = ItemviewYoutubeVideoBinding.bind(rootView)
        override fun bind(data: Any, position: Int) {
            if (data is YoutubeResultVideoItem) {
                // This is the fallback value when quality is null or not numeric.
                var intQuality = 640
                try {
                    data.quality?.replace("p", "", true)?.trim()?.let {
                        // Strips a case-insensitive "p", so "360p" shows as 360p and "1080P" as
                        // 1080p. A non-numeric quality throws,
                        // is caught, and leaves the default 640.
                        intQuality = it.toInt()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                binding.tvTitle.text = "${intQuality}p  ${data.sizeText}"

                binding.tvContent.text = "${data.extension}  ${TimeUtils.formatHms(data.lengthMs.orZero())}"

                // Both branches set every alpha and the icon visibility because recycled holders
                // would otherwise keep the previous row's dimming.
                if (data.hasAudio.orFalse()) {
                    binding.ivNoAudio.isVisible = false
                    binding.ivNoAudio.alpha = 1f
                    binding.tvTitle.alpha = 1f
                    binding.tvContent.alpha = 1f
                } else {
                    binding.ivNoAudio.isVisible = true
                    binding.ivNoAudio.alpha = 0.55f
                    binding.tvTitle.alpha = 0.55f
                    binding.tvContent.alpha = 0.55f
                }

                // The recommendation badge is hidden on every row.
                binding.tvRecommend.isGone = true

                binding.root.setOnClickListener {
                    val expiration = videoResult?.videos?.expiration
                    // Converts expiration from seconds to milliseconds, giving 0 when the result
                    // or expiration is missing.
                    val expirationDuration = expiration.orZero() * 1000
                    val videoUrlInfo = VideoUrlInfo(
                        videoUrl = data.url.orEmpty(),
                        null,
                        thirdId = videoResult?.thirdId,
                        title = videoResult?.title,
                        coverUrl = videoResult?.thumbUrl,
                        subtitleUris = videoResult?.subtitleMapString,
                        description = videoResult?.description,
                        extension = data.extension,
                        source = videoUrlArgument,
                        expiration = expirationDuration,
                        fileFolderPath = StoragePaths.youtubeDir
                    ).apply {
                        // fileSize is not a constructor parameter, so it is set after
                        // construction, before the info is handed to the player.
                        fileSize = data.size
                    }
                    PlayerActivity.playUrlVideo(videoUrlInfo)
                }
            }
        }

    }
}

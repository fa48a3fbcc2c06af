/*
 * Shows a media link's title and auto-linked description with download and share buttons, and
 * keeps the download icon in step with DownloadManager. setMediaUrlInfo stores the VideoUrlInfo
 * and refreshes the icon. The download click checks whether downloading is allowed now and applies
 * a size check to Baidu netdisk links before handing the info to DownloadManager. While attached,
 * the view listens on the event bus, and download events matching the current url and thirdId
 * re-run refreshDownloadState.
 */
package com.jallarix.kankan.ui.view

import android.content.Context
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import aliyun.filelist.BaiduAuthManager
import app.dialog.BottomSheetTemplateDialog
import app.http.callback.DownloadManager
import app.http.callback.setDownloadIcon
import app.media2.DeviceBrandHelper
import app.media2.DownloadVipDialogs
import app.media2.MediaExporter
import app.utils2.AppActivityTracker
import app.utils2.ColorResolver
import app.utils2.EventBusHelper
import com.zalberix.R
import com.zalberix.databinding.MediaUrlInfoViewBinding
import com.jallarix.common.model.EventPauseVideoBecauseCover
import com.jallarix.kankan.logic.VipFuncManager
import com.jallarix.kankan.model.EventDownloadInfoCreated
import com.jallarix.kankan.model.EventDownloadInfoDeleted
import com.jallarix.kankan.model.EventDownloadInfoUpdated
import com.jallarix.kankan.model.EventExportVideoUrlSubtitle
import com.jallarix.kankan.model.VideoUrlInfo
import ext.orZero
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 媒体链接信息视图
 */
class MediaUrlInfoView : FrameLayout {
    /** 视频文件信息 */
    private var videoUrlInfo: VideoUrlInfo? = null
    /**
     * Assigned first in the constructor, before any listener or refresh reads it.
     */
    private lateinit var binding: MediaUrlInfoViewBinding

    /**
     * This two-argument constructor is the only one, so the view must be created with an
     * AttributeSet.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = MediaUrlInfoViewBinding.inflate(LayoutInflater.from(context), this, true)

        binding.ivDownload.setOnClickListener {
            val downloadManager = DownloadManager
            // When downloading is not allowed now, only the Wi-Fi-only warning appears and the
            // click ends.
            if (!downloadManager.canDownloadNow()) {
                DownloadVipDialogs.showWifiOnlyWarning(context)
                return@setOnClickListener
            }

            // 检查百度网盘非 VIP 限制
            val info = videoUrlInfo
            // Before setMediaUrlInfo has been called, the click does nothing.
            if (info == null) return@setOnClickListener

            val videoUrlInfo = videoUrlInfo
            if (videoUrlInfo != null && videoUrlInfo.isBaiduNetdisk) {
                val videoUrl = videoUrlInfo.videoUrl
                // The size check only covers Baidu netdisk urls containing "isMyToken=true"; every
                // other case falls through to the direct request at the end.
                if (videoUrl != null && videoUrl.contains("isMyToken=true")) {
                    val authInfo = BaiduAuthManager.getValidAuthInfo()
                    // Treated as 0 when there is no valid auth info or it has no vipType.
                    val vipType = authInfo?.vipType.orZero()
                    // The limit is 200 × 1024 × 1024 = 209,715,200 bytes. For example, a 300 MB
                    // file with vipType 1 shows the warning, while a missing fileSize counts as 0
                    // and passes.
                    if (vipType < 2 && (videoUrlInfo.fileSize.orZero() > 200L * 1024 * 1024)) {
                        // Here the download request is passed as the dialog's callback instead of
                        // being made directly.
                        DownloadVipDialogs.showSlowDownloadWarning(context) {
                            DownloadManager.handleDownloadRequest(info, null, true)
                        }
                        return@setOnClickListener
                    }
                }
            }

            downloadManager.handleDownloadRequest(info, null, true)
        }

        binding.ivShare.setOnClickListener { showShareSheet() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventDownloadInfoCreated) {
        // A null url is matched as an empty string, and events for other resources are ignored.
        if (event.isResourceMatch(videoUrlInfo?.videoUrl.orEmpty(), videoUrlInfo?.thirdId)) {
            refreshDownloadState()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventDownloadInfoUpdated) {
        if (event.isResourceMatch(videoUrlInfo?.videoUrl.orEmpty(), videoUrlInfo?.thirdId)) {
            refreshDownloadState()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventDownloadInfoDeleted) {
        if (event.isResourceMatch(videoUrlInfo?.videoUrl.orEmpty(), videoUrlInfo?.thirdId)) {
            refreshDownloadState()
        }
    }


    /**
     * Each call builds and shows a new sheet.
     */
    fun showShareSheet() {
        val context = context
        val dialog = BottomSheetTemplateDialog(context)
        dialog.setTitle("分享")
        dialog.setContentLayout(R.layout.bottom_sheet_share_media)

        // 导出音频
        val lyExportAudio = dialog.findViewSafely<View>(R.id.lyExportAudio)
        if (lyExportAudio != null) {
            // The url is captured when the sheet is built, but thirdId is read at tap time.
            val url = videoUrlInfo?.videoUrl
            lyExportAudio.setOnClickListener {
                val activity = AppActivityTracker.getTopActivity()
                // With no top activity, the tap does nothing and the sheet stays open.
                if (activity != null) {
                    MediaExporter.exportDownloadedAudioWithCallback(activity, url, videoUrlInfo?.thirdId, null)
                    dialog.dismiss()
                }
            }
        }

        // 导出字幕
        val lyExportSubtitle = dialog.findViewSafely<View>(R.id.lyExportSubtitle)
        lyExportSubtitle?.setOnClickListener {
            // When the function check for 8 fails, the VIP dialog for the same id is shown and the
            // sheet stays open.
            if (VipFuncManager.tryUseFunction(8)) {
                videoUrlInfo?.videoUrl?.let { videoUrl ->
                    if (!videoUrl.isBlank()) {
                        // The export is requested through an event. A null or blank url posts
                        // nothing, but the sheet is still dismissed.
                        EventBusHelper.postEvent(EventExportVideoUrlSubtitle(videoUrl))
                    }
                }
                dialog.dismiss()
            } else {
                DownloadVipDialogs.showVipFunctionDialog(it.context, 8)
            }
        }

        val lyExportToTinglee = dialog.findViewSafely<View>(R.id.lyExportToTinglee)
        if (lyExportToTinglee != null) {
            // The entry is shown unless resolveAppType returns 101.
            if (DeviceBrandHelper.resolveAppType() != 101) {
                lyExportToTinglee.visibility = View.VISIBLE
                lyExportToTinglee.setOnClickListener {
                    val context = it.context
                    // When Tinglee is not ready, the sheet closes without exporting.
                    if (!MediaExporter.isTingleeReady(context)) {
                        dialog.dismiss()
                        return@setOnClickListener
                    }
                    val activity = AppActivityTracker.getTopMvpActivity()
                    // With no top MVP activity, the tap does nothing and the sheet stays open.
                    if (activity != null) {
                        val videoUrl = videoUrlInfo?.videoUrl
                        if (videoUrl != null && !videoUrl.isBlank()) {
                            MediaExporter.exportDownloadedAudio(activity, videoUrl, videoUrlInfo?.thirdId)
                        }
                        dialog.dismiss()
                    }
                }
            } else {
                // 应用类型为 101 时隐藏该入口
                lyExportToTinglee.visibility = View.GONE
            }
        }

        dialog.showDialog()
        // A pause event is posted every time the sheet is shown.
        EventBusHelper.postEvent(EventPauseVideoBecauseCover())
    }

    /**
     * 刷新下载状态
     */
    fun refreshDownloadState() {
        val mediaDownloadInfo = videoUrlInfo
        if (mediaDownloadInfo != null) {
            val downloadManager = DownloadManager
            // The lookup uses the url (empty when null) plus thirdId, and the icon reflects
            // whatever state is returned.
            val downloadInfo = downloadManager.getDownloadInfo(mediaDownloadInfo.videoUrl.orEmpty(), mediaDownloadInfo.thirdId)
            downloadInfo.setDownloadIcon(binding.ivDownload, false)
        } else {
            // With no media info, the plain download icon is shown with a white tint.
            binding.ivDownload.setImageResource(R.mipmap.ic_download)
            binding.ivDownload.imageTintList = ColorResolver.getColorStateList2(context, R.color.white)
        }
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is paired with the unregister in onDetachedFromWindow, so events only
        // arrive while attached.
        EventBusHelper.register(this)
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusHelper.unregister(this)
    }

    /**
     * 设置媒体下载信息
     * @param mediaInfo 媒体下载信息
     */
    fun setMediaUrlInfo(mediaInfo: VideoUrlInfo) {
        // The info is stored before refreshDownloadState runs so that the refresh reads the new
        // info.
        videoUrlInfo = mediaInfo
        // A null or blank title hides both the name and the divider.
        if (mediaInfo.title.isNullOrBlank()) {
            binding.tvName.visibility = View.GONE
            binding.divider.visibility = View.GONE
        } else {
            binding.tvName.visibility = View.VISIBLE
            binding.divider.visibility = View.VISIBLE
            binding.tvName.text = mediaInfo.title
        }
        // The mask must be set before the text, because a TextView applies autoLink when its text
        // is set.
        binding.tvDescription.autoLinkMask = Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS or Linkify.MAP_ADDRESSES
        binding.tvDescription.text = mediaInfo.description
        refreshDownloadState()
    }
}

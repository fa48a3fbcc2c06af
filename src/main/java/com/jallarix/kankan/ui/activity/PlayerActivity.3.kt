package com.jallarix.kankan.ui.activity

import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import aliyun.filelist.BaiduAuthManager
import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.R
import com.zalberix.databinding.ActivityPlayerBinding
import com.jallarix.common.model.EventActivityClicked
import com.jallarix.common.model.LineVisible
import com.jallarix.common.ui.view.VerticalChoiceButtonView
import com.jallarix.kankan.StoragePaths
import com.jallarix.kankan.model.IVideoView
import com.jallarix.kankan.model.KannMediaInfo
import com.jallarix.kankan.model.MediaEpisode
import com.jallarix.kankan.model.MediaPlayInfo
import com.jallarix.kankan.model.RecentlyWatchRecord
import com.jallarix.kankan.model.VideoLocalFileInfo
import com.jallarix.kankan.model.VideoUrlInfo
import com.jallarix.kankan.service.PlayerService
import util.NumberUtils
import app.database.RecentlyWatchStore
import app.translation.SubtitlePlayer
import app.utils2.AppLogger
import app.utils2.BitmapUtils
import app.utils2.EventBusHelper
import app.util2.FileUtils.INSTANCE as FileUtils2

class PlayerActivity : BaseActivity() {

    companion object

    private lateinit var binding: ActivityPlayerBinding

    private var localFileInfo: VideoLocalFileInfo? = null

    private var coverMode = 0

    private var mediaPlayInfo: MediaPlayInfo? = null

    private var kannMediaInfo: KannMediaInfo? = null

    private var mediaEpisode: MediaEpisode? = null

    private var episodeIndex = 0

    private var videoUrlInfo: VideoUrlInfo? = null

    private var videoView: IVideoView? = null

    private var coverBitmap: Bitmap? = null

    private var frameIndex: Int = 0

    private var loopCount = 0

    private var lastCheckTime = 0L

    /**
     * Replaces the cover only when the record has none or coverMode is 0, and only from a captured
     * frame that is not low contrast.
     */
    private fun saveCoverForRecord(record: RecentlyWatchRecord) {
        val oldCover = record.videoCover
        val shouldUpdateCover = oldCover.isNullOrBlank()
                || coverMode == 0
        if (shouldUpdateCover && coverBitmap != null) {
            val bitmap = coverBitmap!!
            if (BitmapUtils.isLowContrast(bitmap)) {
                return
            }
            // 缩小尺寸
            val maxSide = 800
            val scaledBitmap = BitmapUtils.scaleToMaxSize(coverBitmap, maxSide)
            // Spaces are stripped and a timestamp is appended, so each save gets a new path and
            // deleting the old file cannot remove the new one.
            val fileName = record.mediaTitle.replace(" ", "")
                .plus("_" + System.currentTimeMillis() + ".jpg")
            val path = StoragePaths.getFilePath(fileName)
            if (BitmapUtils.saveBitmap(scaledBitmap!!, path, Bitmap.CompressFormat.JPEG)) {
                val oldPath = record.videoCover
                record.videoCover = path
                RecentlyWatchStore.update(record)
                // The old cover file is deleted only after the new image is saved and the record
                // points at it.
                if (!oldPath.isNullOrBlank()) {
                    FileUtils2.deletePath(oldPath)
                }
            }
        }
    }

    private var playerBinder: PlayerService.PlayerBinder? = null

    private var isServiceBound = false

    private val playbackController by lazy { SubtitlePlayer(this) }

    private var savedPosition = 0L

    private fun resetPlaybackState() {
        updateLayout(animate = false)
        updateLayoutSize()
    }

    private var durationMs = 0L

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev ?: return super.dispatchTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                durationMs = System.currentTimeMillis()
            }

            MotionEvent.ACTION_UP -> {
                // A press released before the long-press timeout counts as a click. The event is
                // still dispatched normally.
                if ((System.currentTimeMillis() - durationMs) < ViewConfiguration.getLongPressTimeout()) {
                    EventBusHelper.postEvent(EventActivityClicked())
                }
            }

            else -> {}
        }
        return super.dispatchTouchEvent(ev)
    }

    fun setControlLineVisible(@LineVisible lineVisible: Int) {
        binding.videoCtrlView.setLineVisible(lineVisible)
    }

    fun getFileBaseName(): String {
        // Uses the English title with spaces and dots turned into underscores plus the episode
        // index, for example "My Show 2.0" at episode 3 gives "My_Show_2_0_3" before name
        // cleaning. A present media info with no title still yields "_3" rather than falling back.
        return kannMediaInfo?.let {
            it.getTitle("en")?.replace(" ", "_")
                ?.replace(".", "_").orEmpty()
                .let { name -> FileUtils2.sanitizeFileName(name) + "_" + episodeIndex }
        } ?: mediaPlayInfo?.getName()?.replace(" ", "_")?.replace(".", "_")
            .orEmpty()
            .let { FileUtils2.sanitizeFileName(it) }
    }

    fun forceChangeVideoView(@VideoPlayerType videoViewType: Int) {
        AppLogger.debug("PlayerActivity changeVideoViewForce videoViewType=$videoViewType")
        val oldVideoView = videoView
        videoView = createVideoView(videoViewType)
        binding.videoCtrlView.setVideoView(videoView as View)
        playbackController.setPlayer(videoView!!)
        videoView?.setMediaRequestHeaders(mediaPlayInfo?.getVideoRequestHeaders())
        // An empty path is passed when no playable URI is available.
        videoView?.let { it.setMediaPath(mediaPlayInfo?.getVideoPlayUriFirstDownloaded(it) ?: "") }
        // Carries the playback status over from the view being replaced.
        videoView?.initVideoPlayerStatus(oldVideoView?.getVideoPlayerStatus())
        videoView?.startPlay()
        applyVolumeAmplification()
        // The old view is destroyed last, after its status has been copied into the new view.
        oldVideoView?.onLifecycleDestroy()
    }

    fun checkBaiduVipUpgrade() {
        if (videoUrlInfo?.isBaiduNetdisk() == true) {
            // The prompt applies only to URLs carrying the isMyToken=true flag.
            val isMyToken = videoUrlInfo?.getVideoUrl()?.contains("isMyToken=true") ?: false
            if (isMyToken) {
                BaiduAuthManager.getValidAuthInfo()?.let { authInfo ->
                    val vipType = NumberUtils.toInteger(authInfo.getVipType())
                    if (vipType < 2) {
                        VerticalChoiceButtonView(this)
                            .setTitle("提醒").setMessage1("非百度网盘超级会员，正在龟速加载文件，升级网盘超级会员后可享高速播放/下载。")
                            .addButton("升级网盘超级会员", R.color.app_light_yellow) {
                                onUpgradeBaiduVipClicked(this)
                            }.addButton("知道了", R.color.app_light_blue) {
                                onBaiduVipTipConfirmed()
                            }.createDialog()
                    }
                }
            }
        }
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class VideoPlayerType {

        companion object {

            const val Unknown = -1

            const val Exo = 0

            const val Vlc = 1

        }

    }

    fun clearPendingReset() {
        // The flag makes repeated calls disable the controls only once.
        if (controlsShown) {
            controlsShown = false
            binding.videoCtrlView.disableControlViews()
        }
    }

    private var controlsShown = false

    private var pendingCount: Int = 0

}

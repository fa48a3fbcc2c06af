package com.jallarix.kankan.ui.activity

import app.http.callback.showAutoDismissDialog
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.SeekBar
import android.widget.TextView
import com.solratra.common.ui.activity.base.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalberix.R
import com.zalberix.databinding.ActivityPlayerBinding
import com.zalberix.databinding.VideoCtrlViewBinding
import com.jallarix.common.model.EventPauseVideoBecauseCover
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.kankan.model.TimeRange
import com.jallarix.common.model.VideoAutoSegmentInfo
import com.jallarix.common.ui.activity.subtitle.SubTitleNoteListActivity
import com.jallarix.common.ui.view.VerticalChoiceButtonView
import com.jallarix.kankan.MyApplication
import com.jallarix.kankan.logic.VipFuncManager
import com.jallarix.kankan.model.AbRepeatHistory
import com.jallarix.kankan.model.IVideoView
import com.jallarix.kankan.model.KannMediaInfo
import com.jallarix.kankan.model.MediaEpisode
import com.jallarix.kankan.model.MediaPlayInfo
import com.jallarix.kankan.model.VideoLocalFileInfo
import com.jallarix.kankan.model.VideoUrlInfo
import com.jallarix.kankan.service.PlayerService
import com.jallarix.kankan.ui.view.PlayerControl
import com.jallarix.logic.AccountManager
import app.config.AppEnvironment
import app.dialog.AutoSegmentDialog
import app.dialog.PlayerMoreDialog
import app.utils2.EventBusHelper
import ext.orDefault
import ext.orZero
import app.media.JsonUtil
import app.translation.showStyledDialog
import app.database.AbRepeatHistoryStore
import util.StringUtils
import app.media2.DownloadVipDialogs
import app.dict.lookup.WordListDialog

class PlayerActivity : BaseActivity() {

    companion object

    private lateinit var binding: ActivityPlayerBinding

    private lateinit var ctrlViewBinding: VideoCtrlViewBinding

    private var mediaPlayInfo: MediaPlayInfo? = null

    private var localFileInfo: VideoLocalFileInfo? = null
    private var videoUrlInfo: VideoUrlInfo? = null

    //媒体类型: 0 本地文件, 1 剧集, 2 网络视频
    private var coverMode: Int = 0

    private var kannMediaInfo: KannMediaInfo? = null
    private var mediaEpisode: MediaEpisode? = null
    private var currentPath: String? = null
    private var autoPlay = true

    private var videoView: IVideoView? = null
    private var episodeIndex = 0

    private var binder: PlayerService.PlayerBinder? = null

    private var lastSavePlayTime: Long = 0

    private var isPlaying = false

    private var retryPlayValue: Int = 0

    private var lastCheckTime: Long = 0
    private var isRetrying = false
    private var loadingFlag = false

    private var durationMs: Long = 0

    private var highlightEnabled = false

    private var frameIndex = 0
    private var preparedFlag = false

    private var savedPosition: Long = 0

    private var savedPlayingFlag: Boolean = false
    private var downloadFlag = false
    private var controlsShown: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding = ActivityPlayerBinding.inflate(layoutInflater)
        ctrlViewBinding = VideoCtrlViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // An unknown MediaType reaches the else branch and finishes before any controls are wired
        // up.
        coverMode = intent.getIntExtra("MediaType", 0)
        when (coverMode) {
            0 -> {
                val localFileVideo = getIntentString("LocalFileVideo", null)
                if (localFileVideo != null && !StringUtils.isBlank(localFileVideo)) {
                    this.localFileInfo = JsonUtil.fromJson(
                        localFileVideo,
                        VideoLocalFileInfo::class.java
                    )
                }
                // Finish and return here, so the callback and updateControls below never run
                // without play info.
                if (this.localFileInfo == null) {
                    finish()
                    return
                }
                mediaPlayInfo = MediaPlayInfo.newLocalFilePlayInfo(
                    localFileInfo!!.videoFilePath,
                    localFileInfo!!.subtitleFilePath
                )
            }

            2 -> {
                val urlVideo = getIntentString("UrlVideo", null)
                if (urlVideo != null && !StringUtils.isBlank(urlVideo)) {
                    videoUrlInfo = JsonUtil.fromJson(urlVideo, VideoUrlInfo::class.java)
                }
                if (videoUrlInfo == null) {
                    finish()
                    return
                }
                mediaPlayInfo = MediaPlayInfo.newNetUrlPlayInfo(videoUrlInfo!!)
            }

            1 -> {
                episodeIndex = intent.getIntExtra("CurrentPlayPosition", 0)
                val serial = intent.getSerializableExtra("MediaInfo") as KannMediaInfo?
                if (serial != null) {
                    // A missing or empty episode list counts as zero episodes, which makes a
                    // too-large index become -1. The index is only ever lowered here: with 5
                    // episodes, an index of 7 becomes 4.
                    val count = serial.episodeIDs?.size.orZero()
                    if (episodeIndex >= count) {
                        episodeIndex = count - 1
                    }
                }
                kannMediaInfo = serial
                mediaEpisode = intent.getSerializableExtra("MediaEpisode") as MediaEpisode?
                currentPath = intent.getStringExtra("episodeTitle")
                // Type 1 carries on when either the media info or the episode is present. In this
                // branch mediaPlayInfo is left unset.
                if (kannMediaInfo == null && mediaEpisode == null) {
                    finish()
                    return
                }
                // The "CheckCopyright" extra drives autoPlay and defaults to true when absent.
                autoPlay = this@PlayerActivity.getIntentBoolean("CheckCopyright", true)
            }

            else -> {
                finish()
                return
            }
        }
        binding.videoCtrlView.setCtrlCallback(object : PlayerControl {
            override fun selectTrack(position: Int) {
                // Switching track only has an effect in segmented mode. The segment info is
                // replaced by a copy with the new index, then playback restarts as a fresh start
                // rather than a retry.
                val virtualVideoInfo = this@PlayerActivity.playbackControllerOf.segmentInfo
                if (virtualVideoInfo != null) {
                    this@PlayerActivity.playbackControllerOf.segmentInfo =
                        virtualVideoInfo.copy(index = position)
                    if (mediaPlayInfo != null) {
                        startPlay(isRetry = false)
                    }
                }
            }

            override fun onPlayerReady() {
                val originSubtitles =
                    this@PlayerActivity.playbackControllerOf.getOriginSubtitles()
                if (originSubtitles.isNotEmpty())
                    WordListDialog(
                        activityOf,
                        originSubtitles,
                        "全部",
                        mediaPlayInfo?.name
                    ).show()
            }

            override fun showSubtitle(subtitle: SubTitleFrame) {
                this@PlayerActivity.playbackControllerOf.playSubtitle(
                    subtitle,
                    isByUser = true,
                    keepSegment = true
                )
            }

            override fun showEpisode(data: MediaEpisode, position: Int) {
                playEpisode(data, position)
            }

            override fun pausePlayback() {
                // With segments active, the user gets a choice to exit, re-pick or cancel. Without
                // segments, the segment picker opens directly, seeded with the current (null)
                // segment info.
                if (this@PlayerActivity.playbackControllerOf.segmentInfo != null) {
                    VerticalChoiceButtonView(this@PlayerActivity).apply {
                        setTitle("分段播放")
                        addButton("退出分段播放模式", R.color.app_yellow) {
                            this@PlayerActivity.playbackControllerOf.segmentInfo = null
                        }
                        addButton("重新选择/编辑分段", R.color.app_yellow) {
                            val dialog = AutoSegmentDialog(
                                this@PlayerActivity,
                                this@PlayerActivity.playbackControllerOf.getOriginSubtitles(),
                                this@PlayerActivity.playbackControllerOf.segmentInfo
                            )
                            // A picked segment replaces the controller's segment info wholesale.
                            dialog.setListener(object : AutoSegmentDialog.Listener {
                                override fun sendSegmentInfo(info: VideoAutoSegmentInfo) {
                                    this@PlayerActivity.playbackControllerOf.segmentInfo = info
                                }
                            })
                            dialog.show()
                        }
                        addButton("取消", R.color.app_blue) {
                        }
                    }.createDialog()
                } else {
                    val dialog = AutoSegmentDialog(
                        this@PlayerActivity,
                        this@PlayerActivity.playbackControllerOf.getOriginSubtitles(),
                        this@PlayerActivity.playbackControllerOf.segmentInfo
                    )
                    dialog.setListener(object : AutoSegmentDialog.Listener {
                        override fun sendSegmentInfo(info: VideoAutoSegmentInfo) {
                            this@PlayerActivity.playbackControllerOf.segmentInfo = info
                        }
                    })
                    dialog.show()
                }
            }

            override fun resumePlayback() {
                this@PlayerActivity.playbackControllerOf.seekPreviousSubtitle()
            }

            override fun playNext() {
                toggleRepeatMode()
            }

            override fun playPrevious() {
                this@PlayerActivity.playbackControllerOf.seekNextSubtitle()
            }

            override fun getPlaybackSpeed(): Float {
                return videoView?.speed.orDefault(1.0f)
            }

            override fun onSpeechModeStatusSelected(speechModeStatus: Int): Boolean {
                return this@PlayerActivity.playbackControllerOf.updateSpeechModeStatus(speechModeStatus)
            }

            override fun getSubtitleFrames(): List<SubTitleFrame>? {
                return this@PlayerActivity.playbackControllerOf.getPlaySubtitles()
            }

            override fun changeSpeed(speed: Float) {
                videoView?.speed = speed
                this@PlayerActivity.playbackControllerOf.setPlaySpeed(speed)
            }

            override fun toggleFullscreen() {
                // Any orientation other than portrait, including undefined, flips to portrait.
                // Only portrait flips to landscape.
                if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                } else {
                    requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
            }

            override fun setSpeed(speed: Float) {
                videoView?.speed = speed
            }

            override fun seekTo(position: Int) {
                // Seeks are ignored until a positive duration is known, and also when the position
                // is at or past that duration.
                if (videoView != null && videoView?.mediaDuration.orZero() > 0L &&
                    position.toLong() < videoView?.mediaDuration.orZero()
                ) {
                    this@PlayerActivity.playbackControllerOf.seekTo(position.toLong(), true)
                }
            }

            override fun showControls() {
                finish()
            }

            override fun hideControls() {
                onControlsHidden()
            }

            override fun onPlayCompleted() {
                this@PlayerActivity.playbackControllerOf.seekPreviousSubtitle()
            }

            override fun changeAbRepeatMode(timeRange: TimeRange?, isFromHistory: Boolean) {
                // A null range is still passed through to the controller.
                this@PlayerActivity.playbackControllerOf.setSubtitleRange(timeRange)
                // Only ranges chosen by the user are stored. A range replayed from history is
                // applied but not saved again.
                if (timeRange != null && !isFromHistory && mediaPlayInfo != null) {
                    mediaPlayInfo?.apply {
                        val history =
                            AbRepeatHistory(
                                videoUniqueIdentifier,
                                timeRange.startTime,
                                timeRange.endTime,
                                null
                            )
                        // The thumbnail is refreshed only when the store returns a positive row
                        // id.
                        if (AbRepeatHistoryStore.save(history) > 0L) {
                            // 保存成功后更新缩略图
                            history.loadAndUpdateVideoThumb(
                                this,
                                3
                            )
                        }
                    }
                }
            }

            override fun refreshPlayerUi() {
                // The speed dialog is skipped when there is no video view or the speed is locked.
                if (this@PlayerActivity.videoView != null && !this@PlayerActivity.playbackControllerOf.isSpeedLocked()) {
                    val account = AccountManager.INSTANCE.account
                    // For this one account, no dialog is shown: the speed just toggles between 1.0
                    // and 0.6.
                    if (account?.email == "tester@mail.example") {
                        videoView?.speed = if (videoView?.speed.orDefault(1f) == 1f
                        ) 0.6f else 1f
                        return
                    }
                    val minSpeed = AppEnvironment.minSpeed
                    // The seek bar works in tenths of a unit of speed. For example, a range of 0.5
                    // to 2.0 gives progress 5 to 20.
                    val speedMin =
                        (minSpeed * 10).toInt()
                    val maxSpeed = AppEnvironment.maxSpeed
                    val speedMax =
                        (10 * maxSpeed).toInt()
                    if (this@PlayerActivity.playbackControllerOf == null) {
                        return
                    }
                    val playSpeed = this@PlayerActivity.videoView?.speed.orDefault(1.0f)
                    val view = this@PlayerActivity.layoutInflater
                        .inflate(R.layout.dialog_play_speed, null, false)
                    val tvSpeed = view.findViewById<TextView>(R.id.tvSpeed)
                    tvSpeed.text = playSpeed.toString()
                    val sbSpeed = view.findViewById<SeekBar>(R.id.sbSpeed)
                    sbSpeed.setMin(speedMin)
                    sbSpeed.setMax(speedMax)
                    // The current speed is mapped into the bar's range. Anything above the maximum
                    // shows as the maximum, and anything below the minimum shows as the minimum.
                    sbSpeed.setProgress(clampProgress(speedMax, speedMin, playSpeed))
                    sbSpeed.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(
                            seekBar: SeekBar, progress: Int,
                            fromUser: Boolean
                        ) {
                            // Dragging only updates the label. Only the slow and fast buttons
                            // write a new speed to the player.
                            tvSpeed.text = progressToSpeed(progress).toString()
                        }

                        override fun onStartTrackingTouch(seekBar: SeekBar) {
                            // 开始拖动不用处理
                        }

                        override fun onStopTrackingTouch(seekBar: SeekBar) {
                            // 停止拖动不用处理
                        }
                    })
                    view.findViewById<View>(R.id.btnSlow).setOnClickListener {
                        // This stops one step above the minimum, so progress never goes below
                        // minSpeed × 10.
                        if (sbSpeed.progress > minSpeed * 10) {
                            sbSpeed.progress -= 1
                            val ctrl =
                                this@PlayerActivity.videoView
                            ctrl?.speed =
                                progressToSpeed(sbSpeed.progress)
                        }
                    }
                    view.findViewById<View>(R.id.btnFast)
                        .setOnClickListener {
                            // Likewise, progress never goes above maxSpeed × 10.
                            if (sbSpeed.progress < maxSpeed * 10) {
                                sbSpeed.progress += 1
                                val ctrl =
                                    this@PlayerActivity.videoView
                                ctrl?.speed =
                                    progressToSpeed(sbSpeed.progress)
                            }
                        }
                    MaterialAlertDialogBuilder(this@PlayerActivity.activityOf)
                        .setTitle("语速调整")
                        .setView(view).setPositiveButton(
                            "确定"
                        ) { dialogInterface, i -> dialogInterface.dismiss() }
                        .setOnDismissListener { dialogInterface ->
                            val playSpeedH =
                                this@PlayerActivity.videoView?.speed
                            // The VIP check runs only when the dialog closes, so a slow speed set
                            // with the buttons plays until then. Speeds of 0.9 and below count as
                            // slow.
                            if (playSpeedH != null && playSpeedH <= 0.9f) {
                                //低速播放需要VIP功能
                                val res = VipFuncManager.tryUseFunction(3)
                                if (!res) {
                                    //不能使用时恢复原速并提示
                                    val player =
                                        this@PlayerActivity.videoView
                                    player?.speed = 1f
                                    DownloadVipDialogs.showVipFunctionDialog(
                                        this@PlayerActivity,
                                        3
                                    )
                                }
                            }
                        }
                        .showStyledDialog()
                }
            }

            // 将语速换算成进度, 并限制在[min, max]之间
            private fun clampProgress(max: Int, min: Int, speed: Float): Int {
                // A speed above the maximum keeps the starting value, max. Truncation means a
                // speed of 1.25 gives progress 12.
                var result = max
                val progress = (speed * 10).toInt()
                if (progress <= max) {
                    result = if (progress < min) min else progress
                }
                return result
            }

            private fun progressToSpeed(progress: Int): Float {
                // Progress 12 gives speed 1.2.
                return progress / 10.0f
            }

            override fun onPlayerError() {
                this@PlayerActivity.videoView?.let {
                    val videoTitle = binding.videoCtrlView.getCurrentTitle()
                    // Missing sources are passed on as empty strings rather than null.
                    val videoUri = mediaPlayInfo?.videoUri ?: ""
                    val originSrtUri =
                        playbackControllerOf.getSubtitleSource() ?: ""
                    val originSubtitles =
                        playbackControllerOf.getOriginSubtitles()
                    val audioTracks = it.getAllAudioTrackInfos()
                    val currentAudioTrack = it.selectedAudioTrackInfo
                    val currentIndex = this@PlayerActivity.currentTrackIndex()
                    PlayerMoreDialog(
                        this@PlayerActivity,
                        videoTitle,
                        videoUri,
                        originSrtUri,
                        originSubtitles,
                        audioTracks,
                        currentAudioTrack,
                        currentIndex
                    ).show()
                    // A pause is requested through the event bus after the dialog opens.
                    EventBusHelper.postEvent(EventPauseVideoBecauseCover())
                }
            }

            override fun showTitle(title: String?) {
                var videoTitle: String? = null
                val originSrtUri =
                    playbackControllerOf.getSubtitleSource()
                // Without a subtitle source, a prompt is shown instead of opening the note list.
                if (originSrtUri == null || StringUtils.isBlank(originSrtUri)) {
                    this@PlayerActivity.showPlaybackPrompt(true)
                    return
                }
                videoTitle = mediaPlayInfo?.name
                SubTitleNoteListActivity.start(
                    this@PlayerActivity.activityOf,
                    originSrtUri,
                    null,
                    videoTitle,
                    mediaPlayInfo?.iconUrl,
                    0,
                    true,
                    if (playbackControllerOf.getCurrentShowSubtitle() >= 0) playbackControllerOf.getCurrentShowSubtitle() else 0,
                    null,
                    mediaPlayInfo?.getVideoPlayUriFirstDownloaded()
                )
            }

            override fun clearSubtitle() {
                this@PlayerActivity.playbackControllerOf.seekNextSubtitle()
            }

            override fun openSubtitleEditor() {
                // Without original subtitles, every subtitle action falls back to the same prompt.
                if (this@PlayerActivity.playbackControllerOf.hasOriginSubtitles()) {
                    this@PlayerActivity.playbackControllerOf.toggleSkipSpace()
                } else {
                    this@PlayerActivity.showPlaybackPrompt(true)
                }
            }

            // This flag makes the single-language reminder appear at most once per callback
            // instance, which is once per activity creation.
            private var onlyInfoDialog = false

            override fun hideSubtitle() {
                if (this@PlayerActivity.playbackControllerOf.hasOriginSubtitles()) {
                    val advancedFlag =
                        VipFuncManager.tryUseFunction(2)
                    this@PlayerActivity.playbackControllerOf.applySpeechMode(advancedFlag)
                    if (!this@PlayerActivity.playbackControllerOf
                            .isSpeechMode()
                    ) {
                        if (!onlyInfoDialog) {
                            onlyInfoDialog = true
                            // The reminder closes by itself after 5000 ms.
                            MaterialAlertDialogBuilder(this@PlayerActivity)
                                    .setTitle("提醒").setMessage(
                                        "当前字幕只包含一种语言，仅支持“显示”和“隐藏”之间切换"
                                    ).setPositiveButton(
                                        "Got it!"
                                    ) { dialogInterface, i -> dialogInterface.dismiss() }.showAutoDismissDialog(
                                (5 * 1000).toLong()
                            )
                        }
                    }
                } else {
                    this@PlayerActivity.showPlaybackPrompt(true)
                }
            }

            override fun showSubtitleSettings() {
                if (this@PlayerActivity.playbackControllerOf.hasOriginSubtitles()) {
                    this@PlayerActivity.playbackControllerOf.cycleLineVisible(true)
                } else {
                    this@PlayerActivity.showPlaybackPrompt(true)
                }
            }

            override fun onSpeechModeChanged(isSpeechMode: Boolean) {
                playbackControllerOf.setSpeechMode(isSpeechMode)
            }

            override fun stopPlay() {
                this@PlayerActivity.videoView?.let {
                    it.stopPlay()
                }
            }
        })
        // Controls are updated only after the callback is installed, and only for a recognised
        // media type that has its data.
        updateControls()
        MyApplication.instance.reportLaunchCount()
    }

}

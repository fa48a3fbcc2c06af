/*
 * Draws the player's control layer over a video: the top bar, the bottom button row, the progress
 * bar, the subtitle lists, the record panel and status tips. User input from gestures, the seek
 * bar, the subtitle lists and the buttons is forwarded to the PlayerControl held in ctrlCallback.
 * The host pushes player state back in through setters such as setPlayStatus, updateProgress,
 * setCurrentSubtitle and setSpeed. Each setter stores its value in a field, refreshes the matching
 * views and usually rebuilds the tip line. The bottom row is rebuilt for each orientation in
 * inflateBottomButtons, which then replays every stored value through the same setters. This is
 * why those setters reach the buttons through nullable references. While attached, the view is
 * registered with EventBus, and in landscape a scheduled task hides the controls.
 */
package com.jallarix.kankan.ui.view

import android.content.Context
import android.content.res.Configuration
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import app.translation.showStyledDialog
import app.dialog.AbRepeatSubtitleDialog
import app.dialog.RepeatHistoryFragment
import app.http.callback.RecordPermissionHelper
import app.http.callback.SpeechPlayer
import app.http.callback.TimerCloseManager
import app.http.callback.getDimenPixelSize
import app.http.callback.getStringById
import app.http.callback.loadImageUrl
import app.http.callback.showLoginIfNeeded
import player.ui.EpisodeClickListener
import app.listener.PlaybackListener
import player.ui.SubtitlePlaybackController
import player.ui.VideoPlayerControl
import player.ui.WidthChangeListener
import app.media2.AppSettings
import app.media2.DownloadVipDialogs
import ext.orDefault
import ext.orFalse
import ext.orZero
import app.utils2.AppActivityTracker
import app.utils2.ColorResolver
import app.utils2.DpUtils
import app.utils2.EventBusHelper
import app.utils2.MainThreadExecutor
import app.utils2.ScreenSizeHelper
import app.util2.TaskScheduler
import app.utils2.TimeUtils
import util.NumberUtils.formatDecimal
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.zalberix.R
import com.zalberix.databinding.VideoCtrlViewBinding
import com.jallarix.common.model.EventNoteClickAiExplain
import com.jallarix.common.model.LineVisible
import com.jallarix.common.model.PlayRecycleMode
import com.jallarix.common.model.SpeechModeStatus
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.kankan.model.TimeRange
import com.jallarix.common.model.VideoAutoSegmentInfo
import com.jallarix.common.ui.view.VerticalChoiceButtonView
import com.jallarix.kankan.model.EventGoToAddSubtitleActivity
import com.jallarix.kankan.model.EventPlayerSubtitleListCheckAutoCenter
import com.jallarix.kankan.model.EventSpeechPlayRecordProgress
import com.jallarix.kankan.model.EventTimerCloseUpdate
import com.jallarix.kankan.model.IVideoView
import com.jallarix.kankan.model.KannMediaInfo
import com.jallarix.kankan.model.MediaEpisode
import com.jallarix.kankan.model.VideoUrlInfo
import com.jallarix.logic.AccountManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.ScheduledFuture
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import app.config.AppEnvironment
import app.media.JsonUtil
import com.jallarix.kankan.logic.VipFuncManager
import com.jallarix.kankan.model.WebAiData
import com.jallarix.kankan.ui.activity.KanKanWebviewActivity
import com.jallarix.kankan.ui.activity.TimerCloseSelectActivity
import kotlinx.coroutines.withContext

/**
 * Every button, gesture and subtitle-list callback is routed to ctrlCallback, so with no callback
 * set these inputs do nothing. Orientation-specific layout is applied only through
 * setScreenOrientation, which first runs from onAttachedToWindow.
 */
class VideoCtrlView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    // ==================== Data ====================

    internal var abRepeatTime: TimeRange? = null
    /**
     * Every forwarded action uses a safe call on this field, so while it is null all user input is
     * silently dropped.
     */
    internal var ctrlCallback: PlayerControl? = null
    /**
     * Mirrors the last value given to setPlayStatus. It is replayed onto the freshly inflated play
     * button and decides whether the paused overlay shows.
     */
    private var playing = false

    /**
     * Values 1 and 2 are shown as active loop modes in setPlayRecycleMode and updateCtrlTips. Any
     * other value is drawn and reported as the normal mode.
     */
    @PlayRecycleMode
    internal var playRecycleMode = 0
    /**
     * When true, the skip button is tinted as selected and updateCtrlTips adds its own tip text.
     */
    private var skipSpace = false
    /**
     * Set true between the start and the end of a user drag on the progress bar.
     */
    private var seekBarTouching = false
    /**
     * Holds the last frame given to setCurrentSubtitle, or a frame the record button picked. It
     * feeds the record panel, the loop counter and the start row of the subtitle-range picker.
     */
    private var currentSubtitle: SubTitleFrame? = null
    /**
     * Needed before record mode can start and before the history choice button is added. It is
     * also passed to the subtitle views by setTitle.
     */
    private var videoUniqueIdentifier: String? = null
    /**
     * A value of 0 hides the loop counter. Any other value is shown only while a subtitle is
     * current.
     */
    private var singleLoopRepeatNum = 0
    /**
     * Written only by setScreenOrientation. It selects the layout, the margins and the list
     * visibility, and auto-hide and tap-to-toggle act only while it is true.
     */
    private var landscape = false
    /**
     * Kept so a re-inflated shelter button shows the right icon and so ShelterClickListener can
     * flip it.
     */
    private var showShelter = false

    /**
     * Values 1, 2 and 3 each pick their own icon and tip text. Any other value shows the all-lines
     * icon and adds no tip.
     */
    @LineVisible
    internal var lineVisibleMode = 0
    /**
     * When non-null, the segment selector is shown and its measured height replaces the default
     * bottom subtitle margin.
     */
    private var autoSegmentInfo: VideoAutoSegmentInfo? = null

    /**
     * These button references point into the current bottom row. inflateBottomButtons replaces all
     * of them, and they are null until the first inflation or when a layout lacks that id.
     */
    private var ivSingleLoop: ImageView? = null
    private var ivRotateBack: ImageView? = null
    private var ivPlay: ImageView? = null
    private var ivRotateFwd: ImageView? = null
    private var ivLineVisible: ImageView? = null
    private var ivSkipSpace: ImageView? = null
    private var ivAbRepeat: ImageView? = null
    private var ivFullScreen: ImageView? = null
    private var ivRecordVoice: ImageView? = null
    private var ivShelter: ImageView? = null
    private var ivPlayerSet: ImageView? = null
    private var tvSpeed: TextView? = null

    /**
     * Kept so the subtitle lists can pass it back through showTitle and so the AI explain page
     * receives it.
     */
    private var currentTitle: String? = null
    /**
     * Together with videoWidth it gives the aspect ratio that updateVideoContainerLayout uses for
     * the portrait container height.
     */
    private var videoHeight = 0
    /**
     * The speed area and its text are dimmed and disabled together by disableControls.
     */
    private var lySpeed: View? = null
    /**
     * Present only in layouts that include it. A click flips the landscape button side and
     * rebuilds the row.
     */
    private var ivIconAlignSwitch: View? = null
    /**
     * A value of 0 makes updateVideoContainerLayout fall back to a fixed portrait height.
     */
    private var videoWidth = 0

    /**
     * 录音模式开关，切换时更新录音面板和底部区域
     */
    private var recordVoiceMode = false
        set(value) {
            // The field changes at once, but the views change only in the posted block. Code that
            // reads recordVoiceMode right after an assignment sees the new value before the panel
            // does.
            field = value
            // Each assignment queues its own block, and each block uses its captured value. Two
            // quick toggles therefore replay both states in order.
            post {
                if (value) {
                    binding.clRecordVoice.visibility = VISIBLE
                    // Entering record mode always resets the panel's speed to 1.0 and hides the
                    // share area.
                    binding.clRecordVoice.setCurSpeed(1.0f)
                    binding.flShareBenifit.visibility = GONE
                    binding.clRecordVoice.setVideoUniqueIdentifier(videoUniqueIdentifier)
                    // Only a non-null frame is handed over. Later frames reach the panel through
                    // setCurrentSubtitle while the mode stays on.
                    currentSubtitle?.let { binding.clRecordVoice.setSubTitleFrame(it) }
                    // This expanded strip height is added to the landscape bottom margin by
                    // updateSubtitleMargins. Leaving record mode sets it back to 0.
                    binding.lyBottomExpande.layoutParams.height = getDimenPixelSize(R.dimen.sw_30dp)
                } else {
                    binding.clRecordVoice.visibility = GONE
                    // Leaving record mode also stops any recording in progress.
                    RecordPermissionHelper.stopRecord(true)
                    binding.lyBottomExpande.layoutParams.height = 0
                }
                // In record mode updatePlayButton hides the paused overlay whatever the play
                // state, so this call must follow the mode change.
                updatePlayButton()
                // The margins depend on lyBottomExpande's height, which was just changed above.
                updateSubtitleMargins()
                ctrlCallback?.onSpeechModeChanged(value)
            }
        }

    /**
     * Holds the view last given to setVideoView. It is told about container size changes only if
     * it implements IVideoView.
     */
    private var videoView: View? = null
    /**
     * Holds either a KannMediaInfo or a VideoUrlInfo, whichever of setMediaInfo and
     * setMediaUrlInfo ran last, including null.
     */
    private var mediaInfo: Any? = null
    /**
     * At most one hide task is pending, because scheduleAutoHide always cancels the previous one
     * first.
     */
    private var autoHideTask: ScheduledFuture<*>? = null
    /**
     * The buffering spinner shows only while this is true and the seek animation is hidden.
     */
    private var loading = false
    /**
     * Position from the last updateProgress. The time-range dialog treats it as milliseconds.
     */
    private var curPosition: Long = 0
    /**
     * Frame count from setAllSubtitles. It is used to size the segments and to decide whether the
     * two lists sync scroll positions on rotation.
     */
    private var subtitleCount = 0
    /**
     * Written by updateProgress, including non-positive values, and by setDuration, which only
     * accepts positive ones.
     */
    private var duration: Long = 0
    /**
     * Makes show and hide of the mute indicator idempotent. Only the first show reveals it, and
     * only a hide while shown clears it.
     */
    private var muteShown = false
    /**
     * Starts true, so showControls acts only after a hideControls.
     */
    private var controlsVisible = true
    /**
     * Last value given to setSpeed. It is replayed after re-inflation and shown as a tip whenever
     * it differs from 1.0.
     */
    private var speed = 1.0f

    /**
     * Gesture and subtitle-list callbacks read this flag to ignore input. It is also replayed
     * after every button re-inflation.
     */
    @Volatile
    internal var controlsEnabled = true

    // ==================== UI ====================

    internal val binding: VideoCtrlViewBinding =
        VideoCtrlViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Wires every child view's listener once. The bottom-row buttons are wired later in
     * inflateBottomButtons, because those buttons are recreated on each orientation change.
     */
    init {

        // 事件绑定
        binding.ivBack.setOnClickListener { ctrlCallback?.showControls() }

        binding.ivMore.setOnClickListener(PlayClickListener(binding.ivMore, this))

        // 定时关闭按钮
        binding.tvTimerClose.setOnClickListener {
            TimerCloseSelectActivity.start(context)
        }

        // 设置定时关闭按钮的drawable大小为12dp
        binding.tvTimerClose.post {
            // Runs after layout so the compound drawable exists. It forces the start drawable to a
            // square of the sw_12dp size, and re-setting it applies the new bounds. With no start
            // drawable nothing changes.
            val iconSize = getDimenPixelSize(R.dimen.sw_12dp)
            val drawables = binding.tvTimerClose.compoundDrawablesRelative
            val drawable = drawables.getOrNull(0)
            if (drawable != null) {
                drawable.setBounds(0, 0, iconSize, iconSize)
                binding.tvTimerClose.setCompoundDrawablesRelative(drawable, null, null, null)
            }
        }

        // 进度条拖动
        binding.pbProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // These fields keep the last reported progress and its source. The seek happens once,
            // on release, instead of on every step of the drag.
            var fromUser = false
            var progress = 0
            override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {
                progress = i
                fromUser = b
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                setSeekBarTouching(true)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                setSeekBarTouching(false)
                // If updateProgress moves the bar after the user's last drag step, that
                // programmatic change clears fromUser and the release does not seek.
                if (fromUser) {
                    ctrlCallback?.seekTo(progress)
                }
            }
        })

        showControls()

        // 手势控制
        binding.gestureView.setGestureListener(object : VideoPlayerControl {
            // Each gesture callback is mapped to a different player action here. start toggles the
            // controls or play state, reset plays next, stop toggles play and pause, and pause
            // plays previous. All four are ignored in record mode or while controls are disabled.
            override fun setSpeed(speed: Float) {
                ctrlCallback?.setSpeed(speed)
            }

            override fun seekTo(position: Int) {
                ctrlCallback?.seekTo(position)
            }

            override fun start() {
                if (!recordVoiceMode && controlsEnabled) {
                    // With the tap-to-pause setting on in landscape, a tap with visible controls
                    // only hides them. A tap with hidden controls toggles play, unless the paused
                    // overlay is showing, and then reveals the controls. In portrait the tap only
                    // toggles play, and with the setting off it only toggles the controls.
                    if (AppSettings.isTabScreenPause) {
                        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (controlsVisible) {
                                toggleControls()
                            } else {
                                // When the paused overlay is visible the video is paused, so this
                                // tap just brings the controls back without resuming.
                                if (binding.ivVideoPaused.visibility != VISIBLE) {
                                    ctrlCallback?.togglePlayPause()
                                }
                                toggleControls()
                            }
                        } else {
                            ctrlCallback?.togglePlayPause()
                        }
                    } else {
                        toggleControls()
                    }
                }
            }

            override fun reset() {
                if (!recordVoiceMode && controlsEnabled) {
                    ctrlCallback?.playNext()
                }
            }

            override fun stop() {
                if (!recordVoiceMode && controlsEnabled) {
                    ctrlCallback?.togglePlayPause()
                }
            }

            override fun pause() {
                if (!recordVoiceMode && controlsEnabled) {
                    ctrlCallback?.playPrevious()
                }
            }

            override fun getSpeed(): Float {
                // Falls back to normal speed when no callback is set.
                return ctrlCallback?.playbackSpeed.orDefault(1.0f)
            }

            override fun getCurrentPosition(): Int {
                // Position and duration are Longs cut to Int for this interface.
                return this@VideoCtrlView.curPosition.toInt()
            }

            override fun getDuration(): Int {
                return this@VideoCtrlView.duration.toInt()
            }
        })

        // 底部区域尺寸更改
        binding.lyBottom.addOnLayoutChangeListener { _, _, top, _, _, _, oldTop, _, _ ->
            if (top != oldTop) {
                // Subtitle margins depend on the bottom row's height, so they are recomputed only
                // when the row's top edge moves.
                updateSubtitleMargins()
            }
        }

        // 剧集选择
        binding.mediaInfoView.setEpisodeListener(object : EpisodeClickListener {
            override fun onEpisodeClick(data: MediaEpisode, position: Int) {
                ctrlCallback?.showEpisode(data, position)
            }
        })

        // Play/Pause
        binding.ivVideoPaused.setOnClickListener { ctrlCallback?.togglePlayPause() }

        // 竖屏字幕列表
        binding.vSubListVertical.subtitltListCtrlListener = (object : SubtitlePlaybackController {
            // The list's callbacks are mapped to other actions. seekPrevious opens subtitle
            // settings, seekNext reports the current title, pause goes to adding subtitles, and
            // play reports the player ready.
            override fun seekPrevious() {
                ctrlCallback?.openSubtitleSettings()
            }

            override fun showFrame(frame: SubTitleFrame) {
                ctrlCallback?.showSubtitle(frame)
            }

            override fun seekNext() {
                ctrlCallback?.showTitle(currentTitle)
            }

            override fun pause() {
                goToAddSubtitle()
            }

            // Ignored while controls are disabled. Otherwise it closes the media info panel and
            // also ends record mode, then opens the auto-segment choice.
            override fun resume() {
                if (controlsEnabled) {
                    binding.svMediaInfo.close()
                    // Assigning through the property setter also hides the record panel and stops
                    // recording on the next frame.
                    recordVoiceMode = false
                    ctrlCallback?.pausePlayback()
                }
            }

            override fun play() {
                ctrlCallback?.onPlayerReady()
            }

            override fun getPlayPosition(): Long {
                return this@VideoCtrlView.curPosition
            }

            // The vertical list has no open button to refresh, unlike the horizontal list below.
            override fun release() {}

            override fun stopPlay() {
                ctrlCallback?.stopPlay()
            }
        })
        // 不允许滑到最右边关闭
        binding.vSubListVertical.setCloseWidth(0)

        // 横屏字幕列表
        binding.vSubListHorizontal.setCloseWidth(0)
        // Uses the same mapping as the vertical list. The only difference is release, which
        // refreshes the open-list button because the list's open state has changed.
        binding.vSubListHorizontal.subtitltListCtrlListener = (object : SubtitlePlaybackController {
            override fun seekPrevious() {
                ctrlCallback?.openSubtitleSettings()
            }

            override fun showFrame(frame: SubTitleFrame) {
                ctrlCallback?.showSubtitle(frame)
            }

            override fun seekNext() {
                ctrlCallback?.showTitle(currentTitle)
            }

            override fun pause() {
                goToAddSubtitle()
            }

            override fun resume() {
                if (controlsEnabled) {
                    binding.svMediaInfo.close()
                    recordVoiceMode = false
                    ctrlCallback?.pausePlayback()
                }
            }

            override fun play() {
                ctrlCallback?.onPlayerReady()
            }

            override fun getPlayPosition(): Long {
                return this@VideoCtrlView.curPosition
            }

            override fun release() {
                // Once the list closes, the open button may need to reappear.
                updateOpenSubListButton()
            }

            override fun stopPlay() {
                ctrlCallback?.stopPlay()
            }
        })
        // 横屏字幕列表宽度为屏幕长边的35%
        val screenSize = ScreenSizeHelper.getScreenSize()
        // Uses the longer screen side so the width is the same whatever the orientation at
        // construction. For example, a 2400x1080 screen gives 840 px.
        binding.vSubListHorizontal.layoutParams.width = (max(screenSize[0], screenSize[1]) * 0.35).toInt()

        // 横屏字幕列表可见宽度变化时调整视频区域宽度
        binding.vSubListHorizontal.setScrollViewListener(object : WidthChangeListener {
            // The video area shrinks by the list's visible width. For example, with a 2400 px root
            // and 840 px visible the video area becomes 1560 px, and when the list is hidden it
            // fills the parent again. The change is posted, so it runs after the current layout
            // pass.
            override fun onWidthChanged(visibleWidth: Int) {
                binding.lyVideoViews.post {
                    if (binding.vSubListHorizontal.visibility == VISIBLE) {
                        binding.lyVideoViews.layoutParams.width = binding.root.width - visibleWidth
                    } else {
                        binding.lyVideoViews.layoutParams.width = LayoutParams.MATCH_PARENT
                    }
                    binding.lyVideoViews.requestLayout()
                }
            }
        })

        // 横屏打开字幕列表
        binding.ivOpenSubListHorizontal.setOnClickListener {
            binding.vSubListHorizontal.open()
        }

        // 视频容器尺寸变化时通知视频view
        binding.flVideoContainer.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                // The last size is stored even when it is zero. Collapsing the container and
                // restoring it therefore notifies the video view again, but only for sizes with
                // both sides above zero.
                var lastHeight = 0
                var lastWidth = 0

                override fun onGlobalLayout() {
                    val width = binding.flVideoContainer.width
                    val height = binding.flVideoContainer.height
                    if (width > 0 && height > 0 && (width != lastWidth || height != lastHeight)
                        && videoView != null && videoView is IVideoView
                    ) {
                        (videoView as IVideoView).onContainerSizeChanged(width, height)
                    }
                    lastWidth = width
                    lastHeight = height
                }
            })

        // 视频区域尺寸变化时刷新字幕显示
        binding.lyVideoViews.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                // Any size change of the video area re-sends the current subtitle, so the subtitle
                // view lays its text out again for the new bounds.
                var lastHeight = 0
                var lastWidth = 0

                override fun onGlobalLayout() {
                    val width = binding.lyVideoViews.width
                    val height = binding.lyVideoViews.height
                    if (width != lastWidth || height != lastHeight) {
                        binding.videoSubtitleView.setSubTitle(currentSubtitle)
                    }
                    lastWidth = width
                    lastHeight = height
                }
            })

        // 媒体信息
        binding.ivCloseMediaInfo.setOnClickListener {
            binding.svMediaInfo.close()
        }

        // 录音
        binding.clRecordVoice.setRecordVoiceListener(object : PlaybackListener {
            // The record panel's callbacks are forwarded to the player. onClose turns record mode
            // off through the setter.
            override fun onPrevious() {
                ctrlCallback?.playPrevious()
            }

            override fun onNext() {
                ctrlCallback?.playNext()
            }

            override fun onStop() {
                ctrlCallback?.stopPlay()
            }

            override fun onClose() {
                recordVoiceMode = false
            }

            override fun onSpeechModeChange(@SpeechModeStatus speechModeStatus: Int): Boolean {
                // The auto-centre check is posted before delegating. The result is false when no
                // callback is set.
                EventBusHelper.postEvent(EventPlayerSubtitleListCheckAutoCenter())
                return ctrlCallback?.setSpeechModeStatus(speechModeStatus).orFalse()
            }

            override fun onSpeedChanged(speed: Float) {
                ctrlCallback?.changeSpeed(speed)
            }
        })

        // 分段切换
        binding.segmentSelector.setOnSegmentClickListener { index ->
            ctrlCallback?.selectTrack(index)
        }
    }

    // ==================== 事件处理 ====================

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventNoteClickAiExplain) {
        // Requires a signed-in account. The text sent is the first shown line, joined by a newline
        // to the second if there are two or more, and any further lines are dropped. A frame with
        // no shown lines does nothing.
        if (AccountManager.account == null) {
            showLoginIfNeeded()
        } else {
            val showLines = event.frame.showLines
            if (showLines.isNotEmpty()) {
                val text =
                    if (showLines.size > 1) showLines[0].text + "\n" + showLines[1].text
                    else showLines[0].text
                GlobalScope.launch(Dispatchers.Main) {
                    showAiExplain(this@VideoCtrlView, text, event)
                }
            }
        }
    }

    /**
     * The timer button follows each remaining-time update, and non-positive values hide it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventTimerCloseUpdate) {
        updateTimerClose(event.remainingSeconds)
    }

    /**
     * A progress of zero, or null through orZero, rebuilds the tips so the recording-playing tip
     * matches SpeechPlayer.isPlaying.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSpeechPlayRecordProgress) {
        if (event.progress.orZero() == 0f) {
            updateCtrlTips()
        }
    }

    /**
     * Any orientation other than portrait, including undefined, is treated as landscape. Because
     * setScreenOrientation inflates the bottom row, the row's buttons exist only after this first
     * attach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBusHelper.register(this)
        binding.vSubListHorizontal.close()
        setScreenOrientation(resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT)
        binding.svMediaInfo.close()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Events stop arriving once the view is detached. Each attach registers the view again.
        EventBusHelper.unregister(this)
    }

    /**
     * Each finger lift while controls are visible restarts the five-second hide countdown. The
     * event is always passed on unchanged.
     */
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        if (e != null && e.action == MotionEvent.ACTION_UP && controlsVisible) {
            scheduleAutoHide()
        }
        return super.onInterceptTouchEvent(e)
    }

    /**
     * Acts only when the height changed and a previous width existed, which skips the first
     * layout. The container height depends on the view's own height.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (h > 0 && oldw > 0 && h != oldh) {
            updateVideoContainerLayout()
        }
    }

    // ==================== AB复读选取 ====================

    internal fun addHistoryChoice(view: VerticalChoiceButtonView, isToSet: Boolean) {
        // The button appears only once a video identifier is known. The subtitle list is read when
        // the button is added, not when it is clicked.
        val videoId = videoUniqueIdentifier
        if (videoId != null) {
            val list = ctrlCallback?.subtitleFrames
            view.addButton(
                if (isToSet) "从历史记录中选取" else "重新选取历史记录", R.color.app_yellow
            ) {
                val activity = AppActivityTracker.getTopMvpActivity()
                if (activity != null) {
                    RepeatHistoryFragment(videoId, list, TimeRangeListener(this@VideoCtrlView))
                        .show(activity.supportFragmentManager, null)
                }
            }
        }
    }

    /**
     * The list is fetched at click time. With no subtitles, the click posts a request to open the
     * add-subtitle screen instead of showing the picker.
     */
    internal fun addSubtitleChoice(view: VerticalChoiceButtonView, isToSet: Boolean) {
        view.addButton(
            if (isToSet) "通过字幕句子选取" else "重新选取字幕句子", R.color.app_yellow
        ) {
            val list = ctrlCallback?.subtitleFrames
            if (!list.isNullOrEmpty()) {
                val activity = AppActivityTracker.getTopMvpActivity()
                if (activity != null) {
                    // 默认定位到当前字幕，找不到时定位到第一句未结束的字幕
                    val startIndex: Int
                    // When the first frame's compareTime result against the current position is
                    // positive, the picker starts at the current subtitle. Otherwise it starts at
                    // row 0.
                    if (list[0].compareTime(curPosition.toInt(), 0) > 0) {
                        var index = currentSubtitle?.let { list.indexOf(it) } ?: 0
                        // A current subtitle missing from the list (-1) or at row 0 falls back to
                        // the first frame ending at or after the position. For example, frames
                        // ending at 2000, 5000 and 9000 with position 6000 give row 2, and no such
                        // frame gives row 0.
                        if (index <= 0) {
                            index = list.indexOfFirst { it.endTime >= curPosition }
                        }
                        startIndex = if (index < 0) 0 else index
                    } else {
                        startIndex = 0
                    }
                    AbRepeatSubtitleDialog(
                        list, startIndex, 0, "选择字幕范围", "任选两句字幕作为开始和结束时间",
                        SubTitleRangeListener(this@VideoCtrlView, list)
                    ).show(activity.supportFragmentManager, null)
                }
            } else {
                EventBusHelper.postEvent(EventGoToAddSubtitleActivity(true))
            }
        }
    }

    /**
     * Builds a two-thumb time picker around the current position. Confirming it passes the chosen
     * range to changeAbRepeatMode.
     */
    internal fun addTimeChoice(view: VerticalChoiceButtonView, isToSet: Boolean) {
        view.addButton(
            if (isToSet) "直接选取时间" else "重新选取时间", R.color.app_yellow
        ) {
            val dialogView =
                LayoutInflater.from(context).inflate(R.layout.dialog_ab_repeat_seek_select, null, false)
            val rsbTime = dialogView.findViewById<RangeSeekBar>(R.id.rsbTime)
            val tvTimeRange = dialogView.findViewById<TextView>(R.id.tvTimeRange)

            // 可选范围：从当前位置前3分钟开始，共6分钟，不超过视频时长
            val currentPos = curPosition.toFloat()
            // The window starts three minutes before the position, clamped to 0, and spans six
            // minutes. For example, position 60000 gives 0 to 360000, and position 300000 gives
            // 120000 to 480000.
            var rangeMin = currentPos - 180000f
            if (rangeMin < 0f) {
                rangeMin = 0f
            }
            // The upper bound is cut to the duration only when the duration is above the lower
            // bound. An unknown duration of 0 leaves the full six-minute window.
            val rangeMax = 180000f * 2 + rangeMin
            rsbTime.setRange(
                rangeMin, if (duration > rangeMin && rangeMax > duration) duration.toFloat() else rangeMax, 1000f
            )

            // 默认选中区间：从当前位置起30秒
            var leftValue = currentPos
            // The default selection is 30 s from the current position, capped at the duration by
            // the same rule. For example, position 60000 gives 60000 to 90000.
            var rightValue = leftValue + 30000
            if (duration > rangeMin && rightValue > duration) {
                rightValue = duration.toFloat()
            }
            rsbTime.setProgress(leftValue, rightValue)

            fun updateRangeText() {
                tvTimeRange.text = TimeUtils.formatHms(leftValue.toLong()) + "   ——   " +
                    TimeUtils.formatHms(rightValue.toLong())
            }
            updateRangeText()

            rsbTime.setOnRangeChangedListener(object : OnRangeChangedListener {
                override fun onRangeChanged(view: RangeSeekBar?, left: Float, right: Float, isFromUser: Boolean) {
                    // The latest thumb values are kept in the enclosing locals, which the confirm
                    // button reads.
                    leftValue = left
                    rightValue = right
                    updateRangeText()
                }

                override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}
                override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}
            })

            val dlgBuilder = MaterialAlertDialogBuilder(context)
                .setTitle("拖动滑块选取时间范围")
                .setView(dialogView)
                .setPositiveButton("确定") { dlg, _ ->
                    ctrlCallback?.changeAbRepeatMode(TimeRange(leftValue.toInt(), rightValue.toInt()))
                    dlg.dismiss()
                }
                .setNegativeButton("取消") { dlg, _ -> dlg.dismiss() }
            dlgBuilder.showStyledDialog()
        }
    }

    // ==================== 顶部提示 ====================

    fun appendTip(builder: SpannableStringBuilder, info: String?, color: Int) {
        // Blank info adds nothing. A " | " separator goes only between non-empty entries, and the
        // colour span covers only the new text. For example, "1.5x" followed by "A - B" colours
        // characters 0 to 4 and 7 to 12.
        if (!info.isNullOrBlank()) {
            var start = builder.length
            if (start > 0) {
                builder.append(" | ")
                start = builder.length
            }
            builder.append(info)
            val end = builder.length
            if (start >= 0 && start < end) {
                builder.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
    }

    // ==================== 自动隐藏定时 ====================

    fun cancelAutoHide() {
        // Cancels the pending hide task, if any, and forgets it, so a later scheduleAutoHide
        // starts a fresh countdown.
        val task = autoHideTask
        if (task != null) {
            TaskScheduler.cancel(task, true)
            autoHideTask = null
        }
    }

    /**
     * Always cancels first, then schedules only when controls are visible, the view is in
     * landscape and the auto-hide setting is on. The delayed job runs on the scheduler and moves
     * to the main thread before touching views.
     */
    fun scheduleAutoHide() {
        cancelAutoHide()
        // 全屏模式下按配置5秒后自动隐藏工具栏
        if (controlsVisible && landscape && AppSettings.isFullscreenAutoHideToolbar) {
            var task: ScheduledFuture<*>? = null
            task = TaskScheduler.schedule({
                MainThreadExecutor.execute {
                    hideControls()
                    // The field is cleared only if it still refers to this task. A task scheduled
                    // later in the meantime therefore stays pending.
                    if (autoHideTask === task) cancelAutoHide()
                }
            }, 5000L)
            autoHideTask = task
        }
    }

    // ==================== 控制按钮状态 ====================

    fun disableControls() {
        // The flag is set first so gesture and list callbacks start ignoring input at once.
        // Full-screen, record and player-settings buttons are left enabled and at full opacity.
        controlsEnabled = false
        binding.mediaInfoView.disable()
        binding.ivVideoPaused.isEnabled = false
        ivPlay?.isEnabled = false
        ivRotateBack?.isEnabled = false
        ivRotateFwd?.isEnabled = false
        ivSingleLoop?.isEnabled = false
        ivAbRepeat?.isEnabled = false
        ivSkipSpace?.isEnabled = false
        ivLineVisible?.isEnabled = false
        ivShelter?.isEnabled = false
        lySpeed?.isEnabled = false
        tvSpeed?.isEnabled = false

        val p = 0.5f
        binding.ivVideoPaused.alpha = p
        ivPlay?.alpha = p
        ivRotateBack?.alpha = p
        ivRotateFwd?.alpha = p
        ivSingleLoop?.alpha = p
        ivAbRepeat?.alpha = p
        ivSkipSpace?.alpha = p
        ivLineVisible?.alpha = p
        ivShelter?.alpha = p
        lySpeed?.alpha = p
        tvSpeed?.alpha = p
    }

    /**
     * Active controls are drawn at 0.9 alpha, not fully opaque, matching the 0.5 used when
     * disabled.
     */
    fun enableControls() {
        controlsEnabled = true
        binding.mediaInfoView.enable()
        binding.ivVideoPaused.isEnabled = true
        ivPlay?.isEnabled = true
        ivRotateBack?.isEnabled = true
        ivRotateFwd?.isEnabled = true
        ivSingleLoop?.isEnabled = true
        ivAbRepeat?.isEnabled = true
        ivSkipSpace?.isEnabled = true
        ivLineVisible?.isEnabled = true
        ivShelter?.isEnabled = true
        lySpeed?.isEnabled = true
        tvSpeed?.isEnabled = true

        val p = 0.9f
        binding.ivVideoPaused.alpha = p
        ivPlay?.alpha = p
        ivRotateBack?.alpha = p
        ivRotateFwd?.alpha = p
        ivSingleLoop?.alpha = p
        ivAbRepeat?.alpha = p
        ivSkipSpace?.alpha = p
        ivLineVisible?.alpha = p
        ivShelter?.alpha = p
        lySpeed?.alpha = p
        tvSpeed?.alpha = p
    }

    /**
     * 隐藏控制层
     */
    fun hideControls() {
        // Does nothing when already hidden. Margins and the open-list button are refreshed because
        // both depend on controlsVisible.
        if (controlsVisible) {
            controlsVisible = false
            binding.lyTop.visibility = GONE
            binding.lyBottom.visibility = GONE
            binding.lyBottomExpande.visibility = GONE
            binding.tvCtrlTips.visibility = GONE
            updateSubtitleMargins()
            updateOpenSubListButton()
        }
    }

    /**
     * Only the transition from loading to not loading updates the spinner.
     */
    fun hideLoading() {
        if (loading) {
            loading = false
            updateBufferingVisibility()
        }
    }

    /**
     * Also resets the progress value to 0, so the next showMuteProgress starts from an empty
     * indicator.
     */
    fun hideMuteProgress() {
        if (muteShown) {
            binding.cpvMute.visibility = GONE
            binding.ivMute.visibility = GONE
            binding.cpvMute.value = 0f
            muteShown = !muteShown
        }
    }

    /**
     * The seek animation hid the buffering spinner. Once the animation ends, the spinner comes
     * back if loading is still true.
     */
    private fun onSeekAnimEnd() {
        binding.ivSeekingAnim.clearAnimation()
        binding.ivSeekingAnim.visibility = GONE
        updateBufferingVisibility()
    }

    // ==================== 状态读取 ====================

    /**
     * 当前播放条目标题
     */
    fun getCurrentTitle(): String? {
        return currentTitle
    }

    /**
     * Returns 0 until a size has been given through setVideoSize or setVideoHeight.
     */
    fun getVideoHeight(): Int {
        return this.videoHeight
    }

    fun getVideoUniqueIdentifier(): String? {
        return videoUniqueIdentifier
    }

    fun getVideoWidth(): Int {
        return this.videoWidth
    }

    // ==================== 视频区域布局 ====================

    /**
     * 根据当前屏幕方向和视频尺寸, 调整视频播放区域布局参数
     */
    fun updateVideoContainerLayout() {
        // In portrait the height follows the video's aspect ratio over the shorter side, capped at
        // 40% of the height left after the top and bottom bars. For example, a 1080x2340 view with
        // 150 and 200 px bars and a 1920x1080 video gives 607, under the 796 cap.
        if (landscape) {
            // A new LayoutParams object replaces any earlier rules, so the landscape container no
            // longer sits below the top bar.
            binding.flVideoContainer.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        } else {
            val minSide = min(width, height)
            val containerHeight: Int
            if (minSide > 0 && videoWidth > 0) {
                val maxHeight = ((height - binding.lyTop.height - binding.lyBottom.height) * 0.4f).toInt()
                val targetHeight = (minSide.toFloat() * videoHeight / videoWidth).toInt()
                containerHeight = if (targetHeight <= maxHeight) targetHeight else maxHeight
            } else {
                // This fallback is used when the view has no size yet or no video width is known.
                containerHeight = DpUtils.swDpToPx(200f)
            }
            val params = LayoutParams(LayoutParams.MATCH_PARENT, containerHeight)
            params.addRule(BELOW, R.id.lyTop)
            binding.flVideoContainer.layoutParams = params
        }
    }

    fun updateLoopRepeatNum() {
        // Any non-zero count is shown, including negative ones, but only while a subtitle is
        // current. Otherwise the counter is cleared with an empty string.
        if (currentSubtitle != null && singleLoopRepeatNum != 0) {
            binding.videoSubtitleView.setLoopRepeatNum(singleLoopRepeatNum.toString())
            return
        }
        binding.videoSubtitleView.setLoopRepeatNum("")
    }

    /**
     * 更新字幕和购买提示的上下边距
     */
    fun updateSubtitleMargins() {
        // Reads the bars' current heights, so the result is right only after they have been laid
        // out. For example, landscape with visible controls gives a top margin equal to the top
        // bar and a bottom margin of 5 dp plus both bottom strips.
        val topMargin: Int
        val bottomMargin: Int
        if (landscape) {
            // 横屏时顶部、底部都浮在视频区域上
            if (controlsVisible) {
                topMargin = binding.lyTop.height
                bottomMargin = DpUtils.swDpToPx(5f) + binding.lyBottom.height +
                    binding.lyBottomExpande.layoutParams.height
            } else {
                topMargin = getDimenPixelSize(R.dimen.margin_tiny)
                // With hidden landscape controls, the segment selector's measured height replaces
                // the small default when segments are on.
                bottomMargin = if (autoSegmentInfo != null) {
                    binding.segmentSelector.measuredHeight
                } else {
                    DpUtils.swDpToPx(5f) + getDimenPixelSize(R.dimen.margin_tiny)
                }
            }
        } else {
            // 竖屏时，顶部在视频区域上面，底部在视频区域下面
            topMargin = 0
            bottomMargin =
                if (autoSegmentInfo != null) binding.segmentSelector.measuredHeight else DpUtils.swDpToPx(5f)
        }
        // The buy-tips text gets the same bottom offset as the subtitle block.
        binding.videoSubtitleView.setLyAllSubsMargin(topMargin, bottomMargin)
        (binding.tvBuyTips.layoutParams as RelativeLayout.LayoutParams).bottomMargin = bottomMargin
    }

    fun updateTimerClose(remainingSeconds: Long) {
        // Zero or a negative number of seconds hides the timer button.
        if (remainingSeconds > 0) {
            binding.tvTimerClose.visibility = VISIBLE
            binding.tvTimerClose.text = TimerCloseManager.formatTime(remainingSeconds)
        } else {
            binding.tvTimerClose.visibility = GONE
        }
    }

    fun updatePlayButton() {
        // Record mode has priority. It hides the paused overlay and leaves the play icon as it
        // was.
        if (recordVoiceMode) {
            hidePausedIcon()
        } else if (playing) {
            ivPlay?.setImageResource(R.mipmap.icon_play_pause)
            hidePausedIcon()
        } else {
            ivPlay?.setImageResource(R.mipmap.icon_play_start)
            showPausedIcon()
        }
    }

    fun updateBufferingVisibility() {
        // The spinner yields to the seek animation while both would show.
        binding.pbBuffering.visibility =
            if (loading && binding.ivSeekingAnim.visibility != VISIBLE) VISIBLE else GONE
    }

    private fun updateOpenSubListButton() {
        // The open button shows only in landscape with the list closed and the controls visible.
        if (landscape && !binding.vSubListHorizontal.isOpen() && controlsVisible) {
            binding.ivOpenSubListHorizontal.visibility = VISIBLE
        } else {
            binding.ivOpenSubListHorizontal.visibility = GONE
        }
    }

    /**
     * Exactly one of the two lists is visible for each orientation.
     */
    fun updateHorizontalSubListVisibility() {
        if (landscape) {
            binding.vSubListHorizontal.visibility = VISIBLE
        } else {
            binding.vSubListHorizontal.visibility = GONE
        }
    }

    fun updateVerticalSubListVisibility() {
        if (!landscape) {
            binding.vSubListVertical.visibility = VISIBLE
        } else {
            binding.vSubListVertical.visibility = GONE
        }
    }

    // ==================== 底部按钮 ====================

    private fun inflateBottomButtons() {
        // Old buttons are removed and all references are rebound. A ?. call skips its argument
        // list when the reference is null, so the !! inside it runs only when the button exists.
        binding.lyBottom.removeAllViews()
        if (landscape) {
            // Landscape uses the left or right layout according to the side setting. Portrait
            // always uses its single layout.
            LayoutInflater.from(context).inflate(
                if (AppSettings.isVideoCtrlBtnLandLeft) R.layout.video_ctrl_buttons_land_left
                else R.layout.video_ctrl_buttons_land_right, binding.lyBottom, true
            )
        } else {
            LayoutInflater.from(context).inflate(
                R.layout.video_ctrl_buttons_portrait, binding.lyBottom, true
            )
        }

        this.ivPlay = binding.lyBottom.findViewById(R.id.ivPlay)
        this.ivRotateBack = binding.lyBottom.findViewById(R.id.ivRotateBack)
        this.ivRotateFwd = binding.lyBottom.findViewById(R.id.ivRotateFwd)
        this.ivLineVisible = binding.lyBottom.findViewById(R.id.ivLineVisible)
        this.ivShelter = binding.lyBottom.findViewById(R.id.ivShelter)
        this.ivSingleLoop = binding.lyBottom.findViewById(R.id.ivSingleLoop)
        this.ivAbRepeat = binding.lyBottom.findViewById(R.id.ivAbRepeat)
        this.ivSkipSpace = binding.lyBottom.findViewById(R.id.ivSkipSpace)
        this.ivFullScreen = binding.lyBottom.findViewById(R.id.ivFullScreen)
        this.ivRecordVoice = binding.lyBottom.findViewById(R.id.ivRecordVoice)
        this.ivPlayerSet = binding.lyBottom.findViewById(R.id.ivPlayerSet)
        this.tvSpeed = binding.lyBottom.findViewById(R.id.tvSpeed)
        lySpeed = binding.lyBottom.findViewById(R.id.lySpeed)
        ivIconAlignSwitch = binding.lyBottom.findViewById(R.id.ivIconAlignSwitch)

        // 播放按钮
        ivPlay?.setOnClickListener { ctrlCallback?.togglePlayPause() }

        // 后退
        ivRotateBack?.setOnClickListener(ExtraActionClickListener(ivRotateBack!!, this))

        // 前进
        ivRotateFwd?.setOnClickListener(SecondaryActionClickListener(ivRotateFwd!!, this))

        // 字幕行显示
        ivLineVisible?.setOnClickListener(VipGateClickListener(ivLineVisible!!, this))

        // 画面遮蔽
        ivShelter?.setOnClickListener(ShelterClickListener(ivShelter!!, this))

        // 播放模式
        ivSingleLoop?.setOnClickListener(VipCheckClickListener(ivSingleLoop!!, this))

        // AB复读
        ivAbRepeat?.setOnClickListener(AbRepeatClickListener(ivAbRepeat!!, this))

        // 跳过空白
        ivSkipSpace?.setOnClickListener(ControlClickListener(ivSkipSpace!!, this))

        // 速度按钮
        tvSpeed?.setOnClickListener(TextClickListener(tvSpeed!!, this))

        lySpeed?.setOnClickListener { ctrlCallback?.refreshPlayerUi() }

        // 全屏按钮
        ivFullScreen?.setOnClickListener(ToggleClickListener(ivFullScreen!!, this))

        ivIconAlignSwitch?.setOnClickListener {
            // The preference flips and the row is rebuilt at once. In portrait the layout does not
            // depend on this setting.
            AppSettings.isVideoCtrlBtnLandLeft = !AppSettings.isVideoCtrlBtnLandLeft
            inflateBottomButtons()
        }

        // 录音按钮
        ivRecordVoice?.setOnClickListener(SubtitleAddClickListener(ivRecordVoice!!, this))

        // 播放器设置按钮
        ivPlayerSet?.setOnClickListener(OpenPlayerSettingsClickListener(ivPlayerSet!!))

        // These calls replay the stored state onto the new buttons. Each setter also rebuilds the
        // tip line.
        setPlayStatus(playing)
        setPlayRecycleMode(playRecycleMode)
        setSkipSpace(skipSpace)
        setAbRepeatMode(abRepeatTime)
        setLineVisible(lineVisibleMode)
        setShowShelter(showShelter)
        setSpeed(speed)
        // Re-sends the subtitle to all subtitle views, not just the buttons.
        setCurrentSubtitle(currentSubtitle, singleLoopRepeatNum)
        if (landscape) {
            ivFullScreen?.setImageResource(R.mipmap.ic_fullscreen_exit)
            binding.lyTop.setBackgroundResource(R.color.video_ctrl_button_bg_color_land)
        } else {
            ivFullScreen?.setImageResource(R.mipmap.ic_fullscreen)
            binding.lyTop.setBackgroundResource(R.color.app_deep_dark)
        }
        binding.videoSubtitleView.setIsLandscape(landscape)

        // Re-applies the enabled state, because fresh buttons start enabled at their layout's
        // default opacity.
        if (controlsEnabled) {
            enableControls()
        } else {
            disableControls()
        }
    }

    // ==================== 字幕与进度 ====================

    fun setCurrentSubtitle(subTitleFrame: SubTitleFrame?, singleLoopRepetNum: Int) {
        // A null frame clears the subtitle views. The record panel keeps its previous frame,
        // because only non-null frames are passed to it.
        currentSubtitle = subTitleFrame
        singleLoopRepeatNum = singleLoopRepetNum
        binding.videoSubtitleView.setSubTitle(subTitleFrame)
        binding.vSubListVertical.setCurrentFrame(subTitleFrame)
        binding.vSubListHorizontal.setCurrentFrame(subTitleFrame)
        updateLoopRepeatNum()
        if (recordVoiceMode && subTitleFrame != null) {
            binding.clRecordVoice.setSubTitleFrame(subTitleFrame)
        }
    }

    /**
     * The stored duration is updated even when it is not positive, but the bar's maximum and the
     * total-time text change only for a positive duration that differs from the current maximum.
     */
    fun updateProgress(time: Long, duration: Long) {
        this.curPosition = time
        this.duration = duration
        if (duration > 0) {
            if (binding.pbProgress.max != duration.toInt()) {
                binding.pbProgress.max = duration.toInt()
                binding.tvTotalTime.text = TimeUtils.formatHms(duration)
            }
        }
        binding.pbProgress.progress = time.toInt()
        binding.tvCurTime.text = TimeUtils.formatHms(time)
    }

    fun showPausedIcon() {
        binding.ivVideoPaused.visibility = VISIBLE
    }

    /**
     * Has no effect in portrait, where the controls stay as they are.
     */
    private fun toggleControls() {
        if (landscape) {
            if (controlsVisible) {
                hideControls()
            } else {
                showControls()
            }
        }
    }

    /**
     * Does nothing when already visible. Otherwise it restores the bars and tips, refreshes
     * margins and the open-list button, and starts the auto-hide countdown.
     */
    fun showControls() {
        if (!controlsVisible) {
            controlsVisible = true
            binding.lyTop.visibility = VISIBLE
            binding.lyBottom.visibility = VISIBLE
            binding.lyBottomExpande.visibility = VISIBLE
            binding.tvCtrlTips.visibility = VISIBLE
            updateSubtitleMargins()
            updateOpenSubListButton()
            scheduleAutoHide()
        }
    }

    /**
     * Only the first call reveals the indicator. Every call updates its value.
     */
    fun showMuteProgress(progress: Int) {
        if (!muteShown) {
            binding.cpvMute.visibility = VISIBLE
            binding.ivMute.visibility = VISIBLE
            muteShown = !muteShown
        }
        binding.cpvMute.value = progress.toFloat()
    }

    fun hidePausedIcon() {
        binding.ivVideoPaused.visibility = GONE
    }

    /**
     * A null title is sent to the lists as an empty string. The subtitle view receives the
     * identifier stored at this moment, so setVideoUniqueIdentifier should run first.
     */
    fun setTitle(title: String?, episodeNum: Int) {
        this.currentTitle = title
        binding.tvTopTitle.text = title
        binding.videoSubtitleView.setMediaInfo(videoUniqueIdentifier, title)
        binding.vSubListVertical.setTitleAndEpisode(title ?: "", episodeNum)
        // The vertical list hides its open control and the horizontal list shows it.
        binding.vSubListVertical.setOpenCtrlVisible(false)
        binding.vSubListHorizontal.setTitleAndEpisode(title ?: "", episodeNum)
        binding.vSubListHorizontal.setOpenCtrlVisible(true)
    }

    /**
     * Unlike setVideoWidth and setVideoHeight, this also resizes the container at once.
     */
    fun setVideoSize(videoWidth: Int, videoHeight: Int) {
        this.videoWidth = videoWidth
        this.videoHeight = videoHeight
        updateVideoContainerLayout()
    }

    /**
     * Only the transition from not loading to loading updates the spinner.
     */
    fun showLoading() {
        if (!loading) {
            loading = true
            updateBufferingVisibility()
        }
    }

    /**
     * The cover falls back from coverUrl to posterUrl to an empty string. Null clears the cover
     * image and its tag. Either way the URL-info panel is hidden.
     */
    fun setMediaInfo(media: KannMediaInfo?, curPlayPosition: Int) {
        this.mediaInfo = media
        if (media != null) {
            binding.mediaInfoView.visibility = VISIBLE
            binding.mediaInfoView.setMediaInfo(media, curPlayPosition)
            val coverUrl = media.coverUrl ?: media.posterUrl ?: ""
            binding.ivVideoCover.loadImageUrl(coverUrl)
            binding.vSubListVertical.setThumbInfoViewVisible(true)
            binding.vSubListHorizontal.setThumbInfoViewVisible(true)
        } else {
            binding.mediaInfoView.visibility = GONE
            binding.ivVideoCover.setImageBitmap(null)
            binding.ivVideoCover.setImageDrawable(null)
            binding.ivVideoCover.setTag(null)
        }
        binding.mediaUrlInfoView.visibility = GONE
        updateVideoContainerLayout()
    }

    /**
     * Forward seeks spin clockwise from 0 to 360 degrees and backward seeks spin the other way,
     * each once over 300 ms. fillAfter keeps the final frame until onSeekAnimEnd clears it.
     */
    fun showSeekingAnim(isForward: Boolean) {
        binding.ivSeekingAnim.visibility = VISIBLE
        // Called after the animation view becomes visible, so the buffering spinner is suppressed
        // while it plays.
        updateBufferingVisibility()
        binding.ivSeekingAnim.setImageResource(
            if (isForward) R.mipmap.player_icon_rotatefwd else R.mipmap.player_icon_rotateback
        )
        // 旋转动画
        val rotateAnimation = RotateAnimation(
            if (isForward) 0f else 360f, if (isForward) 360f else 0f, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.repeatCount = 0
        rotateAnimation.duration = 300
        rotateAnimation.fillAfter = true
        rotateAnimation.setAnimationListener(
            object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation?) {
                    onSeekAnimEnd()
                }

                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationStart(animation: Animation?) {}
            })
        binding.ivSeekingAnim.startAnimation(rotateAnimation)
    }

    /**
     * 更新顶部状态提示
     */
    fun updateCtrlTips() {
        // Tips are added in a fixed order: speed (such as "1.5x" when not 1.0), recording
        // playback, line visibility, loop mode, A-B range, then skip. The line shows only while
        // controls are visible and there is text.
        val builder = SpannableStringBuilder()
        appendTip(
            builder, if (speed == 1.0f) "" else formatDecimal(speed, 1) + "x", resources.getColor(R.color.blue2)
        )
        if (SpeechPlayer.isPlaying) {
            appendTip(builder, "正在播放录音", resources.getColor(R.color.text_color_white_nor))
        }
        appendTip(
            builder, when (lineVisibleMode) {
                1 -> "已隐藏字幕2"
                2 -> "已隐藏字幕1"
                3 -> "字幕已隐藏"
                else -> ""
            }, resources.getColor(R.color.lime2)
        )
        appendTip(
            builder, when (playRecycleMode) {
                1 -> "单句循环"
                2 -> "循环并跟读"
                else -> ""
            }, resources.getColor(R.color.btn_green_normal)
        )
        var abRepeatTimeText = ""
        val range = abRepeatTime
        if (range != null) {
            abRepeatTimeText = TimeUtils.formatHms(range.startTime.toLong()) + " - " +
                TimeUtils.formatHms(range.endTime.toLong())
        }
        appendTip(builder, abRepeatTimeText, resources.getColor(R.color.btn_light_green_normal))
        if (skipSpace) {
            appendTip(builder, "仅播放台词", resources.getColor(R.color.light_yellow))
        }

        binding.tvCtrlTips.text = builder
        if (controlsVisible && builder.isNotEmpty()) {
            binding.tvCtrlTips.visibility = VISIBLE
        } else {
            binding.tvCtrlTips.visibility = GONE
        }
    }

    // ==================== 模式设置 ====================

    fun setAbRepeatMode(abRepeatTime: TimeRange?) {
        // A non-null range tints the button as selected and null restores the normal tint. The tip
        // line is then rebuilt.
        this.abRepeatTime = abRepeatTime
        if (abRepeatTime != null) {
            ivAbRepeat?.imageTintList =
                ColorResolver.getColorStateList2(context, R.color.video_ctrl_button_select_color)
        } else {
            ivAbRepeat?.imageTintList =
                ColorResolver.getColorStateList2(context, R.color.video_ctrl_button_normal_color)
        }
        updateCtrlTips()
    }

    /**
     * The segment count is ceil(count / segSubtitleNum). For example, 95 frames at 20 per segment
     * gives 5, and the current index is capped at 4. With no frames the count is 0 and the index
     * becomes -1.
     */
    fun setAllSubtitles(allFrames: List<SubTitleFrame>?) {
        this.subtitleCount = allFrames?.size.orZero()
        val info = autoSegmentInfo
        if (info != null) {
            val segmentCount = ceil(subtitleCount.toFloat() / info.segSubtitleNum).toInt()
            binding.segmentSelector.setSegmentCount(segmentCount)
            binding.segmentSelector.setCurrentSegment(info.curSegIndex.coerceAtMost(segmentCount - 1))
        }
    }

    fun setBuyTips(tips: String?) {
        // Each non-blank tip queues a clear of the text 5 s later. A blank or null tip just
        // replaces the text.
        post {
            binding.tvBuyTips.text = tips
            if (!tips.isNullOrBlank()) {
                postDelayed({ binding.tvBuyTips.text = "" }, 5000L)
            }
        }
    }

    /**
     * Replaces the callback. Passing null makes all forwarded input do nothing.
     */
    fun setCtrlCallback(callback: PlayerControl?) {
        ctrlCallback = callback
    }

    /**
     * Non-positive durations are ignored, so the earlier maximum is kept.
     */
    fun setDuration(duration: Long) {
        if (duration > 0) {
            this.duration = duration
            binding.pbProgress.max = duration.toInt()
            binding.tvTotalTime.text = TimeUtils.formatHms(duration)
        }
    }

    /**
     * The same mode goes to the button icon, the on-video subtitles and both lists, and then the
     * tips are rebuilt.
     */
    fun setLineVisible(@LineVisible lineVisible: Int) {
        this.lineVisibleMode = lineVisible
        when (lineVisible) {
            1 -> {
                ivLineVisible?.setImageResource(R.drawable.shape_player_icon_linevisible_first)
            }

            2 -> {
                ivLineVisible?.setImageResource(R.drawable.shape_player_icon_linevisible_second)
            }

            3 -> {
                ivLineVisible?.setImageResource(R.drawable.shape_player_icon_linevisible_none)
            }

            else -> {
                ivLineVisible?.setImageResource(R.drawable.shape_player_icon_linevisible_all)
            }
        }
        binding.videoSubtitleView.setLineVisible(lineVisible)
        binding.vSubListHorizontal.setLineVisible(lineVisible)
        binding.vSubListVertical.setLineVisible(lineVisible)
        updateCtrlTips()
    }

    /**
     * Mirrors setMediaInfo for URL-based media. The cover is cleared in both branches, and the
     * media-info panel is hidden instead of the URL panel.
     */
    fun setMediaUrlInfo(mediaInfo: VideoUrlInfo?) {
        this.mediaInfo = mediaInfo
        if (mediaInfo != null) {
            binding.mediaUrlInfoView.visibility = VISIBLE
            binding.mediaUrlInfoView.setMediaUrlInfo(mediaInfo)
            binding.ivVideoCover.setImageDrawable(null)
            binding.ivVideoCover.setTag(null)
            binding.vSubListVertical.setThumbInfoViewVisible(true)
            binding.vSubListHorizontal.setThumbInfoViewVisible(true)
        } else {
            binding.mediaUrlInfoView.visibility = GONE
            binding.ivVideoCover.setImageBitmap(null)
            binding.ivVideoCover.setImageDrawable(null)
            binding.ivVideoCover.setTag(null)
        }
        binding.mediaInfoView.visibility = GONE
        updateVideoContainerLayout()
    }

    /**
     * 根据循环模式调整图标显示效果
     */
    fun setPlayRecycleMode(@PlayRecycleMode playRecycleMode: Int) {
        // Modes 1 and 2 use their own icons with the selected tint. Every other value shows the
        // plain loop icon with the normal tint.
        this.playRecycleMode = playRecycleMode
        when (playRecycleMode) {
            1 -> {
                ivSingleLoop?.setImageResource(R.mipmap.icon_play_recycle_mode)
                ivSingleLoop?.imageTintList =
                    ColorResolver.getColorStateList2(context, R.color.video_ctrl_button_select_color)
            }

            2 -> {
                ivSingleLoop?.setImageResource(R.mipmap.icon_play_recycle_mode_follow)
                ivSingleLoop?.imageTintList =
                    ColorResolver.getColorStateList2(context, R.color.video_ctrl_button_select_color)
            }

            else -> {
                ivSingleLoop?.setImageResource(R.mipmap.icon_play_recycle_mode)
                ivSingleLoop?.imageTintList =
                    ColorResolver.getColorStateList2(context, R.color.video_ctrl_button_normal_color)
            }
        }
        updateCtrlTips()
    }

    /**
     * 播放状态，true 播放中，false 暂停
     */
    fun setPlayStatus(playing: Boolean) {
        // Starting playback outside record mode stops SpeechPlayer, so a recording does not play
        // over the video.
        this.playing = playing
        updatePlayButton()
        binding.clRecordVoice.setVideoPlayStart(playing)
        if (playing && !recordVoiceMode) {
            SpeechPlayer.stop()
        }
    }

    /** 设置屏幕方向: true=横屏, false=竖屏 */
    fun setScreenOrientation(isLandscape: Boolean) {
        // The order matters. Buttons are inflated before the margins, which read the bar heights,
        // and the lyBottom layout listener corrects the margins once the new row changes height.
        landscape = isLandscape
        inflateBottomButtons()
        updateVideoContainerLayout()
        updateSubtitleMargins()
        updateVerticalSubListVisibility()
        updateHorizontalSubListVisibility()
        updateOpenSubListButton()

        binding.ivVideoCover.visibility = if (isLandscape) GONE else VISIBLE

        if (isLandscape) {
            // 横竖屏字幕列表同步到同一位置
            if (subtitleCount > 0) {
                binding.vSubListVertical.getCenterPosition()?.let {
                    binding.vSubListHorizontal.scrollToSubtitle(it)
                }
            }

            binding.flShareBenifit.visibility = GONE

            // In landscape the media info panel no longer sits below the video area. In portrait
            // it is placed below it again.
            val lp = binding.svMediaInfo.layoutParams as RelativeLayout.LayoutParams
            lp.removeRule(BELOW)
            binding.svMediaInfo.requestLayout()
            // 定时关闭按钮布局
            val lp2 = binding.tvTimerClose.layoutParams as RelativeLayout.LayoutParams
            lp2.removeRule(BELOW)
            lp2.topMargin = getDimenPixelSize(R.dimen.sw_16dp)
            lp2.marginEnd = getDimenPixelSize(R.dimen.sw_20dp)
            binding.tvTimerClose.requestLayout()
        } else {
            if (subtitleCount > 0) {
                binding.vSubListHorizontal.getCenterPosition()?.let {
                    binding.vSubListVertical.scrollToSubtitle(it)
                }
            }

            binding.flShareBenifit.visibility = VISIBLE

            val lp = binding.svMediaInfo.layoutParams as RelativeLayout.LayoutParams
            lp.addRule(BELOW, R.id.lyVideoViews)
            binding.svMediaInfo.requestLayout()
            // 定时关闭按钮布局
            val lp2 = binding.tvTimerClose.layoutParams as RelativeLayout.LayoutParams
            lp2.addRule(BELOW, R.id.lyTop)
            lp2.topMargin = getDimenPixelSize(R.dimen.sw_5dp)
            lp2.marginEnd = getDimenPixelSize(R.dimen.sw_12dp)
            binding.tvTimerClose.requestLayout()
        }

        // Rotating into landscape starts the hide countdown if the controls are visible.
        if (isLandscape) {
            scheduleAutoHide()
        }
    }

    fun setSeekBarTouching(touching: Boolean) {
        // Only stores the flag.
        seekBarTouching = touching
    }

    /**
     * The warning dialog shows the first time the shelter is turned on while subtitles exist.
     * After that the AppSettings flag suppresses it for good.
     */
    fun setShowShelter(show: Boolean) {
        showShelter = show
        if (show) {
            binding.vShelter.visibility = VISIBLE
            ivShelter?.setImageResource(R.drawable.shape_player_icon_shelter_select)
            val frames = ctrlCallback?.subtitleFrames
            if (!frames.isNullOrEmpty()) {
                // 首次开启遮蔽时提示一次
                if (!AppSettings.isVideoShelterTip) {
                    DownloadVipDialogs.showMessageDialog(
                        getStringById(R.string.dialog_title_warn),
                        getStringById(R.string.video_shelter_tip)
                    )
                    AppSettings.isVideoShelterTip = true
                }
            }
        } else {
            binding.vShelter.visibility = GONE
            ivShelter?.setImageResource(R.drawable.shape_player_icon_shelter_nor)
        }
    }

    /**
     * Both lists receive the same frame list.
     */
    fun setShowSubtitles(showFrames: List<SubTitleFrame>?) {
        binding.vSubListVertical.setShowSubtitles(showFrames)
        binding.vSubListHorizontal.setShowSubtitles(showFrames)
    }

    /**
     * 设置句子重复复读次数
     */
    fun setSingleLoopRepeatNum(singleLoopRepetNum: Int) {
        // Unlike setCurrentSubtitle, this leaves the current frame unchanged and refreshes only
        // the counter.
        singleLoopRepeatNum = singleLoopRepetNum
        updateLoopRepeatNum()
    }

    /**
     * True tints the button as selected and adds its tip, and false restores the normal tint.
     */
    fun setSkipSpace(skipSpace: Boolean) {
        this.skipSpace = skipSpace
        if (skipSpace) {
            ivSkipSpace?.imageTintList =
                ColorResolver.getColorStateList2(context, R.color.video_ctrl_button_select_color)
        } else {
            ivSkipSpace?.imageTintList =
                ColorResolver.getColorStateList2(context, R.color.video_ctrl_button_normal_color)
        }
        updateCtrlTips()
    }

    /**
     * Passed straight to the record panel.
     */
    fun setSpeechModeProgress(progress: Float?) {
        binding.clRecordVoice.setPlayVideoProgress(progress)
    }

    /**
     * Passed straight to the record panel.
     */
    fun setSpeechModeStatus(@SpeechModeStatus speechModeStatus: Int) {
        binding.clRecordVoice.setSpeechModeStatus(speechModeStatus)
    }

    /**
     * 播放速度
     */
    fun setSpeed(speed: Float) {
        // Only exactly 1.0 gets the normal style. Any other value, such as 0.75 or 1.5, is drawn
        // as selected and added to the tips.
        this.speed = speed
        tvSpeed?.text = formatDecimal(speed, 1) + "x"
        if (speed == 1.0f) {
            tvSpeed?.setBackgroundResource(R.drawable.bg_play_ctrl_button)
            tvSpeed?.setTextColor(ColorResolver.getColorStateList2(context, R.color.video_ctrl_button_normal_color))
        } else {
            tvSpeed?.setBackgroundResource(R.drawable.bg_play_ctrl_button_select)
            tvSpeed?.setTextColor(ColorResolver.getColorStateList2(context, R.color.video_ctrl_button_select_color))
        }
        updateCtrlTips()
    }

    /**
     * Uses the subtitle count known at this point, so setAllSubtitles must run again after frames
     * change. Unlike setAllSubtitles, it does not cap the current index.
     */
    fun setVideoAutoSegmentInfo(videoAutoSegmentInfo: VideoAutoSegmentInfo?) {
        this.autoSegmentInfo = videoAutoSegmentInfo
        binding.vSubListHorizontal.videoAutoSegmentInfo = videoAutoSegmentInfo
        binding.vSubListVertical.videoAutoSegmentInfo = videoAutoSegmentInfo
        if (videoAutoSegmentInfo != null) {
            binding.segmentSelector.visibility = VISIBLE
            binding.segmentSelector.setSegmentCount(
                ceil(subtitleCount.toFloat() / videoAutoSegmentInfo.segSubtitleNum).toInt()
            )
            binding.segmentSelector.setCurrentSegment(videoAutoSegmentInfo.curSegIndex)
        } else {
            binding.segmentSelector.visibility = GONE
        }

        // 分段选择器高度确定后更新字幕边距
        binding.segmentSelector.post { updateSubtitleMargins() }
    }

    /**
     * Stores the height only. The container keeps its size until updateVideoContainerLayout runs
     * again.
     */
    fun setVideoHeight(h: Int) {
        this.videoHeight = h
    }

    /**
     * Both subtitle lists receive the same identifier.
     */
    fun setVideoUniqueIdentifier(id: String) {
        this.videoUniqueIdentifier = id
        binding.vSubListVertical.setVideoUniqueIdentifier(id)
        binding.vSubListHorizontal.setVideoUniqueIdentifier(id)
    }

    /**
     * The first child of the container is kept, and everything after it is removed before the new
     * view is added. If the container already has a size, the view is told at once; later changes
     * arrive through the global layout listener.
     */
    fun setVideoView(view: View) {
        this.videoView = view
        if (binding.flVideoContainer.childCount > 1) {
            binding.flVideoContainer.removeViews(1, binding.flVideoContainer.childCount - 1)
        }
        binding.flVideoContainer.addView(
            view, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )

        // 容器已有尺寸时立即通知一次
        val w = binding.flVideoContainer.width
        val h = binding.flVideoContainer.height
        if (w > 0 && h > 0 && view is IVideoView) {
            view.onContainerSizeChanged(w, h)
        }
    }

    /**
     * Stores the width only, like setVideoHeight.
     */
    fun setVideoWidth(w: Int) {
        this.videoWidth = w
    }

    /**
     * The subtitle text arrives in the url parameter and is passed through
     * AppEnvironment.analyzeText to get the page address. The web page then receives JSON with the
     * frame id, that text, the video identifier, the title and the frame's formatted start and end
     * times.
     */
    private suspend fun showAiExplain(mView: VideoCtrlView, url: String, arg: EventNoteClickAiExplain) {
        val realUrl = AppEnvironment.analyzeText(url)
        withContext(Dispatchers.Main) {
            KanKanWebviewActivity.start(
                mView.context,
                realUrl,
                "",
                JsonUtil
                    .toJson(
                        WebAiData(
                            arg.frame.id,
                            url,
                            mView.videoUniqueIdentifier,
                            mView.currentTitle,
                            TimeUtils.formatHmsMillis(arg.frame.startTime.toLong()),
                            TimeUtils.formatHmsMillis(arg.frame.endTime.toLong())
                        )
                    )
            )
        }
    }

    /**
     * Acts only while the video is playing. The first click with subtitles on shows the subtitle
     * menu once. Once that hint has been shown, the first click shows the media-info hint once.
     * Every other click asks the callback to hide controls.
     */
    private class SubtitleToggleClickListener constructor(
        private val anchor: View,
        private val videoCtrl: VideoCtrlView
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val subtitleToggleTagsButton = anchor as ImageView
            if (videoCtrl.playing) {
                val appSettings = AppSettings
                if (!appSettings.isSubtitleMenuTipShown) {
                    // 仅显示一次字幕提示
                    if (videoCtrl.binding.videoSubtitleView.isSubtitleShown) {
                        videoCtrl.binding.videoSubtitleView.showMoreMenu()
                        appSettings.isSubtitleMenuTipShown = true
                        return
                    }
                } else if (!appSettings.isMediaExportShown) {
                    // 仅显示一次媒体信息提示
                    videoCtrl.binding.mediaInfoView.showTip()
                    appSettings.isMediaExportShown = true
                    return
                }
            }
            videoCtrl.ctrlCallback?.hideControls()
        }
    }

    /**
     * 切换录音模式；找不到字幕时跳转到添加字幕页面。
     */
    private class SubtitleAddClickListener constructor(
        private val anchor: View,
        private val videoCtrl: VideoCtrlView
    ) : View.OnClickListener {
        /**
         * Needs VipFuncManager to allow function 15, otherwise the VIP dialog opens. With the mode
         * on, a click turns it off. With the mode off it needs a non-blank identifier, or nothing
         * happens. With no current subtitle it picks the first frame ending after the position,
         * else the last frame. For example, position 6000 with frames ending at 5000 and 9000
         * picks the second.
         */
        override fun onClick(view: View) {
            val subtitleAddButton = anchor as ImageView
            if (VipFuncManager.tryUseFunction(15)) {
                if (videoCtrl.recordVoiceMode) {
                    videoCtrl.recordVoiceMode = !videoCtrl.recordVoiceMode
                } else {
                    val videoUniqueIdentifier = videoCtrl.videoUniqueIdentifier
                    if (videoUniqueIdentifier.isNullOrBlank().not()) {
                        if (videoCtrl.currentSubtitle != null) {
                            videoCtrl.recordVoiceMode = !videoCtrl.recordVoiceMode
                        } else {
                            val frame = videoCtrl.ctrlCallback?.subtitleFrames?.firstOrNull {
                                it.endTime > videoCtrl.curPosition
                            } ?: videoCtrl.ctrlCallback?.subtitleFrames?.lastOrNull()
                            frame?.let {
                                // This writes the field directly instead of calling
                                // setCurrentSubtitle, and the callback's showSubtitle is relied on
                                // to update the views.
                                videoCtrl.currentSubtitle = it
                                videoCtrl.ctrlCallback?.showSubtitle(it)
                                videoCtrl.recordVoiceMode = !videoCtrl.recordVoiceMode
                            } ?: run {
                                EventBusHelper.postEvent(EventGoToAddSubtitleActivity(true))
                            }
                        }
                    }
                }
            } else {
                DownloadVipDialogs.showVipFunctionDialog(subtitleAddButton.context, 15)
            }
        }
    }

    private class ShelterClickListener constructor(
        private val anchor: View,
        private val videoCtrl: VideoCtrlView
    ) : View.OnClickListener {
        /**
         * Flips the stored shelter state through setShowShelter, which also updates the overlay
         * and the icon.
         */
        override fun onClick(view: View) {
            val shelterTagsButton = anchor as ImageView
            videoCtrl.setShowShelter(!videoCtrl.showShelter)
        }
    }
}

/*
 * Shows the video's subtitle frames as a vertical list inside a sliding side panel. It highlights
 * and centers the frame that the player reports through setCurrentFrame, and lets the user
 * collect, annotate, translate or send frames to AI analysis. Playback actions go to
 * subtitltListCtrlListener, while changes such as auto-center and collected-only mode travel as
 * EventBus events that this view itself receives while attached to a window. subtitleFrames is the
 * state shared by the adapter, the swipe menus and every event handler, and setShowSubtitles is
 * the path that replaces it and rebinds the rows. A spotlight guide around the keep-center button
 * is started by a pre-draw task and rebuilt when the view's height changes.
 */
package com.jallarix.kankan.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.AppEnvironment
import app.dialog.AbRepeatSubtitleDialog
import app.http.callback.RecordPermissionHelper
import app.http.callback.SpeechPlayer
import app.http.callback.replacePlaceholder
import app.http.callback.showLoginIfNeeded
import app.media2.AppSettings
import app.media2.CenterScroller
import app.media2.DownloadVipDialogs
import app.utils2.AppActivityTracker
import app.utils2.ColorResolver
import app.utils2.DrawableUtils
import app.utils2.EventBusHelper
import app.utils2.swDpToPx
import com.zalberix.R
import com.zalberix.databinding.GuideSubAutoCenterBinding
import com.zalberix.databinding.ItemviewPlayerSubtitleListBinding
import com.zalberix.databinding.ViewPlayerSubtitleListBinding
import com.jallarix.common.model.EventNewWordAdded
import com.jallarix.common.model.EventNewWordDeleted
import com.jallarix.common.model.EventOnlyPlayCollected
import com.jallarix.common.model.LineVisible
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.VideoAutoSegmentInfo
import com.jallarix.common.ui.activity.note.EditNoteActivity
import com.jallarix.kankan.logic.VipFuncManager
import com.jallarix.kankan.model.EventChangePlayerSubtitleListCollect
import com.jallarix.kankan.model.EventPlayFrameUpdated
import com.jallarix.kankan.model.EventPlayerCtrlPause
import com.jallarix.kankan.model.EventPlayerSubtitleListAutoCenterChanged
import com.jallarix.kankan.model.EventPlayerSubtitleListCheckAutoCenter
import com.jallarix.kankan.model.EventSpeechScoreAdded
import com.jallarix.kankan.model.EventSpeechScoreUpdated
import com.jallarix.kankan.model.EventSubListLineVisibleFollowChanged
import com.jallarix.kankan.model.SpeechScore
import com.jallarix.kankan.util.layoutmanager.CenterLinearLayoutManager
import com.jallarix.logic.AccountManager
import java.io.File
import listeners.TranslateInterceptor
import com.yanzhenjie.recyclerview.SwipeMenuItem as SwipeMenuItemBuilder
import spotlight.OnSpotlightListener
import spotlight.Spotlight
import spotlight.Target
import ripple.effects.HoleRippleEffect
import ripple.circle.CircleRippleEffect
import player.ui.SubtitlePlaybackController
import player.ui.bindSubtitleItem
import ext.onClick
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ext.orDefault
import ext.orZero

class PlayerSubtitleListView(
    context: Context,
    attrs: AttributeSet?,
) : HorizontalScrollLayout(context, attrs) {

    /**
     * Inflated with attachToParent set to true, so the panel layout becomes this view's children
     * during construction.
     */
    internal val binding: ViewPlayerSubtitleListBinding = ViewPlayerSubtitleListBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Lazy, so the adapter is created on first access in init; as an inner class it reads
     * subtitleFrames and currentFrame on every bind.
     */
    private val adapter: SubtitleAdapter by lazy { SubtitleAdapter() }

    /**
     * Setting it also refreshes the auto-segment button tint: selected when non-null, normal when
     * null.
     */
    var videoAutoSegmentInfo: VideoAutoSegmentInfo? = null
        set(value) {
            field = value
            updateAutoSegmentTint()
        }

    var subtitltListCtrlListener: SubtitlePlaybackController? = null

    /**
     * Decides which subtitle lines each row shows while AppSettings.isSubListLineVisibleFollow is
     * on; bind maps 0 to both lines, 1 to the first only, 2 to the second only and 3 to neither.
     */
    @LineVisible
    private var lineVisibleMode: Int = 0
    private var autoCenterPending: Boolean = false
    /**
     * Starts true, so the list follows the current frame until setAutoCenter(false) is applied.
     */
    private var autoCenter: Boolean = true
    /**
     * True while the list is in collected-only mode. It changes how un-collecting a frame updates
     * the list, and it lets the collect button post its event without the VIP check.
     */
    private var showCollect: Boolean = false
    /**
     * The selected and normal tints are shared by the keep-center, collect and auto-segment
     * buttons.
     */
    private val selectedTint = ColorResolver.getColorStateList2(context, R.color.video_ctrl_button_select_color)
    private val normalTint = ColorResolver.getColorStateList2(context, R.color.video_ctrl_button_normal_color)
    var title: String? = null
    private var videoId: String? = null
    var videoUniqueIdentifier: String? = null
        private set
    /**
     * The public setter does not notify the adapter; setShowSubtitles also rebinds the rows and
     * switches the empty-state panel.
     */
    var subtitleFrames: List<SubTitleFrame>? = null
    /**
     * The frame the player reports as playing. Rows are matched to it by their position field, not
     * by identity, so a new object for the same position still highlights that row.
     */
    private var currentFrame: SubTitleFrame? = null

    init {
        isClickable = false
        // A vertical, unreversed list; scrollToSubtitle and getCenterPosition cast this manager to
        // LinearLayoutManager.
        binding.rvSubTitle.layoutManager = CenterLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Builds the right swipe menu in a fixed order: first the collect toggle, then edit-note
        // when the frame id is positive, then AI analysis when the id is positive and analysis is
        // allowed with a non-empty URL. The click handler below identifies each item by this
        // order.
        binding.rvSubTitle.setSwipeMenuCreator { leftMenu, rightMenu, viewType ->
            subtitleFrames?.size.orZero().let {
                if (it > viewType) {
                    val subTitleFrame = subtitleFrames!![viewType]
                    val size = swDpToPx(25f)
                    val width = swDpToPx(65f)

                    // Collected frames get the collect-off icon and the others get collect-on, so
                    // the first item always toggles the current state.
                    if (subTitleFrame.isCollected) {
                        rightMenu.addMenuItem(
                            SwipeMenuItemBuilder(context)
                                .setBackgroundColor(-8355712)
                                .setImage(DrawableUtils.tint(DrawableUtils.scaleToFit(context.getDrawable(R.mipmap.icon_play_list_slide_collect_off), size), Color.WHITE))
                                .setWidth(width)
                                .setTextColor(Color.WHITE)
                        )
                    } else {
                        rightMenu.addMenuItem(
                            SwipeMenuItemBuilder(context)
                                .setBackgroundColor(-1004226)
                                .setImage(DrawableUtils.tint(DrawableUtils.scaleToFit(context.getDrawable(R.mipmap.icon_play_list_slide_collect_on), size), Color.WHITE))
                                .setWidth(width)
                                .setTextColor(Color.WHITE)
                        )
                    }

                    if (subTitleFrame.id > 0) {
                        rightMenu.addMenuItem(
                            SwipeMenuItemBuilder(context)
                                .setBackgroundColor(-13338378)
                                .setImage(DrawableUtils.tint(DrawableUtils.scaleToFit(context.getDrawable(R.mipmap.ic_edit_note), size), Color.WHITE))
                                .setWidth(width)
                                .setTextColor(Color.WHITE)
                        )
                    }

                    if (subTitleFrame.id > 0) {
                        if (AppEnvironment.isAiAnalysisAllowed() && AppEnvironment.analysisUrl.isNotEmpty()) {
                            rightMenu.addMenuItem(
                                SwipeMenuItemBuilder(context)
                                    .setBackgroundColor(-11226632)
                                    .setImage(DrawableUtils.tint(DrawableUtils.scaleToFit(context.getDrawable(R.mipmap.ic_ai_analysis), size), Color.WHITE))
                                    .setWidth(width)
                                    .setTextColor(Color.WHITE)
                            )
                        }
                    }
                }
            }
        }

        // Menu items are dispatched by menuBridge.position: 0 toggles collection, 1 opens the note
        // editor and 2 starts AI analysis. The menu is closed first in every case.
        binding.rvSubTitle.setOnItemMenuClickListener { menuBridge, position ->
            menuBridge.closeMenu()

            // This bounds check skips a position that is out of range after the list was replaced
            // or shrank.
            subtitleFrames?.size.orZero().let { frameCount ->
                if (frameCount > position) {
                    val subTitleFrame = subtitleFrames!![position]
                    if (menuBridge.position == 0) {
                        // The flag is flipped in memory before the asynchronous save, so the row
                        // can be redrawn at once with its new state.
                        subTitleFrame.isCollected = !subTitleFrame.isCollected
                        doAsync(task = SaveFrameAsyncLambda(subTitleFrame))
                        if (!subTitleFrame.isCollected) {
                            if (showCollect) {
                                // The frame is looked up again by equality rather than by reusing
                                // the swipe position.
                                val index = (subtitleFrames ?: emptyList()).indexOf(subTitleFrame)
                                if (index >= 0) {
                                    (subtitleFrames as MutableList<SubTitleFrame>?)?.removeAt(index)
                                    // In collected-only mode an un-collected frame leaves the
                                    // list. For example, removing index 2 from five frames leaves
                                    // size 4, so rows 2 and 3 are rebound with
                                    // notifyItemRangeChanged(2, 2), because bind receives their
                                    // shifted positions.
                                    adapter.notifyItemRemoved(index)
                                    (subtitleFrames ?: emptyList()).size.also { size ->
                                        if (size - index > 0) {
                                            adapter.notifyItemRangeChanged(index, size - index)
                                        }
                                    }
                                }
                            } else {
                                // Outside collected-only mode the frame stays in the list and only
                                // its row is redrawn.
                                adapter.notifyItemChanged(position)
                            }
                        } else {
                            adapter.notifyItemChanged(position)
                        }
                    } else if (menuBridge.position == 1) {
                        if (subTitleFrame.id > 0) {
                            // The note editor needs a saved frame, so frames with a non-positive
                            // id are ignored; the same AI-availability check used for the menu is
                            // passed along.
                            EditNoteActivity.start(context, subTitleFrame.id, AppEnvironment.isAiAnalysisAllowed() && AppEnvironment.analysisUrl.isNotEmpty())
                        }
                    } else {
                        // This repeats the conditions under which the third menu item was built,
                        // so position 2 is acted on only when that item exists.
                        if (subTitleFrame.id > 0 && AppEnvironment.isAiAnalysisAllowed() && AppEnvironment.analysisUrl.isNotEmpty() && menuBridge.position == 2) {
                            if (AccountManager.account == null) {
                                // Without a signed-in account the login prompt is shown instead of
                                // the analysis.
                                showLoginIfNeeded()
                            } else {
                                // The query is the first shown line, or the first two lines joined
                                // by a newline; frames with no shown lines are skipped.
                                subTitleFrame.showLines.takeIf { it.isNotEmpty() }?.let { show ->
                                    val q = if (show.size > 1) {
                                        show[0].text + "\n" + show[1].text
                                    } else {
                                        show[0].text
                                    }

                                    // Launched in GlobalScope on the main dispatcher, so it runs
                                    // independently of this view's attach state.
                                    GlobalScope.launch(Dispatchers.Main) {
                                        prepareFrameWebAi(q, context, subTitleFrame, this@PlayerSubtitleListView)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Set after the swipe creator and the menu click listener are installed.
        binding.rvSubTitle.adapter = adapter

        // ivOpenCtrl toggles the panel. The three buttons below only forward to the playback
        // controller and do nothing while no controller is set.
        binding.ivOpenCtrl.onClick { toggle() }
        binding.lySlide.onClick { }
        binding.ivSearchSubTitle.onClick { subtitltListCtrlListener?.pause() }
        binding.ivEditSubTitle.onClick { subtitltListCtrlListener?.seekPrevious() }
        binding.ivNewWord.onClick { subtitltListCtrlListener?.play() }

        binding.ivCollect.onClick {
            // When collected-only mode is already on, the event is posted without calling
            // VipFuncManager, so turning the mode off never needs the VIP function. Turning it on
            // needs tryUseFunction(14) to pass; otherwise the VIP dialog for the same function is
            // shown.
            if (isShowCollect() || VipFuncManager.tryUseFunction(14)) {
                EventBusHelper.postEvent(EventChangePlayerSubtitleListCollect())
            } else {
                DownloadVipDialogs.showVipFunctionDialog(context, 14)
            }
        }

        binding.ivKeepCenter.onClick {
            // Posts the new value instead of setting it directly. This view's own subscriber
            // applies it through setAutoCenter, and other subscribers see the same value.
            EventBusHelper.postEvent(EventPlayerSubtitleListAutoCenterChanged(!isAutoCenter()))
        }

        binding.rvSubTitle.addOnScrollListener(ScrollStateListener())

        binding.lyThumbInfos.onClick { subtitltListCtrlListener?.seekNext() }
        binding.tvAddSubtitleDes.text = context.getString(R.string.add_subtitle_description).replacePlaceholder()
        binding.tvAddSubtitle.onClick {
            goToAddSubtitle()
        }

        // The range-selection button for AI explanation is shown only when AI analysis is allowed.
        if (AppEnvironment.isAiAnalysisAllowed()) {
            binding.ivAiAnalysisSelect.visibility = VISIBLE
        } else {
            binding.ivAiAnalysisSelect.visibility = GONE
        }

        binding.ivAiAnalysisSelect.onClick {
            // Does nothing when there are no frames or no top activity to host the dialog.
            if (!subtitleFrames.isNullOrEmpty()) {
                AppActivityTracker.getTopMvpActivity()?.let { act ->
                    val progress = subtitltListCtrlListener?.getPlayPosition() ?: 0L
                    // First subtitle that has not ended yet at the current play position
                    val startIndex = subtitleFrames!!.indexOfFirst { it.endTime >= progress }.coerceAtLeast(0)
                    // For example, frames ending at 1000, 2500 and 4000 with progress 2000 give
                    // index 1. If every frame has ended, indexOfFirst returns -1 and coerceAtLeast
                    // turns it into 0.
                    AbRepeatSubtitleDialog(subtitleFrames ?: emptyList(), startIndex, 4, "选择字幕进行句子讲解".replacePlaceholder(), "一次最多可选择4句字幕", SubtitleRangeSelectedListener(this@PlayerSubtitleListView, context)).show(act.supportFragmentManager, null)
                    // Playback is stopped once the dialog is shown.
                    subtitltListCtrlListener?.stopPlay()
                }
            }
        }

        binding.ivAutoSegment.onClick {
            subtitltListCtrlListener?.resume()
        }
    }


    override fun scrollToOpen() {
        super.scrollToOpen()
        // The arrow icon is swapped on each open or close; both states use the same blue tint.
        binding.ivOpenCtrl.setImageResource(R.mipmap.ic_arrow_right)
        binding.ivOpenCtrl.imageTintList = ColorResolver.getColorStateList2(context, R.color.btn_blue_normal)
    }

    override fun scrollToClose() {
        super.scrollToClose()
        binding.ivOpenCtrl.setImageResource(R.mipmap.ic_arrow_left)
        binding.ivOpenCtrl.imageTintList = ColorResolver.getColorStateList2(context, R.color.btn_blue_normal)
    }

    override fun onStateChanged() {
        // Every state change of the scroll layout calls release on the controller, if one is set.
        subtitltListCtrlListener?.release()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventNewWordAdded) {
        // A new word can change how any row renders, so the whole list is rebound.
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventOnlyPlayCollected) {
        // Collected-only mode follows the event's value and refreshes the collect tint.
        setShowCollect(event.isOnlyPlayCollected)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventNewWordDeleted) {
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventPlayFrameUpdated) {
        // Only the row with the same frame id is redrawn. A null list gives -1 through orDefault,
        // and then nothing happens.
        subtitleFrames?.indexOfFirst { it.id == event.frame.id }.orDefault(-1).takeIf { it >= 0 }?.run {
            adapter.notifyItemChanged(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayerSubtitleListAutoCenterChanged) {
        setAutoCenter(event.isAutoCenter)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayerSubtitleListCheckAutoCenter) {
        // Unlike scrollToCurrentIfNeeded, this recenters without checking the autoCenter flag or
        // visibility.
        autoCenterToCurrent()
    }

    /**
     * Runs only when a top activity exists; it registers AutoCenterSubtitleTask to run once before
     * ivKeepCenter is next drawn.
     */
    fun scheduleKeepCenterGuide() {
        AppActivityTracker.getTopActivity()?.also {
            OneShotPreDrawListener.add(binding.ivKeepCenter, AutoCenterSubtitleTask(binding.ivKeepCenter, this))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventSubListLineVisibleFollowChanged) {
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSpeechScoreAdded) {
        // Speech-score rows are found by time: the first frame whose isMatchTime accepts the
        // score's time, with 0 as the second argument.
        subtitleFrames?.indexOfFirst { it.isMatchTime(event.db.time, 0) }.orDefault(-1).takeIf { it >= 0 }?.run {
            adapter.notifyItemChanged(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSpeechScoreUpdated) {
        subtitleFrames?.indexOfFirst { it.isMatchTime(event.db.time, 0) }.orDefault(-1).takeIf { it >= 0 }?.run {
            adapter.notifyItemChanged(this)
        }
    }

    fun scrollToCurrentIfNeeded() {
        // All four conditions must hold: auto-center is on, a current frame is known, the list is
        // non-empty and this view is visible. Otherwise the list stays where the user scrolled it.
        if (autoCenter && currentFrame != null && subtitleFrames.isNullOrEmpty().not() && visibility == VISIBLE) {
            autoCenterToCurrent()
        }
    }

    /**
     * Finds the row whose position equals currentFrame's position and has CenterScroller center
     * it. Does nothing when there is no current frame, the list is empty or no row matches.
     */
    fun autoCenterToCurrent() {
        currentFrame?.also { frame ->
            subtitleFrames.takeIf { it.isNullOrEmpty().not() }?.also { frames ->
                frames.indexOfFirst { isCurrentFrame(it) }.orDefault(-1).takeIf { it >= 0 }?.also { index ->
                    scrollToSubtitle(index)
                }
            }
        }
    }

    fun isAutoCenter() = autoCenter

    /**
     * Two frames count as the same row when their position fields are equal; the result is false
     * whenever no current frame is set.
     */
    private fun isCurrentFrame(frame: SubTitleFrame) = currentFrame.let { it != null && it.position == frame.position }

    fun isShowCollect() = showCollect

    /**
     * Turning auto-center on also schedules the keep-center guide, so the guide is scheduled on
     * attach and on each setAutoCenter(true).
     */
    fun updateKeepCenterTint() {
        if (autoCenter) {
            binding.ivKeepCenter.imageTintList = selectedTint
            scheduleKeepCenterGuide()
        } else {
            binding.ivKeepCenter.imageTintList = normalTint
        }
    }

    fun updateAutoSegmentTint() {
        if (videoAutoSegmentInfo != null) {
            binding.ivAutoSegment.imageTintList = selectedTint
        } else {
            binding.ivAutoSegment.imageTintList = normalTint
        }
    }

    /**
     * CenterScroller.ensureCentered brings the row to the center through the layout manager set in
     * init.
     */
    fun scrollToSubtitle(position: Int) {
        (binding.rvSubTitle.layoutManager as LinearLayoutManager).apply {
            CenterScroller.ensureCentered(position, binding.rvSubTitle, this)
        }
    }

    fun updateCollectTint() {
        if (showCollect) {
            binding.ivCollect.imageTintList = selectedTint
        } else {
            binding.ivCollect.imageTintList = normalTint
        }
    }

    fun setTitleAndEpisode(title: String, episodeNum: Int) {
        binding.tvTitle.text = title
        this.title = title
        // The episode number is shown only for 2 and above; 0 or 1 hides it.
        if (episodeNum > 1) {
            binding.tvSeriesNum.visibility = VISIBLE
            binding.tvSeriesNum.text = episodeNum.toString()
        } else {
            binding.tvSeriesNum.visibility = GONE
        }
    }

    /**
     * Gates translation for one row; bind attaches the same instance to both text lines of that
     * row.
     */
    inner class SubtitleTranslateInterceptor(val frame: SubTitleFrame) : TranslateInterceptor {
        /**
         * Returns false when tryUseFunction(6) allows the function. Otherwise it shows the VIP
         * dialog for function 6 and returns true.
         */
        override fun checkPermission() = if (VipFuncManager.tryUseFunction(6)) {
            false
        } else {
            DownloadVipDialogs.showVipFunctionDialog(context, 6)
            true
        }

        override fun onTranslate() {
            // Translation taps are ignored while recording is in progress.
            if (RecordPermissionHelper.isRecording()) {
                return
            }

            subtitltListCtrlListener?.showFrame(frame)

            // If the panel is closed, toggle opens it; an open panel stays open.
            if (!isOpen()) {
                toggle()
            }
        }
    }

    inner class SubtitleAdapter : RecyclerView.Adapter<SubtitleViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubtitleViewHolder {
            return SubtitleViewHolder(LayoutInflater.from(context).inflate(R.layout.itemview_player_subtitle_list, parent, false))
        }

        override fun getItemCount(): Int {
            // A null list counts as zero rows, so the non-null assertion in onBindViewHolder is
            // reached only after a list is set.
            return subtitleFrames?.size.orZero()
        }

        override fun onBindViewHolder(holder: SubtitleViewHolder, position: Int) {
            holder.bind(subtitleFrames!![position], position)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is tied to window attachment, so the @Subscribe handlers receive events
        // only while attached; onDetachedFromWindow undoes both registrations.
        EventBusHelper.register(this)
        viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        // The tints are refreshed here because state may have changed while detached, when no
        // events were received.
        updateKeepCenterTint()
        updateCollectTint()
        updateAutoSegmentTint()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusHelper.unregister(this)
        viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE) {
            // On becoming visible, the list recenters (subject to the checks in
            // scrollToCurrentIfNeeded) and the guide task is scheduled again.
            scrollToCurrentIfNeeded()
            scheduleKeepCenterGuide()
        }
    }

    /**
     * Stores the flag, updates the button tint (which schedules the guide when the flag is on) and
     * recenters if the flag is now enabled.
     */
    fun setAutoCenter(autoCenter: Boolean) {
        this.autoCenter = autoCenter
        updateKeepCenterTint()
        scrollToCurrentIfNeeded()
    }

    fun setCurrentFrame(frame: SubTitleFrame?) {
        // A null frame is ignored, so the previous highlight stays.
        frame ?: return
        // The old row's index is taken before currentFrame is replaced, because isCurrentFrame
        // compares against currentFrame; after the swap it would find the new row instead.
        val oldFrame = currentFrame
        val index = if (oldFrame == null) -1 else {
            subtitleFrames?.indexOfFirst { isCurrentFrame(it) }.orDefault(-1)
        }

        // Refresh when there was no previous frame or its range or content differs
        var frameChanged = oldFrame?.let { old -> old.position == frame.position && old.startTime == frame.startTime && old.endTime == frame.endTime } != true
        // For example, an old frame with the same position and times but a changed note fails the
        // second check, so frameChanged becomes true. With no old frame, both lets yield null, so
        // frameChanged is true.
        frameChanged = frameChanged or (oldFrame?.let { old -> old.isCollected == frame.isCollected && old.note == frame.note && old.linesStr == frame.linesStr } != true)

        currentFrame = frame

        if (frameChanged) {
            if (index >= 0) {
                // The previous row is redrawn without its highlight, then the new row with it;
                // when both are the same row, that row is notified twice.
                adapter.notifyItemChanged(index)
            }
            subtitleFrames?.indexOfFirst { isCurrentFrame(it) }.orDefault(-1).takeIf { it >= 0 }?.run {
                adapter.notifyItemChanged(this)
            }
            // Scrolling happens only on a real change, so repeated reports of the same frame do
            // not keep pulling the list back.
            scrollToCurrentIfNeeded()
        }
    }

    fun setLineVisible(@LineVisible lineVisible: Int) {
        this.lineVisibleMode = lineVisible
        // Any mode change rebinds every row.
        adapter.notifyDataSetChanged()
    }

    fun setOpenCtrlVisible(visible: Boolean) {
        binding.ivOpenCtrl.visibility = if (visible) {
            VISIBLE
        } else {
            GONE
        }
    }

    fun setShowCollect(showCollect: Boolean) {
        this.showCollect = showCollect
        updateCollectTint()
        scrollToCurrentIfNeeded()
    }

    /**
     * Replaces the shared list and rebinds every row. A null or empty list hides the list and the
     * function bar and shows the add-subtitle panel.
     */
    fun setShowSubtitles(showFrames: List<SubTitleFrame>?) {
        this.subtitleFrames = showFrames
        adapter.notifyDataSetChanged()
        if (!showFrames.isNullOrEmpty()) {
            binding.lyFuncs.visibility = VISIBLE
            binding.rvSubTitle.visibility = VISIBLE
            binding.rlAddSubtitle.visibility = GONE
        } else {
            binding.lyFuncs.visibility = GONE
            binding.rvSubTitle.visibility = GONE
            binding.rlAddSubtitle.visibility = VISIBLE
        }
    }

    fun setThumbInfoViewVisible(visible: Boolean) {
        binding.lyThumbInfos.visibility = if (visible) VISIBLE else GONE
    }

    fun setVideoUniqueIdentifier(videoUniqueIdentifier: String) {
        this.videoUniqueIdentifier = videoUniqueIdentifier
        // Both identifiers receive the same value.
        this.videoId = videoUniqueIdentifier
    }

    /**
     * Watches this view's layouts while it is attached. When the height takes a new positive value
     * and a guide spotlight is active, the guide is rebuilt.
     */
    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {

        var lastWidth = 0
        var lastHeight = 0

        override fun onGlobalLayout() {
            // Rebuild a showing guide when the height changes
            if (height > 0) {
                // For example, a height going from 600 to 900 rebuilds the guide. A zero height
                // still sets lastHeight to 0, so the next positive height counts as a change.
                if (height != lastHeight)
                    showGuideIfNeeded()
            }
            lastWidth = width
            lastHeight = height
        }
    }

    inner class SubtitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val binding = ItemviewPlayerSubtitleListBinding.bind(itemView)
        internal var frame: SubTitleFrame? = null
        internal var speechScore: SpeechScore? = null

        /**
         * Plays the recorded attempt only if the holder has a score whose audio file exists, then
         * posts a pause event for the player.
         */
        private fun playAudio() {
            speechScore?.audioFilePath?.takeIf { File(it).exists() }?.also { path ->
                SpeechPlayer.play(path)
                EventBusHelper.postEvent(EventPlayerCtrlPause())
            }
        }

        fun bind(frame: SubTitleFrame, position: Int) {
            this.frame = frame
            // Cleared on every bind so a recycled holder does not keep the previous row's score;
            // LoadSubtitleTextAction then runs in the background with this holder and frame.
            speechScore = null
            // A new interceptor is made on each bind, so translation always refers to this row's
            // frame.
            val translateInterceptor = SubtitleTranslateInterceptor(frame)
            binding.tvLine1.setTranslateInterceptor(translateInterceptor)
            binding.tvLine2.setTranslateInterceptor(translateInterceptor)
            val alpha: Float
            // The current row shows its background and playing icon at alpha 1; every other row
            // hides them and uses alpha 0.9.
            if (isCurrentFrame(frame)) {
                binding.vCurBg.visibility = VISIBLE
                binding.ivPlaying.visibility = VISIBLE
                binding.tvTime.setTextColor(appGreenTint)
                binding.tvLine1.setTextColor(-6234881)
                binding.tvLine2.setTextColor(textNormalTint)
                alpha = 1f
            } else {
                binding.vCurBg.visibility = GONE
                binding.ivPlaying.visibility = GONE
                binding.tvTime.setTextColor(textInvalidTint)
                binding.tvLine1.setTextColor(textInvalidTint)
                binding.tvLine2.setTextColor(textInvalidTint)
                alpha = 0.9f
            }
            if (AppSettings.isSubListLineVisibleFollow) {
                // INVISIBLE rather than GONE keeps the row's height when lines are hidden.
                when (lineVisibleMode) {
                    0 -> {
                        binding.tvLine1.visibility = VISIBLE
                        binding.tvLine2.visibility = VISIBLE
                    }

                    1 -> {
                        binding.tvLine1.visibility = VISIBLE
                        binding.tvLine2.visibility = INVISIBLE
                    }

                    2 -> {
                        binding.tvLine1.visibility = INVISIBLE
                        binding.tvLine2.visibility = VISIBLE
                    }

                    3 -> {
                        binding.tvLine1.visibility = INVISIBLE
                        binding.tvLine2.visibility = INVISIBLE
                    }
                }
            } else {
                binding.tvLine1.visibility = VISIBLE
                binding.tvLine2.visibility = VISIBLE
            }

            // The secondary views are dimmed relative to the lines. With alpha 1 they get 0.8
            // (0.85 for the note icon and text); with 0.9 they get 0.7 (0.75).
            binding.ivPlaying.run { this.alpha = alpha -0.2f }
            binding.tvTime.run { this.alpha = alpha -0.2f }
            binding.tvLine1.run { this.alpha = alpha }
            binding.tvLine2.run { this.alpha = alpha }
            binding.lineCollect.run { this.alpha = alpha -0.2f }
            binding.lineNote.run { this.alpha = alpha -0.2f }
            binding.ivNote.run { this.alpha = alpha -0.15f }
            binding.tvNote.run { this.alpha = alpha -0.15f }

            // bindSubtitleItem fills the rest of the row from the frame and position after the
            // colors and visibility are set.
            bindSubtitleItem(binding, frame, position)

            doAsync { LoadSubtitleTextAction(this@PlayerSubtitleListView, frame, this@SubtitleViewHolder)(this) }

            binding.ivSpeechScore.onClick { playAudio() }
            binding.tvSpeechScore.onClick { playAudio() }
            // Click handlers are reassigned on each bind so they capture this row's frame.
            binding.root.onClick {
                SubtitleSelectAction(this@PlayerSubtitleListView, frame).invoke()
            }

            binding.tvNote.onClick {
                OpenEditNoteAction(this@PlayerSubtitleListView, frame).invoke()
            }
        }


    }

    /**
     * The spotlight guides that are currently active; a non-empty list is what showGuideIfNeeded
     * checks. Each entry removes itself in onEnded.
     */
    private val spotlights = ArrayList<Spotlight>()

    private fun showAutoCenterGuide() {
        // Any running guides are finished before a new one is built.
        spotlights.forEach { it.finish() }

        val guide = GuideSubAutoCenterBinding.inflate(LayoutInflater.from(getContext()))

        // The highlight circle has a 20dp radius (through swDpToPx), and the overlay's hole ripple
        // reaches three times that radius.
        val guideRadius = swDpToPx(20f).toFloat()

        // lateinit because the listener's onEnded refers to the spotlight while it is still being
        // built; it is assigned before start is called.
        lateinit var spotlight: Spotlight

        val target = Target.Builder()
            .setAnchor(binding.ivKeepCenter)
            .setEffect(CircleRippleEffect(guideRadius))
            .setOverlayEffect(HoleRippleEffect(guideRadius, guideRadius * 3, context.getColor(R.color.app_light_yellow)))
            .setOverlay(guide.root)
            .setTargetListener(EmptyPlayerListener())
            .build()

        // Needs a top activity; the non-null assertion throws if none is tracked.
        spotlight =
            Spotlight.Builder(AppActivityTracker.getTopActivity()!!)
                .setTargets(target)
                .setBackgroundColor(-300409818)
                .setDuration(1000L)
                .setAnimation(DecelerateInterpolator(2f))
                .setOnSpotlightListener(object : OnSpotlightListener {
                    override fun onStarted() {

                    }

                    override fun onEnded() {
                        // Removing itself lets spotlights become empty once no guide is showing,
                        // so height changes stop rebuilding the guide.
                        spotlights.remove(spotlight)
                    }
                })
                .build()
        spotlights.add(spotlight)
        spotlight.start()
        // The guide's close button finishes this spotlight.
        guide.btnClose.setOnClickListener {
            spotlight.finish()
        }
    }

    /**
     * Only rebuilds a guide that is already showing; it never starts one from scratch.
     */
    private fun showGuideIfNeeded() {
        if (spotlights.isNotEmpty()) {
            showAutoCenterGuide()
        }
    }

    /**
     * Returns the adapter position nearest the list's center as computed by CenterScroller, or
     * null.
     */
    fun getCenterPosition(): Int? {
        val layoutManager = binding.rvSubTitle.layoutManager as LinearLayoutManager
        return CenterScroller.getCenterPosition(binding.rvSubTitle, layoutManager)
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so these are
     * assigned after init. They are read only in SubtitleViewHolder.bind, which runs after
     * construction.
     */
    private val appGreenTint = ColorResolver.getColorStateList2(context, R.color.app_green)
    private val textNormalTint = ColorResolver.getColorStateList2(context, R.color.text_color_nor)
    private val textInvalidTint = ColorResolver.getColorStateList2(context, R.color.text_color_invalid)
}

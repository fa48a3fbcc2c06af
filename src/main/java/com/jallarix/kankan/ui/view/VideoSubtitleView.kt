/*
 * Shows the current subtitle frame over a video as up to two selectable text lines, with a note
 * panel, a position index and a pop-up menu. Callers push state in through setSubTitle,
 * setLineVisible, setIsLandscape, setMediaInfo and setLyAllSubsMargin. setSubTitle and
 * setLineVisible rerun refreshSubtitleLines, which always ends with refreshNote, so line and note
 * visibility are recomputed together from subTitle, lineVisibleMode and noteExpanded. While
 * attached to a window the view is on the event bus, and word, text-size, index and position
 * events call the same refresh methods. Text sizes come from the parent's size and the landscape
 * flag, so setIsLandscape needs the view to already have a parent.
 */
package com.jallarix.kankan.ui.view

import android.content.Context
import android.graphics.Color
import android.text.Selection
import android.text.Spannable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.transition.TransitionManager

import cache.SrtxCache
import com.google.android.material.transition.MaterialContainerTransform
import com.zalberix.R
import com.zalberix.databinding.VideoSubtitleViewBinding
import com.skydoves.balloon.Balloon
import com.jallarix.common.model.EventNewWordAdded
import com.jallarix.common.model.EventNewWordDeleted
import com.jallarix.common.model.EventPauseVideoBecauseCover
import com.jallarix.common.model.LineVisible
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.ui.activity.note.EditNoteActivity
import com.jallarix.common.ui.view.SelectableTextView
import com.jallarix.kankan.logic.VipFuncManager
import com.jallarix.kankan.model.EventShowSubtitleIndex
import com.jallarix.kankan.model.EventSubtitlePositionChanged
import com.jallarix.kankan.model.EventSubtitleTextSizeIndex
import com.jallarix.kankan.model.WebAiData
import com.jallarix.kankan.ui.activity.KanKanWebviewActivity
import com.jallarix.logic.AccountManager
import app.config.AppEnvironment
import app.http.callback.setHighlightedHtml
import app.http.callback.showLoginIfNeeded
import app.media.JsonUtil
import ext.onClick
import com.skydoves.balloon.ArrowOrientation
import com.skydoves.balloon.ArrowPositionRules
import com.skydoves.balloon.BalloonAnimation
import app.media2.AppSettings
import app.media2.DownloadVipDialogs
import listeners.TranslateInterceptor
import app.utils2.AppContextHolder
import app.utils2.EventBusHelper
import app.utils2.AppActivityTracker
import app.utils2.TimeUtils
import app.utils2.swDpToPx

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.math.max

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.topPadding

class VideoSubtitleView : RelativeLayout {

    /**
     * Both subtitle lines share this interceptor, so one VIP check governs translation from either
     * line.
     */
    private val translateInterceptor = object :TranslateInterceptor{
        override fun interceptTranslate():Boolean {
            // Becomes true only when tryUseFunction(6) fails, after the VIP dialog has been shown,
            // so a true result goes with the user seeing the dialog.
            var intercepted = false
            // VIP function 6 gates subtitle translation
            if(!VipFuncManager.tryUseFunction(6)){
                DownloadVipDialogs.showVipFunctionDialog(context, 6)
                intercepted = true
            }
            return intercepted
        }

        override fun onTranslateDone() {

        }
    }

    /**
     * Inflated with attachToRoot set to true, so the layout's views become children of this
     * RelativeLayout as soon as the field is initialised.
     */
    private val binding = VideoSubtitleViewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * The frame on screen; null hides the whole subtitle container and the note controls.
     */
    private var subTitle: SubTitleFrame? = null
    /**
     * Kept so a text-size event can recompute sizes through setIsLandscape(landscape) without the
     * caller resending the orientation.
     */
    private var landscape:Boolean = false
    // 0: both lines, 1: first line only, 2: second line only, 3: none
    @LineVisible
    private var lineVisibleMode = 0
    /**
     * The menu currently showing, if any; dismissMoreMenu clears it so a new menu never stacks on
     * an old one.
     */
    private var balloon: Balloon? = null
    /**
     * mediaId and mediaTitle are only read when the AI analysis data is built.
     */
    private var mediaId:String? = null
    private var mediaTitle:String? = null
    /**
     * Whether the note panel (rather than the small show button) is open; it is not reset when the
     * frame changes, so an open panel stays open for later frames that have notes.
     */
    private var noteExpanded = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)


    init {

        // Collapses the note panel into the show button. The flag is set first because refreshNote
        // reads it.
        binding.btnHideNote.onClick {
            this.noteExpanded = false
            val transform = MaterialContainerTransform().apply {
                setEndView(binding.btnShowNote);
                // The transition runs from the panel (start) to the button (end), the reverse of
                // btnShowNote's click handler below.
                setStartView(binding.lyNoteInfo);
                addTarget(endView!!)
                setScrimColor(Color.TRANSPARENT)
            }
            // beginDelayedTransition must run before refreshNote changes visibility, so that the
            // transition records the old state and animates the change.
            TransitionManager.beginDelayedTransition(binding.clSubtitle, transform)
            refreshNote()
        }

        // Tapping the note text opens the note editor for the current frame's id, with AI enabled
        // only if analysis is allowed and a URL is set.
        binding.tvNote.onClick {
            subTitle?.run {
                val aiEnabled = AppEnvironment.isAiAnalysisAllowed() && AppEnvironment.analysisUrl.isNotEmpty()
                EditNoteActivity.start(context, id, aiEnabled)
            }
        }

        // Expands the button into the note panel; mirrors btnHideNote with start and end views
        // swapped.
        binding.btnShowNote.onClick {
            this.noteExpanded = true
            val transform = MaterialContainerTransform().apply {
                setStartView(binding.btnShowNote);
                setEndView(binding.lyNoteInfo);
                addTarget(endView!!)
                setScrimColor(Color.TRANSPARENT)
            }
            TransitionManager.beginDelayedTransition(binding.clSubtitle, transform)
            refreshNote()
        }

        binding.ivSubtitleMenu.onClick {
            showMoreMenu()
        }

        binding.tvSubTitleLine1.apply {
            setTranslateInterceptor(this@VideoSubtitleView.translateInterceptor)
        }

        binding.tvSubTitleLine2.apply {
            setTranslateInterceptor(this@VideoSubtitleView.translateInterceptor)
        }

        // A single listener is shared by both lines, so each layout pass of either line reruns the
        // alignment measurement.
        val listener =  ViewTreeObserver.OnGlobalLayoutListener {
            alignSubtitleViews()
        }
        binding.tvSubTitleLine1.viewTreeObserver.addOnGlobalLayoutListener(listener)
        binding.tvSubTitleLine2.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * Both word events redraw the lines, because setHighlightedHtml rebuilds the highlighted text
     * for the current frame.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventNewWordAdded) {
        refreshSubtitleLines()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventNewWordDeleted) {
        refreshSubtitleLines()
    }

    /**
     * Re-entering setIsLandscape with the stored flag reruns updateTextSize using the newly chosen
     * size index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventSubtitleTextSizeIndex) {
        setIsLandscape(landscape)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventShowSubtitleIndex) {
        refreshSubtitleIndex()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventSubtitlePositionChanged) {
        updateSubtitlePosition()
    }

    // Computes the left edge of the visible subtitle lines; the resulting shift is not used.
    private fun alignSubtitleViews() {
        // Only lines that are visible and already laid out count; before the first layout pass,
        // layout is null and the line is skipped.
        if(binding.lyAllSubs.isVisible){
            val line1 = binding.tvSubTitleLine1
            val line2 = binding.tvSubTitleLine2

            val visibleViews = mutableListOf<SelectableTextView>()
            if (line1.isVisible && line1.layout != null) visibleViews.add(line1)
            if (line2.isVisible && line2.layout != null) visibleViews.add(line2)

            if (visibleViews.isEmpty()) return

            var firstLeft = -1
            var minLeft = -1
            val containerWidth = binding.lyAllSubs.width

            for (tv in visibleViews) {
                val layout = tv.layout ?: continue
                for (i in 0 until layout.lineCount) {
                    val lineLeft = layout.getLineLeft(i)
                    // The view is assumed centred in the container, so its offset is half the
                    // spare width plus the line's own left. Example: a container of 1000 px, a
                    // view of 600 px and a lineLeft of 50 give 200 + 50 = 250.
                    val leftMargin = (containerWidth - tv.width).div(2) + lineLeft
                    val l = leftMargin.toInt()
                    // firstLeft holds the first line of the first visible view; minLeft is the
                    // smallest left edge over all lines of both views.
                    if(firstLeft<0){
                        firstLeft = l
                        minLeft = firstLeft
                    }else{
                        minLeft = minOf(l, minLeft)
                    }
                }
            }

            val menuViewWidth = binding.ivSubtitleMenu.width
            // Hidden markers add no width, so collectViewWidth and noteViewWidth are 0 when their
            // view is not visible.
            val collectViewWidth = if (binding.lineCollect.isVisible) binding.lineCollect.width else 0
            val noteViewWidth = if (binding.lineNote.isVisible) binding.lineNote.width else 0

            var leftShift = 0f
            // The shift is chosen only when some line starts more than a menu-icon width to the
            // left of the first line.
            if(minLeft<(firstLeft-menuViewWidth)){
                leftShift = swDpToPx(3f).toFloat()
            }
        }
    }

    private fun showShowNoteButton() {
        // Shows only the collapsed button and hides the panel, while keeping the panel's space
        // (isVisible = false sets GONE).
        binding.btnShowNote.isVisible = true
        binding.lyNoteInfo.isVisible = false
    }

    /**
     * Removes both note controls from layout; refreshNote uses this when there is no frame, no
     * visible line or no note.
     */
    private fun hideNoteButtons() {
        binding.btnShowNote.isGone = true
        binding.lyNoteInfo.isGone = true
    }

    val isSubtitleShown :Boolean
        get() {
            return subTitle != null && (lineVisibleMode == 0 || lineVisibleMode == 1) && binding.lyAllSubs.isVisible
        }

    private fun dismissMoreMenu() {
        // The reference is dropped after dismissing so that later calls are no-ops until
        // showMoreMenu builds a new menu.
        balloon?.dismiss()
        balloon = null
    }
    private fun showNoteInfo() {
        binding.btnShowNote.isGone = true
        binding.lyNoteInfo.isVisible = true
    }

    /**
     * Note text is always written first; visibility then follows a fixed order. No lines or mode 3
     * hides both controls; otherwise a blank note hides them; otherwise noteExpanded picks between
     * the panel and the button.
     */
    private fun refreshNote() {
        subTitle?.run {
            // notes store line breaks as |br|
            binding.tvNote.text = note?.replace("|br|", "\n")
            if(showLines.isNotEmpty() && lineVisibleMode!=3){
                if(note.isNullOrBlank()){
                    hideNoteButtons()
                }else{
                    if(noteExpanded){
                        showNoteInfo()
                    }else{
                        showShowNoteButton()
                    }
                }
            }else{
                hideNoteButtons()
            }
        } ?: run {
            hideNoteButtons()
        }
    }


    fun setMediaInfo(mediaId:String?, mediaTitle:String?){
        this.mediaId = mediaId
        this.mediaTitle = mediaTitle
    }

    private fun refreshSubtitleLines() {

        subTitle?.run {
            // With no lines or mode 3, the container stays visible but both text views are gone.
            // This keeps the index and other children of lyAllSubs in place.
            if (showLines.isEmpty() || lineVisibleMode == 3) {
                binding.lyAllSubs.isVisible = true
                binding.tvSubTitleLine1.isGone = true
                binding.tvSubTitleLine2.isGone = true
            } else {
                binding.lyAllSubs.isVisible = true

                if (lineVisibleMode == 0 || lineVisibleMode == 1) {
                    binding.tvSubTitleLine1.isVisible = true
                } else {
                    binding.tvSubTitleLine1.isVisible = false
                    // A hidden line's tag is cleared, while its text is still refreshed below.
                    // Hiding a line therefore does not leave its text stale when it is shown
                    // again.
                    binding.tvSubTitleLine1.tag = null
                }

                // showLines[0] is safe here because the empty case was handled above.
                binding.tvSubTitleLine1.setHighlightedHtml(showLines[0].text)

                if (lineVisibleMode == 0 || lineVisibleMode == 2) {
                    binding.tvSubTitleLine2.isVisible = true
                } else {
                    binding.tvSubTitleLine2.isVisible = false
                    binding.tvSubTitleLine2.tag = null
                }

                if (showLines.size > 1) {
                    binding.tvSubTitleLine2.setHighlightedHtml(showLines[1].text)
                } else {
                    binding.tvSubTitleLine2.setText("--", TextView.BufferType.NORMAL)
                }
                if(subTitle!!.isCollected){
                    // The markers use INVISIBLE rather than GONE, so they keep their width and the
                    // lines do not shift when a frame is collected or gets a note.
                    binding.lineCollect.visibility= View.VISIBLE
                }else{
                    binding.lineCollect.visibility= View.INVISIBLE
                }
                if(!subTitle!!.note.isNullOrBlank()){
                    binding.lineNote.visibility= View.VISIBLE
                }else{
                    binding.lineNote.visibility= View.INVISIBLE
                }
            }
        } ?: run {
            // A null frame hides the whole container, including the index.
            binding.lyAllSubs.isVisible = false
        }

        refreshNote()
    }

    fun setLyAllSubsMargin(topMargin: Int, bottomMargin: Int) {
        // The params must already be ConstraintLayout params, or the cast throws. Assigning params
        // back to the view requests a new layout.
        val layoutParams = binding.lyAllSubs.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = topMargin
        layoutParams.bottomMargin = bottomMargin
        binding.lyAllSubs.layoutParams = ConstraintLayout.LayoutParams(layoutParams)
    }

    private fun refreshSubtitleIndex(){
        // The index is shown 1-based, so position 0 displays "1". INVISIBLE keeps its space when
        // the index is turned off.
        if(subTitle!=null && AppSettings.isShowSubtitleIndex){
            binding.tvSubtitleIndex.visibility = View.VISIBLE
            binding.tvSubtitleIndex.text = (subTitle!!.position+1).toString()
        }else{
            binding.tvSubtitleIndex.visibility = View.INVISIBLE
        }
    }

    fun showMoreMenu() {
        // Any earlier menu is dismissed first. If subTitle is null, nothing is built, nothing is
        // shown and no pause event is posted.
        dismissMoreMenu()
        subTitle?.run {
            val builder = Balloon.Builder(context)
            builder.setLayout(R.layout.menu_play_subtitle_more)
            builder.setIsVisibleArrow(true)
            builder.setArrowSize(10)
            builder.setArrowOrientation(ArrowOrientation.BOTTOM)
            builder.setArrowPositionRules(ArrowPositionRules.ALIGN_ANCHOR)
            builder.setCornerRadius(4f)
            builder.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            builder.setBalloonAnimation(BalloonAnimation.CIRCULAR)
            // The menu is tied to the top activity's lifecycle and dismisses itself when that
            // activity pauses.
            builder.setLifecycleOwner(AppActivityTracker.getTopMvpActivity())
            builder.setDismissWhenTouchOutside(true)
            builder.setDismissWhenLifecycleOnPause(true)
            builder.setIsVisibleOverlay(false)
            builder.setFocusable(true)
            builder.setDismissWhenShowAgain(true)
            balloon = builder.build()
            balloon?.apply {
                    getContentView()?.let {contentView->
                        val ivCollect = contentView.findViewById<ImageView>(R.id.ivCollect)
                        // The toggle flips the icon, writes the new state into the current frame
                        // and saves it through SrtxCache before closing the menu. The frame is the
                        // same object the lines read, so its isCollected change is visible to
                        // them.
                        ivCollect?.onClick {
                            ivCollect.isSelected = !ivCollect.isSelected
                            subTitle?.apply {
                                isCollected = ivCollect.isSelected
                                SrtxCache.save(this, true)
                            }
                            dismissMoreMenu()
                        }
                        // The icon starts out in the frame's current collected state.
                        ivCollect?.isSelected = subTitle!!.isCollected
                    }

                    getContentView()?.let {contentView->
                        val ivEdit = contentView.findViewById<ImageView>(R.id.ivEdit)
                        ivEdit?.onClick {
                            subTitle?.run {
                                // Only frames with a positive id open the editor; the menu still
                                // closes either way.
                                if(id>0){
                                    val aiEnabled = AppEnvironment.isAiAnalysisAllowed() && AppEnvironment.analysisUrl.isNotEmpty()
                                    EditNoteActivity.start(this@VideoSubtitleView.context, id, aiEnabled)
                                }
                            }
                            dismissMoreMenu()
                        }
                    }

                    getContentView()?.let {contentView->
                        val ivAiAnalysis = contentView.findViewById<ImageView>(R.id.ivAiAnalysis)
                        ivAiAnalysis?.run {
                            // The AI button appears only when analysis is allowed and a URL is
                            // set; otherwise it is hidden and gets no click handler.
                            if(AppEnvironment.isAiAnalysisAllowed() && AppEnvironment.analysisUrl.isNotEmpty()){
                                isVisible = true
                                onClick {
                                    // Without an account, the click only asks for login and no
                                    // analysis starts.
                                    if(AccountManager.account==null){
                                        showLoginIfNeeded()
                                    }else{
                                        val frame = subTitle ?: return@onClick
                                        val showLines = frame.showLines
                                        if(showLines.isNotEmpty()){
                                            // Two lines are joined with a newline and a single
                                            // line is sent as is, e.g. "Hello" and "你好" become
                                            // "Hello\n你好".
                                            val text = if(showLines.size>1) {
                                                "${showLines[0].text}\n${showLines[1].text}"
                                            } else {
                                                showLines[0].text
                                            }

                                            // The analysis runs on IO, and the result is opened on
                                            // Main. The id, times and text all come from the
                                            // frame at the moment of the click.
                                            GlobalScope.launch(Dispatchers.IO) {
                                                val result = AppEnvironment.analyzeText(text)
                                                withContext(Dispatchers.Main){
                                                    // Start and end times are formatted from the frame
                                                    // captured at the click, not from whatever frame is
                                                    // current when the result arrives.
                                                    val json = JsonUtil.toJson(WebAiData(frame.id, text, this@VideoSubtitleView.mediaId, this@VideoSubtitleView.mediaTitle, TimeUtils.formatHmsMillis(frame.startTime.toLong()), TimeUtils.formatHmsMillis(frame.endTime.toLong())))
                                                    val context = this@VideoSubtitleView.context
                                                    KanKanWebviewActivity.start(context, result, "", json)
                                                }
                                            }
                                        }
                                    }
                                }
                            }else{
                                isVisible = false
                            }

                        }
                    }

                    getContentView()?.let {contentView->
                        val ivSelectAll = contentView.findViewById<ImageView>(R.id.ivSelectAll)
                        ivSelectAll?.onClick {
                            val tv : SelectableTextView = if(binding.tvSubTitleLine1.isVisible) {
                                binding.tvSubTitleLine1
                            } else {
                                binding.tvSubTitleLine2
                            }

                            // Clearing and then requesting focus makes the view take focus again
                            // before the selection is set.
                            tv.clearFocus()
                            tv.requestFocus()
                            val text = tv.text
                            // The whole text is selected only when it is a Spannable. The floating
                            // action mode then starts with the view's own selection callback.
                            if (text is Spannable) {
                                Selection.setSelection(text, 0, tv.text.length)
                            }
                            tv.startActionMode((tv.customSelectionActionModeCallback), ActionMode.TYPE_FLOATING)
                            dismissMoreMenu()
                        }
                    }
                }

            balloon?.showAlignTop(binding.ivSubtitleMenu)
            // Posted after the menu is shown so that playback pauses while the menu covers the
            // video.
            EventBusHelper.postEvent(EventPauseVideoBecauseCover())
        }

    }

    private fun updateSubtitlePosition() {
        // 0 pins the container to the parent's top, 1 to both top and bottom (centred), and any
        // other value to the bottom. Each branch also unsets the sibling-relative constraints so
        // no stale anchor remains.
        when (AppSettings.subtitlePosition) {
            0 -> {
                // Top position
                val layoutParams = binding.lyAllSubs.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
                layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
                binding.lyAllSubs.layoutParams = layoutParams
            }

            1 -> {
                // Center position
                val layoutParams = binding.lyAllSubs.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
                layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
                binding.lyAllSubs.layoutParams = layoutParams
            }

            else -> {
                // Bottom position (default)
                val layoutParams = binding.lyAllSubs.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
                layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET
                binding.lyAllSubs.layoutParams = layoutParams
            }
        }
    }

    private fun updateTextSize(){
        // The cast needs a parent; called before the view is attached to one, it throws.
        val videoParentView = parent as View
        val videoParentWidth = videoParentView.width
        val videoParentHeight =videoParentView.height
        // Width is capped to a 16:9 box. Example: a 2400x1080 parent has a ratio of about 2.22 >
        // 1.78, giving 1080*16/9 = 1920. A height of 0 gives an infinite ratio and an actual width
        // of 0, so the minimum below wins.
        val actualWidth = if(videoParentWidth/videoParentHeight.toFloat() > (16f/9f)){
            (videoParentHeight*16f/9).toInt()
        }else{
            videoParentWidth
        }
        val subtitleSizes = AppEnvironment.subtitleSizeTable

        // Each table row gives a width factor [0] and a pixel floor [1]. With 0.02 and 30 at a
        // width of 1920: max(30, 38.4) = 38.4 px.
        val textSizePixel = max(subtitleSizes[AppSettings.subtitleTextSizeIndex][1], actualWidth * subtitleSizes[AppSettings.subtitleTextSizeIndex][0] )
        var line2Size = textSizePixel
        if(!landscape){
            line2Size = line2Size*1.1f
        }
        binding.tvSubTitleLine1.setTextSize(TypedValue.COMPLEX_UNIT_PX, line2Size*1.08f)
        binding.tvSubTitleLine2.setTextSize(TypedValue.COMPLEX_UNIT_PX, line2Size)
        binding.tvRepeatNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, line2Size*1.08f*1.1f)

        var indexTextSize = line2Size*0.6f
        if(indexTextSize < swDpToPx(8f).toFloat()){
            indexTextSize = swDpToPx(8f).toFloat()
        }

        binding.tvSubtitleIndex.setTextSize(TypedValue.COMPLEX_UNIT_PX,indexTextSize )
        // The menu icon's height tracks the text (42.24*1.46 becomes 61 px), with 20% of it (12
        // px) as top and bottom padding.
        val fullHeight = (line2Size*1.46).toInt()
        val layoutParams = binding.ivSubtitleMenu.layoutParams
        layoutParams.height = fullHeight
        binding.ivSubtitleMenu.layoutParams = layoutParams

        val padding = (fullHeight * 0.2f).toInt()
        binding.ivSubtitleMenu.topPadding = padding
        binding.ivSubtitleMenu.bottomPadding = padding
    }



    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration happens only while attached, and detaching unregisters, so no bus event
        // reaches a detached view. The saved subtitle position is applied on every attach.
        EventBusHelper.register(this)
        updateSubtitlePosition()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusHelper.unregister(this)
    }

    fun setIsLandscape(isLandscape: Boolean) {
        this.landscape = isLandscape
        updateTextSize()
    }

    fun setLineVisible(@LineVisible lineVisible: Int) {
        this.lineVisibleMode = lineVisible
        refreshSubtitleLines()
    }

    fun setLoopRepeatNum(num: String) {
        binding.tvRepeatNum.setText(num)
    }

    fun setSubTitle(subTitleFrame: SubTitleFrame?) {
        // Frames are compared by id; two nulls count as the same.
        val same = this.subTitle?.id == subTitleFrame?.id
        if(same){
            if(!noteExpanded){
                // A note panel is opened automatically when the current frame gains a non-blank
                // note while the shown note text is still blank or null, for example after a note
                // has just been written for this frame.
                if(binding.tvNote.text?.isBlank() != false){
                    if(subTitleFrame?.note?.isNotBlank() == true){
                        noteExpanded = true
                    }
                }
            }
        }
        this.subTitle = subTitleFrame
        refreshSubtitleLines()
        // The menu is closed only when the frame goes away; changing to another frame leaves an
        // open menu in place.
        if(subTitleFrame==null && !same){
            dismissMoreMenu()
        }
        refreshSubtitleIndex()
    }

    companion object{
        /**
         * Resolved once, from the application context, when the companion is first loaded.
         */
        val AMBER_COLOR = AppContextHolder.getAppContext().getColor(R.color.amber2)
    }
}

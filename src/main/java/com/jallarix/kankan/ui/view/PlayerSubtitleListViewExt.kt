/*
 * Opens the AI web page for a span of subtitle lines chosen in PlayerSubtitleListView, or for one
 * frame, and holds that view's small listeners. For a range, onRangeSelected joins the frames'
 * text and starts a coroutine on the main dispatcher. prepareAndOpenWebAi then gets the link from
 * AppEnvironment.analyzeText and, on the IO dispatcher, openWebAi packs the span into WebAiData
 * JSON and starts KanKanWebviewActivity. prepareFrameWebAi takes the same path for a single frame.
 * view.subtitleFrames must be non-null whenever these run.
 */
package com.jallarix.kankan.ui.view

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cache.SrtxCache
import app.dialog.RangeSelectionListener
import app.media.JsonUtil
import app.utils2.EventBusHelper
import app.utils2.TimeUtils
import app.config.AppEnvironment
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.kankan.model.EventGoToAddSubtitleActivity
import com.jallarix.kankan.model.EventPlayerSubtitleListAutoCenterChanged
import com.jallarix.kankan.model.WebAiData
import com.jallarix.kankan.ui.activity.KanKanWebviewActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.AnkoAsyncContext

class SubtitleRangeSelectedListener(
    private val view: PlayerSubtitleListView,
    private val context: Context
) : RangeSelectionListener {

    override fun onRangeSelected(startPosition: Int, endPosition: Int) {
        // The range is inclusive: positions 2 and 4 take frames 2, 3 and 4 and join their texts
        // with newlines. A start above the end gives an empty slice and empty text, and an end
        // past the list throws.
        val text = view.subtitleFrames!!.slice(startPosition..endPosition)
            .joinToString(separator = "\n", transform = SubTitleFrame::toLinesText)

        GlobalScope.launch(Dispatchers.Main) { prepareAndOpenWebAi(view, startPosition, endPosition, context, text) }
    }
}

private fun SubTitleFrame.toLinesText(): CharSequence {
    return when {
        showLines.isEmpty() -> ""
        showLines.size > 1 -> "${showLines[0].text}\n${showLines[1].text}"
        else -> showLines[0].text
    }
}

private suspend fun prepareAndOpenWebAi(
    view: PlayerSubtitleListView,
    startPosition: Int,
    endPosition: Int,
    context: Context,
    text: String
) {
    // The link is worked out on the caller's dispatcher, before the switch to IO below.
    val link = AppEnvironment.analyzeText(text)
    withContext(Dispatchers.IO) {
        openWebAi(view, startPosition, endPosition, context, link, text)
    }
}

private fun openWebAi(
    view: PlayerSubtitleListView,
    startPosition: Int,
    endPosition: Int,
    context: Context,
    link: String,
    text: String
) {
    // The span sent to the page runs from the first frame's start to the last frame's end, and the
    // id sent is the last frame's id.
    val from = view.subtitleFrames!![startPosition]
    val to = view.subtitleFrames!![endPosition]
    val time = TimeUtils
    KanKanWebviewActivity.start(
        context,
        link,
        "",
        JsonUtil.toJson(
            WebAiData(
                to.id,
                text,
                view.videoUniqueIdentifier,
                view.title,
                time.formatHmsMillis(from.startTime.toLong()),
                time.formatHmsMillis(to.endTime.toLong())
            )
        )
    )
}

internal suspend fun prepareFrameWebAi(
    text: String,
    context: Context,
    frame: SubTitleFrame,
    view: PlayerSubtitleListView
) {
    val link = AppEnvironment.analyzeText(text)
    withContext(Dispatchers.IO) {
        openWebAiFromFrame(context, link, frame, text, view)
    }
}

private fun openWebAiFromFrame(
    context: Context,
    link: String,
    frame: SubTitleFrame,
    text: String,
    view: PlayerSubtitleListView
) {
    val time = TimeUtils
    KanKanWebviewActivity.start(
        context,
        link,
        "",
        JsonUtil.toJson(
            WebAiData(
                frame.id,
                text,
                view.videoUniqueIdentifier,
                view.title,
                time.formatHmsMillis(frame.startTime.toLong()),
                time.formatHmsMillis(frame.endTime.toLong())
            )
        )
    )
}

class SaveFrameAsyncLambda(
    private val frame: SubTitleFrame
) : (AnkoAsyncContext<PlayerSubtitleListView>) -> Unit {

    /**
     * Saves the one frame to SrtxCache with the flag true; the async context passed in is not
     * read.
     */
    override fun invoke(doAsync: AnkoAsyncContext<PlayerSubtitleListView>) {
        SrtxCache.save(frame, true)
    }
}

class ScrollStateListener : RecyclerView.OnScrollListener() {

    private var lastScrollState = 0

    // Turns auto-centering off once a user drag ends.
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Posts only on the step out of dragging: DRAGGING then SETTLING posts once, but the later
        // SETTLING then IDLE does not, since the last state is no longer DRAGGING.
        if (newState != RecyclerView.SCROLL_STATE_DRAGGING && lastScrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
            EventBusHelper.postEvent(EventPlayerSubtitleListAutoCenterChanged(false))
        }
        lastScrollState = newState
    }
}

private fun ignoredViewClick(
    @Suppress(
        "UNUSED_PARAMETER",
        "unused"
    )
    view: View?
) = Unit

internal fun goToAddSubtitle() {
    EventBusHelper.postEvent(EventGoToAddSubtitleActivity(false))
}

/*
 * Loads the frames of one subtitle file into a list screen where each row edits a frame's text and
 * timing, plays its audio range, and inserts, deletes, splits or merges frames. Row handlers
 * change the frames held in displayedItems in place. Text and time edits add the frame to
 * modifiedFrames, and removals increment changeCount. Together these two fields decide the red row
 * colouring, the unsaved-changes prompt on back, and whether saveSubtitles writes anything. One
 * optional range loop player, built from a factory set in the companion before launch, plays the
 * selected frame and pushes progress to the row view tagged with that frame. After loading, an
 * auto-translate button is enabled when enough frames are translatable, and a successful pass
 * marks the subtitle as auto-translated on the next save.
 */
package com.jallarix.common.ui.activity.subtitle

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.solratra.common.util.NetworkUtil
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.jallarix.common.R
import com.jallarix.common.model.AudioRangeLoopPlayerFactory
import com.jallarix.common.model.ResultCallback
import com.jallarix.common.model.AudioRangeLooperPlayerListener
import com.jallarix.common.model.IAudioRangeLoopPlayer
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.SubTitleFrameLine
import com.jallarix.common.ui.activity.base.BaseListActivity
import com.jallarix.common.ui.view.VerticalChoiceButtonView
import com.jallarix.common.ui.widget.CircleProgressView
import com.jallarix.common.util.LogRecorder
import app.utils2.AppContextHolder
import app.utils2.AppIntents
import app.utils2.DpUtils
import app.utils2.TimeUtils
import app.utils2.UriUtil
import app.media.DialogFactory
import app.media.SequenceCounter
import app.media.SubtitleFileManager
import app.media.JsonUtil
import app.config2.StoragePaths
import app.translation.TranslationHelper
import app.translation.showStyledDialog
import srtx.SubtitleMetaStore
import cache.SrtxCache
import ext.orZero
import app.toast.view.ToastFactory as ToastUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.math.max
import kotlin.math.min

/**
 * Uses a single row layout for every item. All timing, editing and structural changes operate on
 * displayedItems by index, so each handler looks up the frame's current index rather than trusting
 * the adapter position it was bound with.
 */
class SubtitleEditListActivity : BaseListActivity() {
    companion object {

        /**
         * Request code for the subtitle picker launched from the merge dialog. onActivityResult
         * compares against it, so it must stay fixed for the life of the process, which the
         * companion val guarantees.
         */
        private val selectSubtitleRequestCode = SequenceCounter.nextId()

        /**
         * Shared by every instance of this activity. onCreate only builds a player when this is
         * set and a media URI was passed; otherwise play buttons stay disabled.
         */
        private var playerFactory: AudioRangeLoopPlayerFactory? = null

        const val PARAM_URI = "Uri"
        const val PARAM_TINGLEE_SRTX_OBJ_ID = "TingleeSrtxObjectId"
        const val PARAM_URI_LANGUAGE = "UriLanguage"
        const val PARAM_TITLE = "Title"
        const val PARAM_ICON_URL = "IconUrl"
        const val PARAM_MEDIA_URI = "MediaUri"
        const val PARAM_MEDIA_HEADERS = "MediaHeaders"
        const val PARAM_SHOW_POSITION = "ShowPosition"

        /**
         * Packs the arguments into intent extras read back in onCreate. Null optional values are
         * simply not put, so onCreate sees null for them. The headers map travels as a JSON string
         * and is parsed back with JsonUtil.fromJsonStringMap.
         */
        fun start(context: Context, uri: String, uriLanguage: String? = null, title: String?, iconUrl: String?, showPosition: Int, tingleeSrtxObjectId: String?,
                  mediaUri: String?, requestHeaders: Map<String, String>? = null) {
            val intent = Intent(context, SubtitleEditListActivity::class.java)
            intent.putExtra(PARAM_URI, uri)
            tingleeSrtxObjectId?.let { intent.putExtra(PARAM_TINGLEE_SRTX_OBJ_ID, it) }
            uriLanguage?.let { intent.putExtra(PARAM_URI_LANGUAGE, it) }
            title?.let { intent.putExtra(PARAM_TITLE, it) }
            iconUrl?.let { intent.putExtra(PARAM_ICON_URL, it) }
            mediaUri?.let { intent.putExtra(PARAM_MEDIA_URI, it) }
            requestHeaders?.let { intent.putExtra(PARAM_MEDIA_HEADERS, JsonUtil.toJson(it)) }
            // Always written, even as 0. onCreate reads it with a default of 0, and loadSubtitles
            // scrolls only when it is positive.
            showPosition.let { intent.putExtra(PARAM_SHOW_POSITION, it) }

            AppIntents.startActivitySafely(context, intent)
        }

        fun setPlayerFactory(factory: AudioRangeLoopPlayerFactory?) {
            this.playerFactory = factory
        }
    }

    override fun initViews() {
    }

    /**
     * Returns the full list unchanged, so any search key shows every frame.
     */
    override fun searchData(allDatas: List<Any>, searchKey: String): List<Any> {
        return allDatas
    }

    override val emptyText = "字幕数据查询失败"

    /**
     * The layout id doubles as the view type: getItemType returns it and createViewHolder inflates
     * whatever viewType it receives.
     */
    private val itemLayoutRes = R.layout.itemview_subtitle_edit_list

    override fun getItemType(position: Int): Int {
        return itemLayoutRes
    }

    override fun createViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return SubtitleViewHolder(itemView)
    }

    private var showPosition = 0
    private var uri: String? = null
    private var uriLanguage: String? = null
    private var tingleeSrtxObjectId: String? = null
    private var title: String? = null
    private var mediaHeaders: Map<String, String>? = null

    /**
     * Counts deletions and merges. Removed frames are also taken out of modifiedFrames, so without
     * this counter a list that only lost frames would look unchanged to save and back handling.
     */
    private var changeCount = 0
    /**
     * Frames whose text or times changed since the last save. Rows in this set are drawn red, and
     * saveSubtitles clears it after writing.
     */
    private val modifiedFrames = HashSet<SubTitleFrame>()


    /**
     * Resolved once from the application context when the activity is constructed. Every row
     * reuses these two colours instead of looking them up on each bind.
     */
    private val redColor = AppContextHolder.getAppContext().resources.getColor(R.color.app_red)
    private val grayColor = AppContextHolder.getAppContext().resources.getColor(R.color.text_color_gray_nor)

    /**
     * Loads on a background thread, then updates the list and the translate flag on the UI thread.
     * uri must already be set, which onCreate ensures before calling this.
     */
    private fun loadSubtitles() {
        showLoading("字幕加载中")
        doAsync {
            val list = SubtitleFileManager.loadSubtitles(uri!!, StoragePaths.externalDownloadDir, uriLanguage, title,
                intent.getStringExtra(PARAM_ICON_URL), tingleeSrtxObjectId)
            // The loaded list is used only when its first frame has an id above 0. An empty list,
            // a null result, or a first id of 0 leaves frames null, so the current items are kept
            // and translation stays off.
            val hasTi = list != null && list.isNotEmpty() && list[0].id > 0
            val frames = if (hasTi) list?.map { it }?.toCollection(ArrayList()) else null
            var couldTranslate = false
            val totalCount = frames?.size.orZero()
            if (totalCount > 0) {
                // Translation is offered only for a subtitle that has a meta index not yet marked
                // auto-translated.
                val index = SubtitleMetaStore.getIndex(uri!!)
                if (index != null && !index.isAutoTranslated) {
                    // Integer third of the frame count. For example, 30 frames give a threshold of
                    // 10, so couldTranslate turns true at the tenth translatable frame. With 1 or
                    // 2 frames the threshold is 0, so the first translatable frame is enough. Once
                    // set, the flag stays true.
                    val threshold = totalCount / 3
                    var count = 0
                    frames?.forEach {
                        if (it.isCanTranslate) {
                            count++
                            if (count >= threshold) {
                                couldTranslate = true
                                return@forEach
                            }
                        }
                    }
                }
            }
            uiThread {
                dismissLoading()
                if (frames != null) {
                    // The list is replaced only when frames were loaded. Set as the items, which
                    // fills displayedItems; merge and translate read the items.
                    items = ArrayList<Any>(frames)
                }
                adapter.notifyDataSetChanged()
                // Posting here triggers the observer registered in onCreate, which enables or
                // disables the auto-translate button.
                translationReady.value = couldTranslate
                if (showPosition > 0) binding.recyclerView.scrollToPosition(showPosition)
            }
        }
    }

    /**
     * Rows are recycled, so every callback created in bind captures its own data. Each callback
     * then checks that the holder is still bound to that frame, or looks the frame up in
     * displayedItems, before touching it.
     */
    inner class SubtitleViewHolder(mItemView: View) : ItemViewHolder(mItemView) {
        private val timeText = mItemView.findViewById<TextView>(R.id.tvTime)
        private val movieEdit = mItemView.findViewById<EditText>(R.id.etSubtitleMovie)
        private val transEdit = mItemView.findViewById<EditText>(R.id.etSubtitleTrans)
        private val playButton = mItemView.findViewById<ImageView>(R.id.btnPlay)
        private val progressView = mItemView.findViewById<CircleProgressView>(R.id.pbPlayProgress)
        private val addButton = mItemView.findViewById<ImageView>(R.id.btnAdd)
        private val deleteButton = mItemView.findViewById<ImageView>(R.id.btnDelete)
        private val rangeSeekBar = mItemView.findViewById<RangeSeekBar>(R.id.rsbTime)
        private val deleteTimeButton = mItemView.findViewById<View>(R.id.tvDeleteTime)
        private val addTimeButton = mItemView.findViewById<View>(R.id.tvAddTime)
        private val splitMergeButton = mItemView.findViewById<View>(R.id.btnSplitMerge)

        /**
         * The frame currently bound to this row. It is replaced on every bind, and the text
         * watchers and range listener compare against it to ignore events from an earlier binding.
         */
        private var frame: SubTitleFrame? = null
        private var movieTextWatcher: TextWatcher? = null
        private var transTextWatcher: TextWatcher? = null

        override fun bind(data: Any, position: Int) {
            if (data is SubTitleFrame) {
                frame = data

                // Views are filled before the new range listener is installed. The listener
                // ignores changes that are not from the user or that belong to another frame, so
                // programmatic setProgress calls never count as edits.
                updateTextColors()
                updateTimeText()
                bindTextWatchers()
                updateRangeSeekBar(position)

                rangeSeekBar.setOnRangeChangedListener(object : OnRangeChangedListener {
                    // onRangeChanged reports both thumb values. The thumb grabbed at touch start
                    // decides whether the change applies to the start or the end time.
                    var isLeftTouched = false
                    override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                    }

                    override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                        if (isFromUser && frame == data) {
                            // Looked up on each change because inserts and deletes elsewhere shift
                            // positions after this row was bound.
                            val listPosition = displayedItems.indexOf(data)
                            if (listPosition >= 0) {
                                this@SubtitleViewHolder.onRangeChanged((if (isLeftTouched) leftValue else rightValue).toInt(), isLeftTouched, listPosition)
                            }
                        }
                    }

                    override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
                        isLeftTouched = isLeft
                    }
                })

                bindPlayButton()

                addButton.setOnClickListener {
                    addFrameAfter(data, it)
                }
                deleteButton.setOnClickListener {
                    confirmDelete(data, it)
                }

                splitMergeButton.setOnClickListener { showFrameMenu(data, it) }

                deleteTimeButton.setOnClickListener {
                    val listPosition = displayedItems.indexOf(data)
                    if (listPosition >= 0) shiftStartBack(data, listPosition)
                }

                addTimeButton.setOnClickListener {
                    val listPosition = displayedItems.indexOf(data)
                    if (listPosition >= 0) shiftEndForward(data, listPosition)
                }
            }
        }

        /**
         * Returns true while any span carries SPAN_COMPOSING, which an input method sets while a
         * word is still being composed.
         */
        private fun hasSpanWithFlag(s: Editable): Boolean {
            val spans = s.getSpans(0, s.length, Any::class.java) // 获取所有span

            for (span in spans) {
                val flags = s.getSpanFlags(span)
                if (flags and Spanned.SPAN_COMPOSING != 0) {
                    return true // 找到一个带有SPAN_COMPOSING标志的span
                }
            }

            return false
        }

        /**
         * Accepts the new start only if it is strictly after the previous frame's start, or after
         * 0 for the first row. If it overlaps the previous frame, that frame's end is trimmed.
         * Example: previous 1000–3000 and new start 2500 give a previous of 1000–2500, which is
         * then marked modified. The next row is refreshed because its seek bar's left bound comes
         * from this frame's start.
         */
        private fun updateStartTime(listPosition: Int, startTime: Int, updateList: Boolean) {
            val preFrame = if (listPosition == 0) null else displayedItems[listPosition - 1] as SubTitleFrame
            frame?.let { frame: SubTitleFrame ->
                if (startTime > (preFrame?.startTime ?: 0)) {
                    frame.startTime = startTime
                    preFrame?.let {
                        if (it.endTime > frame.startTime) {
                            it.endTime = frame.startTime
                            modifiedFrames.add(it)
                            if (updateList) adapter.notifyItemChanged(listPosition - 1)
                        }
                    }
                    if (updateList) adapter.notifyItemChanged(listPosition + 1)
                }
            }
        }

        /**
         * Accepts the new end only if it is before the next frame's end. The last row compares
         * against endTime + 1, so any value passes. If the next frame now starts too early, its
         * start is pushed. Example: this 1000–2000, next 1800–4000, new end 3000 gives a next of
         * 3000–4000. The previous row is refreshed because its right bound uses this frame's end.
         */
        private fun updateEndTime(listPosition: Int, endTime: Int, updateList: Boolean) {
            val nextFrame = if (listPosition == displayedItems.size - 1) null else displayedItems[listPosition + 1] as SubTitleFrame
            frame?.let {
                if (endTime < (nextFrame?.endTime ?: endTime + 1)) {
                    it.endTime = endTime

                    nextFrame?.let { next ->
                        if (next.startTime < it.endTime) {
                            next.startTime = it.endTime
                            modifiedFrames.add(next)
                            if (updateList) adapter.notifyItemChanged(listPosition + 1)
                        }
                    }

                    if (updateList) adapter.notifyItemChanged(listPosition - 1)
                }
            }
        }

        /**
         * Applies a dragged or stepped value, then marks the row's frame modified whether or not
         * the update was accepted. If the playing frame is this one or a neighbour whose time may
         * have been trimmed or pushed, playback restarts on its current range.
         */
        private fun onRangeChanged(value: Int, isLeftTouched: Boolean, listPosition: Int) {
            if (isLeftTouched)
                updateStartTime(listPosition, value, true)
            else
                updateEndTime(listPosition, value, true)

            updateTimeText()
            modifiedFrames.add(displayedItems[listPosition] as SubTitleFrame)

            updateTextColors()

            selectedFrame?.let {
                val preFrame = if (listPosition == 0) null else displayedItems[listPosition - 1] as SubTitleFrame
                val nextFrame = if (listPosition == displayedItems.size - 1) null else displayedItems[listPosition + 1] as SubTitleFrame

                if (it == frame || it == preFrame || it == nextFrame) {
                    player?.playRangeTime(it.startTime, it.endTime, true)
                }
            }
        }

        private fun updateTextColors() {
            if (modifiedFrames.contains(frame)) {
                timeText.setTextColor(redColor)
                movieEdit.setTextColor(redColor)
                transEdit.setTextColor(redColor)
            } else {
                timeText.setTextColor(grayColor)
                movieEdit.setTextColor(grayColor)
                transEdit.setTextColor(grayColor)
            }
        }

        /**
         * The progress view is tagged with the frame so playerListener can find it with
         * findViewWithTag. Without a player the button is disabled and dimmed, and its click
         * listener is cleared.
         */
        private fun bindPlayButton() {
            progressView.tag = frame

            if (player == null) {
                playButton.isEnabled = false
                playButton.alpha = 0.7f
                playButton.setImageResource(R.mipmap.icon_play_start)
                playButton.setOnClickListener(null)
                progressView.visibility = View.GONE
                return
            }

            playButton.isEnabled = true
            playButton.alpha = 1f

            if (selectedFrame == frame) {
                playButton.setImageResource(R.mipmap.icon_play_pause)
                progressView.visibility = View.VISIBLE
                progressView.progress = player?.rangePlayProgress.orZero()
            } else {
                playButton.setImageResource(R.mipmap.icon_play_start)
                progressView.visibility = View.GONE
            }

            playButton.setOnClickListener {
                onPlayClicked(it)
            }
        }

        /**
         * Toggles playback. Tapping the playing row stops it and clears the selection. Tapping
         * another row plays this frame's range and refreshes the previously selected row so its
         * icon and progress view reset.
         */
        private fun onPlayClicked(view: View) {
            val frame = this.frame
            if (frame == null) return

            if (selectedFrame == frame) {
                player?.stop()
                playButton.setImageResource(R.mipmap.icon_play_start)
                progressView.visibility = View.GONE
                selectedFrame = null
            } else {
                player?.playRangeTime(frame.startTime, frame.endTime, true)
                playButton.setImageResource(R.mipmap.icon_play_pause)
                progressView.visibility = View.VISIBLE

                val oldFrame = selectedFrame
                selectedFrame = frame
                oldFrame?.let {
                    val posiotion = displayedItems.indexOf(it)
                    if (posiotion >= 0)
                        adapter.notifyItemChanged(posiotion)
                }
            }
        }

        /**
         * Old watchers are removed before setText. Otherwise they would pile up on recycled views,
         * and loading the text would run an edit callback. New watchers are attached only after
         * setText, so showing text never marks a frame modified.
         */
        private fun bindTextWatchers() {
            movieTextWatcher?.let { movieEdit.removeTextChangedListener(it) }
            movieTextWatcher = null
            movieEdit.clearFocus()

            transTextWatcher?.let { transEdit.removeTextChangedListener(it) }
            transTextWatcher = null
            transEdit.clearFocus()

            frame?.also { frame ->
                val lines = frame.movieAndTransLines
                if (lines.isNotEmpty()) {
                    val movieLine: SubTitleFrameLine = lines[0]
                    // Newlines become <br> so Html.fromHtml keeps line breaks while rendering any
                    // markup in the line text.
                    movieEdit.setText(Html.fromHtml((movieLine.text.replace("\n", "<br>"))))
                    movieTextWatcher = object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                        override fun afterTextChanged(s: Editable?) {
                            if (this@SubtitleViewHolder.frame == frame) {
                                // 输入法组字过程中不更新
                                if (hasSpanWithFlag(movieEdit.editableText)) return

                                // The line is chosen by the first line's language. linesStr is
                                // then re-serialized from lines so the stored JSON matches the
                                // edited text.
                                frame.updateLine(s?.toString().orEmpty(), movieLine.language)

                                frame.linesStr = JsonUtil.toJson(frame.lines)
                                modifiedFrames.add(frame)
                                updateTextColors()
                            }
                        }
                    }
                    movieEdit.addTextChangedListener(movieTextWatcher)

                    // The translation field is shown only when the frame has exactly two lines.
                    // Any other count hides it and gives the single field a minimum height of 48
                    // scaled dp.
                    if (lines.size == 2) {
                        transEdit.visibility = View.VISIBLE
                        movieEdit.minHeight = 0

                        val transLine = lines[1]
                        transEdit.setText(Html.fromHtml((transLine.text.replace("\n", "<br>"))))
                        transTextWatcher = object : TextWatcher {
                            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                            override fun afterTextChanged(s: Editable?) {
                                if (this@SubtitleViewHolder.frame == frame) {
                                    // Unlike the first field, this watcher updates the frame even
                                    // while an input method is composing.
                                    frame.updateLine(s?.toString().orEmpty(), transLine.language)

                                    frame.linesStr = JsonUtil.toJson(frame.lines)
                                    modifiedFrames.add(frame)
                                    updateTextColors()
                                }
                            }
                        }
                        transEdit.addTextChangedListener(transTextWatcher)
                    } else {
                        transEdit.visibility = View.GONE
                        movieEdit.minHeight = DpUtils.swDpToPx(this@SubtitleEditListActivity, 48f).toInt()
                    }
                }
            }
        }

        /**
         * The bar spans from the previous frame's start to the next frame's end, so a thumb can
         * overlap into a neighbour. The first row starts at 0. The last row ends at the player
         * duration, or at endTime + 15 s when no duration is known. Example: previous 1000–3000,
         * frame 3000–5000, next 5000–8000 give a range of 1000–8000 with thumbs at 3000 and 5000.
         * A last frame ending at 5000 with no player gets a right bound of 20000.
         */
        private fun updateRangeSeekBar(listPosition: Int) {
            frame?.also { frame: SubTitleFrame ->
                val preFrame = if (listPosition == 0) null else displayedItems[listPosition - 1] as SubTitleFrame
                val nextFrame = if (listPosition == displayedItems.size - 1) null else displayedItems[listPosition + 1] as SubTitleFrame

                var leftValue: Int = if (listPosition == 0) 0 else {
                    if ((preFrame?.startTime ?: 0) < frame.startTime) preFrame?.startTime ?: 0 else frame.startTime
                }
                if (frame.startTime < leftValue) leftValue = frame.startTime

                var rightValue: Int = if (nextFrame == null) {
                    val duration = player?.duration.orZero()
                    if (duration > 0) duration else frame.endTime + 15 * 1000
                } else {
                    if (nextFrame.endTime > frame.endTime) nextFrame.endTime else frame.endTime
                }
                if (frame.endTime > rightValue) rightValue = frame.endTime

                if (leftValue < 0) leftValue = 0;
                // Keeps the range at least 1 ms wide and not negative before it is handed to the
                // seek bar.
                if (rightValue <= leftValue) rightValue = leftValue + 1

                try {
                    rangeSeekBar.setRange(leftValue.toFloat(), rightValue.toFloat(), 0f)
                    val startTimeForProgress = frame.startTime
                    // Keeps the end thumb at least 1 ms after the start, even when the stored end
                    // is not after the start.
                    var endTimeForProgress = if (frame.endTime > frame.startTime) frame.endTime else frame.startTime + 1
                    rangeSeekBar.setProgress(startTimeForProgress.toFloat(), endTimeForProgress.toFloat())
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogRecorder.recordLog("Exception", "range = ${leftValue.toFloat()} -> ${rightValue.toFloat()}; value = ${frame.startTime.toFloat()} -> ${frame.endTime.toFloat()}; rangeInterval=${rangeSeekBar.rangeInterval}")
                }
            }
        }

        private fun updateTimeText() {
            frame?.also { frame: SubTitleFrame ->
                timeText.text = "[${TimeUtils.formatHmsMillis(frame.startTime.toLong())} -> " +
                        "${TimeUtils.formatHmsMillis(frame.endTime.toLong())}]  （" +
                        "${TimeUtils.formatHmsMillis((frame.endTime - frame.startTime).toLong())}）"
            }
        }

        /**
         * Splits the frame's time in half and inserts an empty frame for the second half, with
         * source 0 and the same srtxObjectId. Example: 2000–6000 becomes 2000–4000 plus a new
         * 4000–6000. Integer division truncates, so 1001–2000 splits at 1500.
         */
        private fun addFrameAfter(data: Any, view: View) {
            val currrentIndex = displayedItems.indexOf(data)
            if (currrentIndex < 0) return

            val frame = data as SubTitleFrame
            val startTime = frame.startTime
            val endTime = frame.endTime
            val middle = (startTime + endTime) / 2

            frame.endTime = middle
            val newLines = ArrayList<SubTitleFrameLine>(1)
            newLines.add(SubTitleFrameLine("", null))

            val newFrame = SubTitleFrame(middle, endTime, newLines, 0)
            newFrame.srtxObjectId = frame.srtxObjectId

            displayedItems.add(currrentIndex + 1, newFrame)
            modifiedFrames.add(data)
            modifiedFrames.add(newFrame)

            // The selected frame was shortened, so the loop restarts on its new range.
            if (selectedFrame == data)
                player?.playRangeTime(selectedFrame!!.startTime, selectedFrame!!.endTime, true)

            // The insertion is announced before the change to the shortened row, and both use the
            // index found before the insert.
            adapter.notifyItemRangeInserted(currrentIndex + 1, 1)
            adapter.notifyItemChanged(currrentIndex)
        }

        private fun confirmDelete(data: Any, view: View) {
            val builder = MaterialAlertDialogBuilder(this@SubtitleEditListActivity)
                .setTitle("提示")
                .setMessage("确定要删除该字幕吗？")
                .setPositiveButton("确定") { dialogInterface, which -> deleteFrame(data, dialogInterface, which) }
                .setNegativeButton("取消") { dialogInterface, which -> onCancelDelete(dialogInterface, which) }
            builder.showStyledDialog()
        }

        private fun onCancelDelete(dialogInterface: DialogInterface, which: Int) {
            dialogInterface.dismiss()
        }

        /**
         * The index is looked up again because the list may have changed while the dialog was
         * open. The frame is dropped from modifiedFrames, and changeCount records the removal
         * instead.
         */
        private fun deleteFrame(data: Any, dialogInterface: DialogInterface, which: Int) {
            dialogInterface.dismiss()

            val currentIndex = displayedItems.indexOf(data)
            if (currentIndex < 0) return

            displayedItems.removeAt(currentIndex)
            adapter.notifyItemRemoved(currentIndex)

            modifiedFrames.remove(data)
            changeCount++

            if (selectedFrame == data) {
                player?.stop()
                selectedFrame = null
            }
        }

        /**
         * The index is captured when the menu opens and reused by the chosen action. The
         * previous-merge option appears only when a row exists above, and the next-merge option
         * only when one exists below.
         */
        private fun showFrameMenu(data: Any, view: View) {
            val currentIndex = displayedItems.indexOf(data)
            if (currentIndex < 0) return

            val builder = VerticalChoiceButtonView(this@SubtitleEditListActivity)
                .setTitle("句子拆分与合并")
                .addButton("拆分成2句", R.color.app_yellow) { splitFrame(data, currentIndex) }
            if (currentIndex > 0) {
                builder.addButton("和上一句合并", R.color.app_yellow) { mergeWithPrevious(currentIndex, data) }
            }
            if (currentIndex < displayedItems.size - 1) {
                builder.addButton("和下一句合并", R.color.app_yellow) { mergeWithNext(currentIndex, data) }
            }
            builder.addButton("取消", R.color.app_blue) { noOpAction() }
            builder.createDialog()
        }

        /**
         * Same halving as addFrameAfter, but the new frame takes this frame's source and a list
         * holding the same line objects as this frame.
         */
        private fun splitFrame(data: Any, currentIndex: Int) {
            val frame = data as SubTitleFrame
            val startTime = frame.startTime
            val endTime = frame.endTime
            val middle = (startTime + endTime) / 2
            frame.endTime = middle

            val newLines = ArrayList<SubTitleFrameLine>(1)
            // A null lines list yields a new frame with no lines.
            newLines.addAll(frame.lines ?: emptyList())
            val newFrame = SubTitleFrame(middle, endTime, newLines, frame.source)
            newFrame.srtxObjectId = frame.srtxObjectId

            displayedItems.add(currentIndex + 1, newFrame)
            modifiedFrames.add(data)
            modifiedFrames.add(newFrame)

            if (selectedFrame == data)
                player?.playRangeTime(selectedFrame!!.startTime, selectedFrame!!.endTime, true)

            adapter.notifyItemRangeInserted(currentIndex + 1, 1)
            adapter.notifyItemChanged(currentIndex)
        }

        /**
         * Folds the next frame into this one and extends the end to whichever end is later. The
         * removed frame leaves modifiedFrames and changeCount grows. A playing next frame is
         * stopped, and a playing current frame restarts on its widened range.
         */
        private fun mergeWithNext(currentIndex: Int, data: Any) {
            val next = displayedItems[currentIndex + 1] as SubTitleFrame
            val frame = data as SubTitleFrame
            frame.mergeFrame(next)
            frame.endTime = max(frame.endTime, next.endTime)

            modifiedFrames.add(data)
            displayedItems.removeAt(currentIndex + 1)
            modifiedFrames.remove(next)
            changeCount++

            adapter.notifyItemRemoved(currentIndex + 1)
            adapter.notifyItemChanged(currentIndex)

            if (selectedFrame == next) {
                player?.stop()
                selectedFrame = null
            }
            if (selectedFrame == data) {
                player?.playRangeTime(selectedFrame!!.startTime, selectedFrame!!.endTime, true)
            }
        }

        /**
         * Mirror of mergeWithNext: the current frame is folded into the previous one and removed.
         * Playback stops if the removed frame was playing, or restarts on the widened previous
         * frame.
         */
        private fun mergeWithPrevious(currentIndex: Int, data: Any) {
            val prev = displayedItems[currentIndex - 1] as SubTitleFrame
            val frame = data as SubTitleFrame
            prev.mergeFrame(frame)
            prev.endTime = max(prev.endTime, frame.endTime)

            modifiedFrames.add(prev)
            displayedItems.removeAt(currentIndex)
            modifiedFrames.remove(frame)
            changeCount++

            adapter.notifyItemRemoved(currentIndex)
            adapter.notifyItemChanged(currentIndex - 1)

            if (selectedFrame == data) {
                player?.stop()
                selectedFrame = null
            }
            if (selectedFrame == prev) {
                player?.playRangeTime(selectedFrame!!.startTime, selectedFrame!!.endTime, true)
            }
        }

        private fun noOpAction() {
            // 无操作
        }

        /**
         * Moves the start 100 ms earlier, clamped to the seek bar's minimum. It does nothing when
         * the start is already at the minimum. Example: start 1050 with minimum 1000 becomes 1000.
         * The bar is then rebuilt so its range and thumbs reflect the new times.
         */
        private fun shiftStartBack(data: Any, listPosition: Int) {
            val frame = data as SubTitleFrame
            if (frame.startTime <= rangeSeekBar.minProgress) return

            onRangeChanged(max(frame.startTime - 100, rangeSeekBar.minProgress.toInt()), true, listPosition)

            updateRangeSeekBar(listPosition)
        }

        /**
         * Moves the end 100 ms later, clamped to the seek bar's maximum. It does nothing when the
         * end is already at the maximum, then rebuilds the bar.
         */
        private fun shiftEndForward(data: Any, listPosition: Int) {
            val frame = data as SubTitleFrame
            if (frame.endTime >= rangeSeekBar.maxProgress) return

            onRangeChanged(min(frame.endTime + 100, rangeSeekBar.maxProgress.toInt()), false, listPosition)

            updateRangeSeekBar(listPosition)
        }
    }

    /**
     * Routes progress to the row view tagged with the selected frame. When that row is scrolled
     * off screen, findViewWithTag returns null and the update is skipped.
     */
    private val playerListener = object : AudioRangeLooperPlayerListener {
        override fun onProgress(progress: Float) {
            selectedFrame?.also { selectedFrame: SubTitleFrame ->
                val progressView = binding.recyclerView.findViewWithTag<CircleProgressView>(selectedFrame)
                if (progressView != null) progressView.progress = progress
            }
        }

        override fun onError() {
        }
    }

    /**
     * Null when no media URI was passed or no factory was set. Every use goes through a safe call.
     */
    private var player: IAudioRangeLoopPlayer? = null
    /**
     * The frame whose range is looping. Rows compare against it to decide between the pause icon
     * with progress and the play icon.
     */
    private var selectedFrame: SubTitleFrame? = null

    /**
     * Opens the app's own subtitle-selection screen through a custom-scheme VIEW intent. The
     * chosen path comes back through onActivityResult under selectSubtitleRequestCode.
     */
    private fun onSelectSubtitleClicked(di: DialogInterface?, i: Int) {
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        val content_url: Uri = Uri.parse("jallarix://${activity.packageName}/selectSubtitleFile")
        intent.data = content_url
        intent.putExtra("IsSelectSubTitle", true)
        intent.putExtra("SelectForUseReason", "Subtitles to merge")
        AppIntents.startActivityForResultSafely(this, intent, selectSubtitleRequestCode)

        di?.dismiss()
    }

    private fun onDismissClicked(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    /**
     * Only a successful result for the picker request that carries a path starts a merge. Other
     * results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == RESULT_OK && requestCode == selectSubtitleRequestCode) {
            if (data != null) {
                val subtitlePath = data.getStringExtra("SelectSubtitlePath")
                if (subtitlePath != null) mergeSubtitleFile(subtitlePath)
            }
        }
    }

    /**
     * Refuses to merge the file with itself, loads the other file off the UI thread, then merges
     * overlapping frames on the UI thread. A frame from the other file is merged when it starts
     * inside, ends inside, or covers a displayed frame. Example: a displayed 1000–3000 takes
     * 2500–4000 but not 3000–4000, since the other start is not before 3000, its end is not within
     * 3000, and it does not cover. One frame from the other file can merge into several displayed
     * frames.
     */
    private fun mergeSubtitleFile(otherSubPath: String) {
        items?.also { items: List<Any> ->
            if (items.isNotEmpty()) {
                //合并字幕文件
                if (uri == otherSubPath) {
                    ToastUtils.makeLong(this, "请选择非当前字幕进行合并").show()
                    return
                }

                showLoading("")
                doAsync {
                    val otherSubtitleFrames = SubtitleFileManager.loadSubtitles(otherSubPath, StoragePaths.externalDownloadDir, null, null,
                        intent.getStringExtra(PARAM_ICON_URL), null)
                    uiThread {
                        if (!otherSubtitleFrames.isNullOrEmpty()) {
                            displayedItems.forEach { item ->
                                val frame = item as SubTitleFrame
                                otherSubtitleFrames.filter {
                                    (it.startTime >= frame.startTime && it.startTime < frame.endTime)
                                            || (it.endTime > frame.startTime && it.endTime <= frame.endTime)
                                            || (it.startTime <= frame.startTime && it.endTime >= frame.endTime)
                                }.forEach {
                                    frame.mergeFrame(it)
                                    modifiedFrames.add(frame)
                                }
                            }
                        }
                        dismissLoading()
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Set after a successful translation. The next save that yields a path uses it to mark that
     * path as auto-translated, then clears it.
     */
    private var needsSave = false

    /**
     * Does nothing unless a frame was edited or removed. A missing or unwritable path is treated
     * as cached data and saved through SrtxCache under the srtxObjectId of the first frame with an
     * id above 0. A writable .srt or .srtx file is updated in place, and any other file is
     * converted, with the returned path used afterwards. Tracking is then cleared so rows turn
     * grey and back no longer prompts.
     */
    @Suppress("UNCHECKED_CAST")
    private fun saveSubtitles() {
        if (modifiedFrames.isNotEmpty() || changeCount > 0) {
            val file = File(uri ?: "")
            var saveSuccessPath: String? = uri

            // In this branch saveSuccessPath stays equal to uri. If no frame has an id above 0,
            // nothing is written, yet the tracking below is still cleared.
            if (!file.exists() || !file.canWrite()) {
                val firstSavedFrame = displayedItems.firstOrNull { (it as SubTitleFrame).id > 0L } as SubTitleFrame?
                if (firstSavedFrame != null) {
                    val srtxObjectId = firstSavedFrame.srtxObjectId
                    SrtxCache.delete(srtxObjectId)
                    // Every frame's id is set to 0 before the whole list is saved again under the
                    // same object id.
                    displayedItems.forEach { (it as SubTitleFrame).id = 0L }
                    SrtxCache.save(srtxObjectId, displayedItems as List<SubTitleFrame>)
                }
            } else {
                val fileName = file.name.lowercase()
                if (fileName.endsWith(".srt") || fileName.endsWith(".srtx"))
                    SubtitleFileManager.updateSrtFile(file, displayedItems as MutableList<SubTitleFrame>)
                else
                    saveSuccessPath = SubtitleFileManager.convertToSrtx(file, displayedItems as MutableList<SubTitleFrame>)
            }

            if (needsSave && !saveSuccessPath.isNullOrBlank()) {
                SubtitleMetaStore.setAutoTranslated(saveSuccessPath, true)
                needsSave = false
            }

            modifiedFrames.clear()
            changeCount = 0
            adapter.notifyDataSetChanged()

            ToastUtils.makeText(this@SubtitleEditListActivity, "字幕保存成功", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The TranslationHelper is created on first access through subtitleAdapter.
     */
    private val adapter2 = lazy { TranslationHelper(this) }
    val subtitleAdapter: TranslationHelper
        get() = adapter2.value

    /**
     * True enables the auto-translate button. It is set from the load result, cleared when
     * translation starts, and set back to true only when translation fails, so a successful run
     * leaves the button disabled.
     */
    private val translationReady = MutableLiveData(false)

    /**
     * Collects the first-line text of each translatable frame, with a parallel frame list so
     * results map back by index. Translation runs on the IO dispatcher and results are applied on
     * Main.
     */
    private fun translateUntranslated() {
        val originList = ArrayList<String>(items?.size.orZero())
        val frameList = ArrayList<SubTitleFrame>(items?.size.orZero())
        items?.forEach {
            if (it is SubTitleFrame && it.isCanTranslate) {
                originList.add(it.movieAndTransLines[0].text)
                frameList.add(it)
            }
        }

        if (originList.isNotEmpty()) {
            showLoading("翻译中")
            setProgressLoadingCancelable(false)

            translationReady.postValue(false)

            CoroutineScope(Dispatchers.IO).launch {
                val translationResults = subtitleAdapter.translateTexts(originList)
                // 最多允许2条翻译结果为空
                val translatedCount = translationResults.count { it != null }
                // Example: 50 texts with 48 results succeed, 47 results fail, and no results at
                // all fail.
                val success = translatedCount > 0 && translationResults.size - translatedCount <= 2

                withContext(Dispatchers.Main) {
                    if (success) {
                        for ((index, translation) in translationResults.withIndex()) {
                            if (!translation.isNullOrBlank()) {
                                // Blank or null results are skipped, so those frames keep their
                                // untranslated state.
                                frameList[index].addTranslatedLine(translation, "zh")
                                modifiedFrames.add(frameList[index])
                            }
                        }
                    }
                    // A successful run sets needsSave, and the next saveSubtitles marks the saved
                    // path as auto-translated.
                    if (success) needsSave = true
                    translationReady.value = !success
                    dismissLoading()
                    adapter.notifyDataSetChanged()
                    if (!success)
                        ToastUtils.makeLong(this@SubtitleEditListActivity, "翻译结果有误，该视频可能不支持翻译").show()
                }
            }
        }
    }

    /**
     * Creates the button once, then on each call only syncs its enabled state. A tap needs a
     * usable network, a ready flag and a non-empty list. It then waits for the translation model
     * before translating.
     */
    private fun updateAutoTranslateButton() {
        if (autoTranslateButton == null) {
            autoTranslateButton = createTextView("自动翻译", ContextCompat.getColor(this, R.color.white), R.drawable.btn_green) {
                if (NetworkUtil.isNetworkUsable()) {
                    if (translationReady.value == true && items?.size.orZero() > 0) {
                        showLoading("翻译模型加载中")
                        setProgressLoadingCancelable(false)

                        // The callback may arrive off the main thread, so both outcomes switch to
                        // the UI thread before touching dialogs or views.
                        subtitleAdapter.ensureModelDownloaded(ResultCallback<Boolean> { ready ->
                            if (ready) {
                                runOnUiThread {
                                    dismissLoading()
                                    translateUntranslated()
                                }
                            } else {
                                runOnUiThread {
                                    ToastUtils.makeLong(this@SubtitleEditListActivity, "翻译模型下载失败，请确保网络畅通").show()
                                    dismissLoading()
                                }
                            }
                        })
                    }
                } else {
                    ToastUtils.makeLong(this, "请检查网络连接").show()
                }
            }
        }

        autoTranslateButton?.isEnabled = translationReady.value == true
    }

    private var autoTranslateButton: View? = null

    /**
     * Finishes at once without a subtitle URI. A player is built only when a media URI was passed
     * and a factory is set. A missing title falls back to the URI's file name, which is passed on
     * to the loader.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        uri = intent.getStringExtra(PARAM_URI)
        if (uri.isNullOrBlank()) {
            finish()
            return
        }

        tingleeSrtxObjectId = intent.getStringExtra(PARAM_TINGLEE_SRTX_OBJ_ID)
        uriLanguage = intent.getStringExtra(PARAM_URI_LANGUAGE)

        // 解析 MediaHeaders
        val mediaHeadersJson = intent.getStringExtra(PARAM_MEDIA_HEADERS)
        if (!mediaHeadersJson.isNullOrBlank()) {
            mediaHeaders = JsonUtil.fromJsonStringMap(mediaHeadersJson)
        }

        val mediaUriStr = intent.getStringExtra(PARAM_MEDIA_URI)
        if (!mediaUriStr.isNullOrBlank()) {
            val mediaUri = Uri.parse(mediaUriStr)
            player = playerFactory?.createPlayer(mediaUri, mediaHeaders)?.also {
                it.setPlayerListener(playerListener)
            }
        }
        showPosition = intent.getIntExtra(PARAM_SHOW_POSITION, 0)

        title = intent.getStringExtra(PARAM_TITLE)
        if (title.isNullOrBlank()) title = UriUtil.getFileName(Uri.parse(uri!!))

        setTitle("编辑字幕")
        this.addTitleBackButton()

        loadSubtitles()
        // The observer keeps the button in step with later changes. The direct call right after
        // creates the button immediately.
        translationReady.observe(this) {
            updateAutoTranslateButton()
        }
        updateAutoTranslateButton()
    }

    override fun onCreateOptionsMenu(menu1: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_subtitle_edit_list, menu1)
        return super.onCreateOptionsMenu(menu1)
    }

    /**
     * Releases the player and drops the reference after base teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.realease()
        player = null
    }

    /**
     * Leaves directly when nothing was edited or removed. Otherwise it offers exit without saving,
     * save and exit, or cancel.
     */
    override fun onBackPressed() {
        if (modifiedFrames.isEmpty() && changeCount <= 0) {
            super.onBackPressed()
            return
        }
        VerticalChoiceButtonView(this)
            .setTitle("警告")
            .setMessage1("改动的内容未保存，您希望在退出前保存这些改动吗？")
            .addButton("退出", R.color.app_yellow) { onExitClicked() }
            .addButton("保存并退出", R.color.app_yellow) { onSaveAndExitClicked() }
            .addButton("取消", R.color.app_blue) { onCancelClicked() }
            .createDialog()
    }

    private fun onCancelClicked() {
        //什么也不做
    }

    private fun onSaveAndExitClicked() {
        saveSubtitles()
        finish()
    }

    private fun onExitClicked() {
        finish()
    }

    /**
     * Stops playback when the screen is no longer visible and clears the selection. Refreshing
     * every row resets play icons and progress views.
     */
    override fun onStop() {
        super.onStop()
        player?.stop()
        selectedFrame = null
        adapter.notifyDataSetChanged()
    }

    /**
     * The save item writes pending changes. The merge item explains merging, then opens the
     * picker, and only when the list is non-empty. The time-sync item shifts every frame by the
     * chosen offset.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_subtitle_edit_save -> {
                saveSubtitles()
            }
            R.id.action_subtitle_merge -> {
                items?.also {
                    if (it.isNotEmpty()) {
                        MaterialAlertDialogBuilder(activity)
                            .setTitle("字幕合并（说明）")
                            .setMessage("此操作为字幕合并操作，你可以选择一个本地字幕文件与当前字幕进行合并，两份字幕将按照句子时间轴的匹配关系进行合并，合并后会生成一个新的字幕文件并保存在/Subtitles/Merged目录下")
                            .setPositiveButton("选择字幕") { di, i -> onSelectSubtitleClicked(di, i) }
                            .setNegativeButton("取消") { di, i -> onDismissClicked(di, i) }
                            .showStyledDialog()
                    }
                }
            }
            R.id.action_subtitle_time_sync -> {
                DialogFactory.showTimelineDialog(this@SubtitleEditListActivity) { offset: Int ->
                    for (element in displayedItems) {
                        val frame = element as SubTitleFrame
                        // Each time is clamped at 0 independently. Example: an offset of -1500
                        // turns 1000–4000 into 0–2500.
                        frame.startTime = frame.startTime + offset
                        if (frame.startTime < 0) frame.startTime = 0
                        frame.endTime = frame.endTime + offset
                        if (frame.endTime < 0) frame.endTime = 0
                        modifiedFrames.add(frame)
                    }
                    adapter.notifyDataSetChanged()

                    selectedFrame?.also { player?.playRangeTime(it.startTime, it.endTime, true) }

                    // Converts the offset from milliseconds to seconds, so -1500 shows as -1.5.
                    ToastUtils.makeText(this@SubtitleEditListActivity, "所有字幕时间${(if (offset > 0) "推后了" else "提前了")}${(offset / 1000.toFloat())}秒", Toast.LENGTH_LONG).show()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

}

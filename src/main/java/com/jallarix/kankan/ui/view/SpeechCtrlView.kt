/*
 * Clicks never change the mode themselves: they ask the PlaybackListener through changeStatus, and
 * the view follows only when the host calls setSpeechModeStatus, which stops a recording or
 * playback left behind and redraws. Progress reaches the three circles through
 * setPlayVideoProgress and, for recording playback, through EventBus events received while
 * attached. A finished recording goes to evaluate, whose score is stored with SpeechScoreStore off
 * the main thread and shown only if the same line is still current. setVideoUniqueIdentifier must
 * come before setSubTitleFrame, since loading and saving scores both return early without it.
 */
package com.jallarix.kankan.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import app.database.SpeechScoreStore
import app.http.callback.RecordPermissionHelper
import app.http.callback.SpeechPlayer
import app.listener.PlaybackListener
import app.media2.DownloadVipDialogs
import app.speech.AudioToTextEvaluator
import app.utils2.EventBusHelper
import com.hjq.permissions.OnPermissionCallback
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.kankan.logic.VipFuncManager
import com.jallarix.kankan.model.EventSpeechPlayRecordProgress
import com.jallarix.kankan.model.RecordListener
import com.jallarix.kankan.model.SpeechEvaluateInitListener
import com.jallarix.kankan.model.SpeechEvaluateListener
import com.jallarix.kankan.model.SpeechScore
import com.zalberix.databinding.ViewRecordVoiceBinding
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File

/**
 * The shadowing panel of the player. For the current subtitle line the user can play the original
 * (speech mode status 0), record while the line plays muted (1) and play the recording back in
 * time with the muted line (2). A finished recording is scored and kept per video and line.
 */
class SpeechCtrlView : FrameLayout {

    private val binding: ViewRecordVoiceBinding
    private var listener: PlaybackListener? = null
    /**
     * Without it loadScore and evaluate return at once, so no score is read, saved or shown.
     */
    private var videoUniqueIdentifier: String? = null
    /**
     * Async results compare their captured frame against this and are dropped once another line is
     * shown.
     */
    private var subTitleFrame: SubTitleFrame? = null
    /**
     * -1 selects no mode, so at start no button is selected and every progress circle is
     * invisible.
     */
    private var speechModeStatus = -1
    private var curSpeed = 1.0f
    /**
     * The saved score of the current line; it also holds the path onPlayRecordClick plays, so it
     * is null until loaded.
     */
    private var score: SpeechScore? = null
    /**
     * Initialised lazily by the first evaluate call, not here.
     */
    private val evaluator = AudioToTextEvaluator()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = ViewRecordVoiceBinding.inflate(LayoutInflater.from(context), this)

        // The three mode buttons only request a mode; see changeStatus.
        binding.ivPlaySrc.setOnClickListener { changeStatus(0) }
        binding.ivRecord.setOnClickListener { onRecordClick() }
        binding.ivPlayRecord.setOnClickListener { onPlayRecordClick() }
        binding.ivPreSub.setOnClickListener { listener?.onPrevious() }
        binding.ivNextSub.setOnClickListener { listener?.onNext() }
        binding.flCloseRecordVoice.setOnClickListener { listener?.onClose() }
        binding.ivCloseRecordVoice.setOnClickListener { listener?.onClose() }
        binding.ivCloseRecordVoice1.setOnClickListener { listener?.onClose() }
        binding.tvSpeed.setOnClickListener { toggleSpeed() }
        updateStatusViews()
        // Writes the initial label, "1.0x".
        setCurSpeed(curSpeed)
    }

    fun setRecordVoiceListener(listener: PlaybackListener?) {
        this.listener = listener
    }

    fun setVideoUniqueIdentifier(videoUniqueIdentifier: String?) {
        this.videoUniqueIdentifier = videoUniqueIdentifier
    }

    fun setCurSpeed(speed: Float) {
        curSpeed = speed
        binding.tvSpeed.text = "${speed}x"
    }

    /**
     * Shows the line to shadow and its last saved score.
     */
    fun setSubTitleFrame(frame: SubTitleFrame) {
        // == uses SubTitleFrame's equals; setting the same line again keeps a running recording
        // and the shown score.
        if (frame == subTitleFrame) return
        // Moving to another line abandons a recording of the previous one.
        if (RecordPermissionHelper.isRecording()) RecordPermissionHelper.stopRecord(true)
        subTitleFrame = frame
        // Cleared before the async load so the previous line's score and recording are neither
        // shown nor played meanwhile.
        score = null
        binding.tvTitle.text = frame.speechScoreMovieText ?: ""
        resetProgress()
        showScore()
        loadScore(frame)
    }

    fun setVideoPlayStart(playing: Boolean) {
        // The line has finished playing: a recording of it is complete.
        if (!playing && speechModeStatus == 1 && RecordPermissionHelper.isRecording()) {
            RecordPermissionHelper.stopRecord(false)
        }
    }

    /**
     * Progress of the playing line in percent; null when nothing plays.
     */
    fun setPlayVideoProgress(progress: Float?) {
        // A null progress empties the circle of the current mode.
        val value = progress ?: 0f
        when (speechModeStatus) {
            0 -> binding.cpvPlaySrcProgress.value = value
            1 -> {
                binding.cpvRecordProgress.value = value
                // Reaching 100 ends the recording even if setVideoPlayStart(false) never comes;
                // the isRecording check keeps a finished recorder from being stopped again.
                if (value >= 100f && RecordPermissionHelper.isRecording()) {
                    RecordPermissionHelper.stopRecord(false)
                }
            }
            2 -> binding.cpvPlayRecordProgress.value = value
        }
    }

    fun setSpeechModeStatus(speechModeStatus: Int) {
        // Leaving mode 1 ends a running recording and leaving mode 2 stops recording playback;
        // setting the same status again only resets progress.
        if (this.speechModeStatus == 1 && speechModeStatus != 1 && RecordPermissionHelper.isRecording()) {
            RecordPermissionHelper.stopRecord(false)
        }
        if (this.speechModeStatus == 2 && speechModeStatus != 2) {
            SpeechPlayer.stop()
        }
        this.speechModeStatus = speechModeStatus
        resetProgress()
        updateStatusViews()
    }

    private fun changeStatus(status: Int): Boolean {
        // A missing listener counts as a refusal.
        return listener?.onSpeechModeChange(status) == true
    }

    private fun onRecordClick() {
        // A second tap stops the running recording instead of starting another.
        if (RecordPermissionHelper.isRecording()) {
            RecordPermissionHelper.stopRecord(false)
            return
        }
        // When VipFuncManager refuses function 15, its Pro dialog is shown and nothing is recorded
        // or requested.
        if (!VipFuncManager.tryUseFunction(15)) {
            DownloadVipDialogs.showVipFunctionDialog(context, 15)
            return
        }
        if (RecordPermissionHelper.hasRecordAudioPermission()) {
            startRecord()
        } else {
            RecordPermissionHelper.requestRecordPermission(context, object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    // A partial grant starts nothing.
                    if (allGranted) startRecord()
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    Toast.makeText(context, "需要录音权限才能跟读", Toast.LENGTH_SHORT).show()
                }
            })
        }
    }

    private fun startRecord() {
        // The frame is captured so the recording is scored against the line recorded, even if the
        // user moves on meanwhile.
        val frame = subTitleFrame ?: return
        // The line restarts muted; recording runs until it has played through.
        if (!changeStatus(1)) return
        RecordPermissionHelper.startRecord(object : RecordListener {
            override fun onStart(audioFilePath: String) {
                // Recorder callbacks use post so view changes run on the main thread, whatever
                // thread calls them.
                post { binding.cvRecordCircleAnim.visibility = View.VISIBLE }
            }

            override fun onFinish(audioFilePath: String?) {
                post {
                    binding.cvRecordCircleAnim.animateRadius(0f)
                    binding.cvRecordCircleAnim.visibility = View.GONE
                    // A blank path leaves the stored score unchanged.
                    if (!audioFilePath.isNullOrBlank()) {
                        evaluate(frame, audioFilePath)
                    }
                }
            }

            override fun onError(e: Exception) {
                post {
                    binding.cvRecordCircleAnim.visibility = View.GONE
                    Toast.makeText(context, "录音失败", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onDbChanged(rmsdB: Float) {
                // Louder input draws a larger circle behind the record button.
                val radius = binding.ivRecord.width / 2f * (1f + (rmsdB.coerceIn(0f, 100f) / 100f))
                post { binding.cvRecordCircleAnim.animateRadius(radius) }
            }
        })
    }

    private fun onPlayRecordClick() {
        val path = score?.audioFilePath
        // The recording comes from the saved score and must still exist on disk.
        if (path.isNullOrBlank() || !File(path).exists()) {
            Toast.makeText(context, "还没有录音", Toast.LENGTH_SHORT).show()
            return
        }
        // Tapping during playback stops it, so the button toggles.
        if (SpeechPlayer.isPlaying) {
            SpeechPlayer.stop()
            return
        }
        // The line plays muted while the recording plays, so the two can be compared.
        if (changeStatus(2)) {
            SpeechPlayer.play(path)
        }
    }

    private fun toggleSpeed() {
        // Any speed of 1.0 or more, such as 1.25 set by the host, goes to 0.75; any slower speed
        // goes back to 1.0.
        val newSpeed = if (curSpeed >= 1.0f) 0.75f else 1.0f
        // Speeds below 0.9 are a Pro function (3).
        if (newSpeed < 0.9f && !VipFuncManager.tryUseFunction(3)) {
            DownloadVipDialogs.showVipFunctionDialog(context, 3)
            return
        }
        setCurSpeed(newSpeed)
        listener?.onSpeedChanged(newSpeed)
    }

    private fun evaluate(frame: SubTitleFrame, audioFilePath: String) {
        // Without a video id nothing is evaluated and the score text stays as it was.
        val videoId = videoUniqueIdentifier ?: return
        val srcText = frame.speechScoreMovieText ?: ""
        // Shown until the score is stored and read back.
        binding.tvSpeechScore.text = "…"
        val onScore: (Float?) -> Unit = { value ->
            doAsync {
                // The score (or null) is stored with the recording path, then read back by the
                // line's times so the view shows what the store holds.
                SpeechScoreStore.addScore(videoId, frame, audioFilePath, value)
                val saved = SpeechScoreStore.findScoreAt(videoId, frame.startTime, frame.endTime)
                uiThread {
                    // A line changed during evaluation or storing keeps its own score.
                    if (frame == subTitleFrame) {
                        score = saved
                        showScore()
                    }
                }
            }
        }
        val evaluateListener = object : SpeechEvaluateListener {
            override fun onResult(score: Float, resultText: String?) {
                onScore(score)
            }

            override fun onError(error: String?) {
                // The recording is kept without a score.
                onScore(null)
            }
        }
        // The first evaluation waits for init; an init failure still stores the recording,
        // unscored.
        if (evaluator.isInited()) {
            evaluator.evaluate(srcText, File(audioFilePath), evaluateListener)
        } else {
            evaluator.init(object : SpeechEvaluateInitListener {
                override fun initSuccess() {
                    evaluator.evaluate(srcText, File(audioFilePath), evaluateListener)
                }

                override fun initFailed(errorCode: Int) {
                    onScore(null)
                }

                override fun initProgress(progress: Int) {}
            })
        }
    }

    private fun loadScore(frame: SubTitleFrame) {
        val videoId = videoUniqueIdentifier ?: return
        doAsync {
            val saved = SpeechScoreStore.findScoreAt(videoId, frame.startTime, frame.endTime)
            uiThread {
                if (frame == subTitleFrame) {
                    score = saved
                    showScore()
                }
            }
        }
    }

    private fun showScore() {
        val s = score
        // No record shows nothing, a record without score "--", otherwise one decimal: 87.26 shows
        // "87.3".
        binding.tvSpeechScore.text = when {
            s == null -> ""
            s.score == null -> "--"
            else -> String.format("%.1f", s.score)
        }
        val hasRecord = s?.audioFilePath?.let { File(it).exists() } == true
        // Dimmed rather than disabled: a tap without a recording still reaches onPlayRecordClick,
        // which shows a toast.
        binding.ivPlayRecord.alpha = if (hasRecord) 1f else 0.5f
    }

    private fun resetProgress() {
        binding.cpvPlaySrcProgress.value = 0f
        binding.cpvRecordProgress.value = 0f
        binding.cpvPlayRecordProgress.value = 0f
    }

    private fun updateStatusViews() {
        binding.ivPlaySrc.isSelected = speechModeStatus == 0
        binding.ivRecord.isSelected = speechModeStatus == 1
        binding.ivPlayRecord.isSelected = speechModeStatus == 2
        binding.cpvPlaySrcProgress.visibility = if (speechModeStatus == 0) View.VISIBLE else View.INVISIBLE
        binding.cpvRecordProgress.visibility = if (speechModeStatus == 1) View.VISIBLE else View.INVISIBLE
        binding.cpvPlayRecordProgress.visibility = if (speechModeStatus == 2) View.VISIBLE else View.INVISIBLE
        // The volume circle is only kept in mode 1.
        if (speechModeStatus != 1) binding.cvRecordCircleAnim.visibility = View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventSpeechPlayRecordProgress) {
        // Playback progress is ignored outside mode 2.
        if (speechModeStatus == 2) {
            binding.cpvPlayRecordProgress.value = event.progress ?: 0f
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Events arrive only while attached; unregistering on detach ends them.
        EventBusHelper.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusHelper.unregister(this)
    }
}

/*
 * Tests shadowing on the sample clip. Recording a line replays it, stops at the line's end, shows
 * a score of 0.0 and saves a 16 kHz mono 16-bit WAV with that score. Other tests cover the Pro
 * limit for function 15 and a Pro user's free use, MediaPlayerWrapper replaying after a pause and
 * after completion, the errors AudioToTextEvaluator reports, and the cover for burnt-in subtitles.
 * Player tests open the sample through openSample after a fresh AppDriver process, while the
 * recording and evaluator tests drive their objects directly.
 */
package com.jallarix.kankan.ui.activity

import android.Manifest
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.database.SpeechScoreStore
import app.media2.AppSettings
import app.media2.MediaPlayerWrapper
import app.media2.PlaybackListener
import app.speech.AudioToTextEvaluator
import com.jallarix.kankan.logic.VipFuncManager
import com.jallarix.kankan.model.SpeechEvaluateInitListener
import com.jallarix.kankan.model.SpeechEvaluateListener
import com.jallarix.kankan.ui.activity.PlayLocalVideoTest.Companion.play
import com.jallarix.kankan.ui.activity.PlayerMoreMenuTest.Companion.openSample
import com.zalberix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import testsupport.AppDriver
import testsupport.ProByTest
import testsupport.StandIns
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

/**
 * Shadowing a line (record, scored by the API stand-in) [Pro 15]; covering burnt-in
 * subtitles. There is no microphone here: the recorder writes silence as long as it ran.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp", instrumentedPackages = ["com.jallarix.jni"])
class ShadowingTest {
    companion object {
        @BeforeClass @JvmStatic fun servers() = StandIns.start()
    }

    @Before fun setUp() = AppDriver.newProcess()

    private fun button(player: PlayerActivity, id: Int) = player.findViewById<View>(R.id.lyBottom).findViewById<View>(id)
    private fun dialogTexts() = AppDriver.texts(AppDriver.shownDialog()!!.window!!.decorView)

    @Test
    fun recordingALineBringsItsScoreBack() {
        // RECORD_AUDIO is granted before the player opens, for the recorder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val (player, _) = openSample()
        assertTrue(button(player, R.id.ivRecordVoice).performClick())
        // Lets 300 ms pass for the record panel to show.
        play(300) { false }
        val panel = player.findViewById<View>(R.id.clRecordVoice)
        // The panel shows the current line, which is the sample's first.
        assertTrue(AppDriver.texts(panel).contains("Welcome to Zalberix."))
        val score = panel.findViewById<TextView>(R.id.tvSpeechScore)

        // the line plays again, muted, while the recorder runs; it stops at the line's end
        assertTrue(panel.findViewById<View>(R.id.ivRecord).performClick())
        val at = { player.videoView!!.mediaCurrentTime }
        // The position falls back under 1 s because the line is replayed from its start.
        assertTrue(play(1_000) { at() < 1_000 })
        // The score text reads 0.0 within 4 s of starting to record.
        assertTrue(play(4_000) { score.text == "0.0" })
        // Playback stops at the line's end; the check allows 2,400..2,800 ms around it.
        assertTrue(at() in 2_400..2_800 && !player.videoView!!.isPlaying)

        // silence, as recorded here, holds none of the line's words
        val saved = SpeechScoreStore.findScoreAt(player.mediaPlayInfo!!.getVideoUniqueIdentifier(), 500, 2_500)!!
        assertEquals(0f, saved.score!!, 0f)
        // The saved WAV is read little-endian, the byte order of the RIFF header.
        val wav = ByteBuffer.wrap(File(saved.audioFilePath!!).readBytes()).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals("RIFF", String(wav.array(), 0, 4))
        // Offset 22 is the channel count, 24 the sample rate and 34 the bits per sample: mono,
        // 16,000 Hz, 16-bit.
        assertEquals(listOf(1, 16_000, 16), listOf(wav.getShort(22).toInt(), wav.getInt(24), wav.getShort(34).toInt()))
        // Offset 40 is the data size, which is above zero because the silence still fills it.
        assertTrue(wav.getInt(40) > 0)
    }

    /** A recording's player plays on after a pause, and again after it has played to its end. */
    @Test
    fun aRecordingPlaysAgainAfterAPauseAndAfterItsEnd() {
        // The file holds 64 zero bytes; ShadowMediaPlayer takes its length from the info
        // registered next.
        val take = Uri.fromFile(File(RuntimeEnvironment.getApplication().filesDir, "take.wav").apply { writeBytes(ByteArray(64)) })
        // MediaInfo(500, 0) gives a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), take), ShadowMediaPlayer.MediaInfo(500, 0))
        var ended = 0
        val recording = MediaPlayerWrapper(take, object : PlaybackListener {
            override fun onCompletion() { ended++ }
            override fun onError() {}
            override fun onProgress(current: Int, total: Int) {}
        })
        // Play, pause, play: the second play must resume playback rather than be ignored.
        recording.play()
        recording.pause()
        recording.play()
        assertTrue(recording.player.isPlaying)
        // 600 ms on the main looper passes the 500 ms end, so completion fires once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(1, ended)
        // Play after completion must start again.
        recording.play()
        assertTrue(recording.player.isPlaying)
        recording.release()
    }

    @Test
    fun recordingPastItsFreeUsesShowsTheProDialog() {
        // Uses up each free use of function 15 until tryUseFunction refuses.
        while (VipFuncManager.tryUseFunction(15)) Unit
        val (player, _) = openSample()
        assertTrue(button(player, R.id.ivRecordVoice).performClick())
        // The record button opens the Pro dialog instead of the panel.
        assertEquals(listOf("Pro版功能", "录音评分 需要升级为Pro版解锁", "取消", "升级为Pro版"), dialogTexts())
    }

    @Test
    @Config(shadows = [ProByTest::class])
    fun recordingForAProUserSpendsNoFreeUse() {
        ProByTest.pro = true
        val used = VipFuncManager.getUsageCount(15)
        val (player, _) = openSample()
        assertTrue(button(player, R.id.ivRecordVoice).performClick())
        play(300) { false }
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.clRecordVoice).visibility)
        // The panel is visible and the usage count is unchanged.
        assertEquals(used, VipFuncManager.getUsageCount(15))
    }

    /** What the evaluator reports for a recording it can't score. */
    private fun evaluationError(evaluator: AudioToTextEvaluator, file: File): String? {
        var error: String? = null
        // Waits for either callback; a result turns into a "scored" string, so a score also ends
        // the wait but then fails the caller's error check.
        evaluator.evaluate("Welcome to Zalberix.", file, object : SpeechEvaluateListener {
            override fun onResult(score: Float, resultText: String?) { error = "scored $score" }
            override fun onError(e: String?) { error = e }
        })
        assertTrue(StandIns.waitFor { error != null })
        return error
    }

    @Test
    fun recordingsTheServerCantScoreAreReportedAsErrors() {
        val evaluator = AudioToTextEvaluator()
        val dir = RuntimeEnvironment.getApplication().cacheDir
        // Before init the evaluator refuses with a fixed message.
        assertEquals("model not init", evaluationError(evaluator, File(dir, "none.wav")))
        // The listeners ignore every outcome; the next evaluations no longer report the model as
        // not initialised.
        evaluator.init(object : SpeechEvaluateInitListener {
            override fun initSuccess() {}
            override fun initFailed(errorCode: Int) {}
            override fun initProgress(progress: Int) {}
        })
        // A file that doesn't exist is reported as invalid.
        assertEquals("audio file invalid", evaluationError(evaluator, File(dir, "none.wav")))
        // The .m4a file is refused by its format, named from its extension.
        assertEquals("unsupported audio format: m4a", evaluationError(evaluator, File(dir, "a.m4a").apply { writeText("not a wave") }))
        // a loud 8-bit tone: sound the stand-in server has no recognizer for
        val tone = ByteBuffer.allocate(44 + 800).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray()).putInt(836)
            .put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(8000).putShort(1).putShort(8)
            .put("data".toByteArray()).putInt(800).apply { repeat(800) { put(if (it % 20 < 10) 20 else -20) } }.array()
        // The tone is a 44-byte header and 800 bytes of 8-bit mono samples at 8,000 Hz, so it
        // lasts 0.1 s; the RIFF size 836 is 36 plus the data, and the samples switch between 20
        // and -20 every 10, a 400 Hz square wave.
        assertTrue(evaluationError(evaluator, File(dir, "tone.wav").apply { writeBytes(tone) })!!.startsWith("speech recognition of voiced audio"))
    }

    @Test
    fun coverForBurntInSubtitlesShowsAndKeepsWhereItIsDragged() {
        val (player, _) = openSample()
        val shelter = player.findViewById<View>(R.id.vShelter)
        // The first tap shows the cover and its one-time tip.
        assertTrue(button(player, R.id.ivShelter).performClick())
        assertEquals(View.VISIBLE, shelter.visibility)
        assertEquals(listOf("提示", "遮挡条可以拖动和调整大小，用来遮住视频里自带的字幕。", "知道了"), dialogTexts().take(3))
        AppDriver.shownDialog()!!.dismiss()
        play(100) { false }

        // drag the cover up by a tenth of its view from the middle of it
        val before = AppSettings.shelterPaddingRatio!!
        val x = shelter.width / 2f
        // The ratios are the padding above and below the cover as parts of the view's height, so
        // its middle is at (1 + top - bottom) / 2: with top 0.6 and bottom 0.2 the cover spans
        // 0.6–0.8 and y is 0.7 of the height.
        val y = shelter.height * (1 + before.top - before.bottom) / 2f
        val dy = shelter.height / 10f
        val t = SystemClock.uptimeMillis()
        // Down, a move up by a tenth of the height, then up; the cover must consume each event.
        listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to y - dy, MotionEvent.ACTION_UP to y - dy).forEach { (action, at) ->
            assertTrue(shelter.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, at, 0)))
        }
        // Moving up by a tenth lowers the top padding by 0.1 and raises the bottom by 0.1, so the
        // cover keeps its size.
        val after = AppSettings.shelterPaddingRatio!!
        assertEquals(before.top - 0.1f, after.top, 0.01f)
        assertEquals(before.bottom + 0.1f, after.bottom, 0.01f)

        // A second tap hides the cover, and a third shows it again with no tip.
        assertTrue(button(player, R.id.ivShelter).performClick())
        assertEquals(View.GONE, shelter.visibility)
        assertTrue(button(player, R.id.ivShelter).performClick())
        assertEquals(null, AppDriver.shownDialog()) // the tip shows once
    }
}

package com.jallarix.kankan.ui.activity

import android.app.Activity
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfigStore
import app.config.AppEnvironment
import app.media.PlayerSettings
import app.media2.AppSettings
import com.jallarix.kankan.logic.VipFuncManager
import com.jallarix.kankan.model.VideoLocalFileInfo
import com.jallarix.kankan.ui.activity.PlayLocalVideoTest.Companion.openSample
import com.jallarix.kankan.ui.activity.PlayLocalVideoTest.Companion.overlay
import com.jallarix.kankan.ui.activity.PlayLocalVideoTest.Companion.play
import com.jallarix.kankan.ui.activity.PlayLocalVideoTest.Companion.rows
import com.jallarix.kankan.ui.activity.PlayLocalVideoTest.Companion.sample
import com.yanzhenjie.recyclerview.SwipeMenuView
import com.zalberix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.AccountSupport
import testsupport.AppDriver
import testsupport.ProByTest
import testsupport.StandIns
import web.bridge.JsBridge
import java.io.File

/**
 * The subtitle lines on the sample clip (8 s; lines 0.5-2.5, 3.0-5.0 marked, 5.5-7.5): the
 * previous/next line buttons, the line switch [Pro 2], sentence loop and repeat-N [Pro 1], skip
 * gaps, collecting a line and playing only the collected ones [Pro 14]; a line's AI
 * explanation from its row [Pro 16].
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp", shadows = [ProByTest::class])
class PlayerLinesTest {
    companion object {
        @BeforeClass @JvmStatic fun servers() = StandIns.start()

        const val L1 = "Welcome to Zalberix."
        const val L2 = "Tap a line to hear it again."
        const val L3 = "Tap a word to look it up."
    }

    @Before
    fun setUp() {
        AppDriver.newProcess()
        // ProByTest.pro is a static flag that persists across tests, so every test starts as
        // non-Pro. Only the Pro test sets it to true.
        ProByTest.pro = false
    }

    private fun start(): PlayerActivity = (openSample() as PlayerActivity).also { p -> assertTrue(play(3_000) { overlay(p) == L1 }) }

    private fun tap(p: PlayerActivity, id: Int) = assertTrue(p.findViewById<View>(R.id.lyBottom).findViewById<View>(id).performClick())

    /**
     * Current playback position in milliseconds, read from the video view.
     */
    private fun pos(p: PlayerActivity) = p.videoView!!.mediaCurrentTime

    /** The overlay's two lines, each shown or not. */
    private fun shownLines(p: PlayerActivity) = listOf(R.id.tvSubTitleLine1, R.id.tvSubTitleLine2).map { p.findViewById<View>(it).visibility == View.VISIBLE }

    /**
     * Null when no dialog is showing. Callers use orEmpty() or ?. to handle that.
     */
    private fun dialogTexts() = AppDriver.shownDialog()?.window?.decorView?.let { AppDriver.texts(it) }

    /** Positions seen over [ms] of playback, every 100 ms. */
    private fun positions(p: PlayerActivity, ms: Long) = (0 until ms / 100).map { play(100) { false }; pos(p) }

    @Test
    fun previousAndNextLineButtonsStepThroughTheLines() {
        val p = start()
        tap(p, R.id.ivRotateFwd)
        assertTrue(play(300) { overlay(p) == L2 && rows(p).second == L2 })
        assertTrue(pos(p) in 2_800..3_500)
        tap(p, R.id.ivRotateBack)
        assertTrue(play(300) { overlay(p) == L1 && rows(p).second == L1 })
        assertTrue(pos(p) in 300..1_000)
    }

    @Test
    fun lineSwitchShowsOneLanguageThenTheOtherOnFreeUses() {
        val p = start()
        assertEquals(listOf(true, true), shownLines(p))
        tap(p, R.id.ivLineVisible)
        play(100) { false }
        assertEquals(listOf(true, false), shownLines(p)) // English only
        assertTrue(dialogTexts()!!.containsAll(listOf("字幕切换", "双语", "英语", "中文", "隐藏")))
        AppDriver.shownDialog()!!.dismiss()
        tap(p, R.id.ivLineVisible)
        play(100) { false }
        assertEquals(listOf(false, true), shownLines(p)) // Chinese only
        assertTrue(AppSettings.getVipFunc(2) > 0)
    }

    @Test
    fun sentenceLoopPlaysALineNTimesThenLoopsTheNext() {
        val p = start()
        // A repeat count of 2 is set before the loop is turned on.
        PlayerSettings.setSingleLoopRepeatNum(2)
        tap(p, R.id.ivSingleLoop)
        val seen = positions(p, 8_000)
        // line 1 once more from its start, then line 2, again and again
        val backs = seen.zipWithNext().filter { (a, b) -> b < a }
        assertTrue("$seen", backs.size >= 2)
        assertTrue("$seen", backs[0].second in 300..1_000)
        assertTrue("$seen", backs.drop(1).all { it.first in 4_500..5_500 && it.second in 2_800..3_500 })
        assertEquals(L2, overlay(p))
    }

    @Test
    fun skipGapsJumpsOverALongSilenceBetweenLines() {
        // Builds a subtitle with a 5 s silence between 1.5 s and 6.5 s to exercise skip gaps.
        val (video, _) = sample(File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Movies"))
        val srt = File(video.parentFile, "gap.srt").apply {
            writeText("1\n00:00:00,500 --> 00:00:01,500\nFirst\n\n2\n00:00:06,500 --> 00:00:07,500\nSecond\n")
        }
        val files = Robolectric.buildActivity(Activity::class.java).setup().get()
        PlayerActivity.playLocalVideo(VideoLocalFileInfo(video.path, srt.path))
        val p = AppDriver.start(AppDriver.nextStarted(files)!!).get() as PlayerActivity
        assertTrue(play(3_000) { overlay(p) == "First" })
        // With skip gaps on, reaching "Second" within 1.5 s of clock shows the silence was jumped
        // rather than played.
        tap(p, R.id.ivSkipSpace)
        // five seconds of silence would take five seconds to play through
        assertTrue(play(1_500) { overlay(p) == "Second" })
        assertTrue(pos(p) >= 6_500)
    }

    /** Collects the line at [position] through its row's swipe menu, whose first item collects. */
    private fun collect(p: PlayerActivity, position: Int) {
        // Looks for the first SwipeMenuView in the row that has items. Its item 0 is the collect
        // action.
        val list = p.findViewById<View>(R.id.vSubListVertical).findViewById<RecyclerView>(R.id.rvSubTitle)
        val menu = AppDriver.views(list.findViewHolderForAdapterPosition(position)!!.itemView).filterIsInstance<SwipeMenuView>().first { it.childCount > 0 }
        assertTrue(menu.getChildAt(0).performClick())
    }

    @Test
    fun aLineCollectedFromItsSwipeMenuPlaysWithTheMarkedOneWhenOnlyCollectedLinesPlay() {
        val p = start()
        collect(p, 0)
        play(100) { false }
        assertEquals(listOf(true, true, false), p.playbackController.originSubtitles.map { it.isCollected })

        // The list's collect button turns on collected-only playback, which cuts the list to the
        // collected lines.
        assertTrue(p.findViewById<View>(R.id.vSubListVertical).findViewById<View>(R.id.ivCollect).performClick())
        assertTrue(play(1_000) { rows(p).first == listOf(L1, L2) })
        // line 3 is left out: past line 2 playback goes back to the last collected line
        assertTrue(play(3_000) { overlay(p) == L2 })
        val seen = positions(p, 4_000)
        assertTrue("$seen", seen.all { it < 5_500 } && seen.zipWithNext().any { (a, b) -> b < a && b in 2_800..3_500 })
    }

    @Test
    fun turningOnCollectedOnlyKeepsLoopingTheLineThatPlays() {
        val p = start()
        collect(p, 2) // line 3 is collected too; line 1 is not
        tap(p, R.id.ivRotateFwd)
        assertTrue(play(300) { overlay(p) == L2 })
        tap(p, R.id.ivSingleLoop)
        assertTrue(p.findViewById<View>(R.id.vSubListVertical).findViewById<View>(R.id.ivCollect).performClick())
        assertTrue(play(1_000) { rows(p).first == listOf(L2, L3) })
        val seen = positions(p, 3_000)
        assertTrue("$seen", seen.all { it < 5_500 } && seen.zipWithNext().any { (a, b) -> b < a && b in 2_800..3_500 })
    }

    @Test
    fun aRowsAiItemOpensTheExplanationOfItsLineAndPastTheFreeUsesThePageGetsTheProDialog() {
        AccountSupport.signIn()
        // The AI item only works once the refreshed config allows analysis, hence the wait below.
        AppConfigStore.refreshConfig()
        assertTrue(StandIns.waitFor { AppEnvironment.isAiAnalysisAllowed() }) // the served config offers it
        val p = start()
        val list = p.findViewById<View>(R.id.vSubListVertical).findViewById<RecyclerView>(R.id.rvSubTitle)
        // the row's swipe menu: collect, note, then the AI explanation
        val menu = AppDriver.views(list.findViewHolderForAdapterPosition(0)!!.itemView).filterIsInstance<SwipeMenuView>().first { it.childCount > 0 }
        // Item 2 of row 0's swipe menu, the third after collect and note.
        assertTrue(menu.getChildAt(2).performClick())
        var page: android.content.Intent? = null
        assertTrue(StandIns.waitFor { AppDriver.nextStarted(p)?.takeIf { it.component?.className == KanKanWebviewActivity::class.java.name }?.also { page = it } != null })
        assertTrue(page!!.getStringExtra("url")!!.startsWith(AppEnvironment.analysisUrl))
        assertTrue(page!!.getStringExtra("NATIVE_MESSAGE_INIT_INFO_JSON")!!.contains(L1))

        // the page asks before it explains: past the free uses, the Pro dialog
        val web = AppDriver.views(AppDriver.start(page!!).get().window.decorView).filterIsInstance<WebView>().single()
        // Spends every free use of function 16 before the page's request is sent.
        while (VipFuncManager.tryUseFunction(16)) Unit
        (shadowOf(web).getJavascriptInterface("android") as JsBridge).requestNativeOperateCanBePerform("""{"type":"canSendAiRequest","callBack":"onAi"}""")
        // The bridge call comes from the page asking whether it may send an AI request. With no
        // free uses left, the Pro dialog must appear.
        assertTrue(StandIns.waitFor { dialogTexts().orEmpty().contains("Pro版功能") })
    }

    @Test
    fun pastTheirFreeUsesLoopLineSwitchAndCollectedOnlyShowTheProDialog() {
        val p = start()
        // Spends all free uses of loop (1), line switch (2) and collected-only (14). Each tap
        // below must then open the Pro dialog instead of acting.
        for (type in listOf(1, 2, 14)) while (VipFuncManager.tryUseFunction(type)) Unit
        val proDialog = { dialogTexts().orEmpty().contains("Pro版功能") }
        tap(p, R.id.ivSingleLoop)
        assertTrue(proDialog()); AppDriver.shownDialog()!!.dismiss()
        tap(p, R.id.ivLineVisible)
        assertTrue(proDialog()); AppDriver.shownDialog()!!.dismiss()
        assertTrue(p.findViewById<View>(R.id.vSubListVertical).findViewById<View>(R.id.ivCollect).performClick())
        assertTrue(proDialog()); AppDriver.shownDialog()!!.dismiss()
        // nothing changed: both lines shown, every line listed, playback goes on to line 2
        assertEquals(listOf(true, true), shownLines(p))
        assertEquals(listOf(L1, L2, L3), rows(p).first)
        assertTrue(play(3_000) { overlay(p) == L2 })
    }

    @Test
    fun withProTheGatedControlsWorkAndSpendNoFreeUse() {
        // With Pro on, the gated controls act without a dialog.
        ProByTest.pro = true
        val p = start()
        tap(p, R.id.ivLineVisible)
        play(100) { false }
        assertEquals(listOf(true, false), shownLines(p))
        AppDriver.shownDialog()?.dismiss()
        tap(p, R.id.ivSingleLoop)
        assertNull(dialogTexts()?.takeIf { "Pro版功能" in it })
        assertTrue(positions(p, 3_000).zipWithNext().any { (a, b) -> b < a && b in 300..1_000 }) // line 1 again
        assertTrue(p.findViewById<View>(R.id.vSubListVertical).findViewById<View>(R.id.ivCollect).performClick())
        assertTrue(play(1_000) { rows(p).first == listOf(L2) })
        // Counters of 0 for functions 1, 2 and 14 show that Pro use spends none of the free uses.
        assertEquals(listOf(0, 0, 0), listOf(1, 2, 14).map { AppSettings.getVipFunc(it) })
    }
}

/*
 * Tests A-B repeat on the sample clip: two subtitle lines are picked, the range must loop and is
 * stored once in its history, and then it is taken again from that history. Other tests cover the
 * Pro dialog once the free uses of function 13 run out, a Pro user spending none, and auto-segment
 * splitting and playback. Every test opens the player with openSample after a fresh AppDriver
 * process. Dialog text is read from AppDriver.shownDialog, while the line picker and the history
 * are DialogFragments found through the activity's fragment manager.
 */
package com.jallarix.kankan.ui.activity

import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.database.AbRepeatHistoryStore
import app.dialog.RepeatHistoryFragment
import com.jallarix.common.model.VideoAutoSegmentInfo
import com.jallarix.kankan.logic.VipFuncManager
import com.jallarix.kankan.ui.activity.PlayLocalVideoTest.Companion.overlay
import com.jallarix.kankan.ui.activity.PlayLocalVideoTest.Companion.play
import com.jallarix.kankan.ui.activity.PlayerMoreMenuTest.Companion.openSample
import com.zalberix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.AppDriver
import testsupport.ProByTest
import testsupport.StandIns

/** A-B repeat over a range of lines with its history [Pro 13]; auto-segment playback. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp", instrumentedPackages = ["com.jallarix.jni"])
class PlayerRepeatTest {
    companion object {
        @BeforeClass @JvmStatic fun servers() = StandIns.start()
    }

    @Before fun setUp() = AppDriver.newProcess()

    /**
     * Texts of the dialog on top, in view order; these serve both for asserts and as failure
     * messages.
     */
    private fun dialogTexts() = AppDriver.texts(AppDriver.shownDialog()!!.window!!.decorView)
    private fun clickInDialog(text: String) =
        assertTrue(dialogTexts().toString(), AppDriver.clickText(AppDriver.shownDialog()!!.window!!.decorView, text))
    /**
     * The A-B button is looked up inside the bottom bar.
     */
    private fun abRepeat(player: PlayerActivity) =
        assertTrue(player.findViewById<View>(R.id.lyBottom).findViewById<View>(R.id.ivAbRepeat).performClick())
    /**
     * The last DialogFragment added is the picker or history screen just opened.
     */
    private fun fragmentView(player: PlayerActivity) =
        player.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().requireView()
    private fun tapRow(list: RecyclerView, position: Int) {
        // Lets 100 ms pass for the list to lay out, so the row's view holder exists before it is
        // clicked.
        play(100) { false }
        assertTrue(list.findViewHolderForAdapterPosition(position)!!.itemView.performClick())
    }

    /** Runs the clip until it has passed [end] and come back before it: the range loops. */
    private fun loops(player: PlayerActivity, start: Long, end: Long): Boolean {
        // Reads the position from the player's current video view at each check.
        val at = { player.videoView!!.mediaCurrentTime }
        // The position must first pass end - 600 and then fall back to start or later but before
        // end - 600. With 3,000 and 7,500 it must pass 6,900 within 6 s and then land in
        // 3,000..6,899 within 2 s, which happens only if playback jumps back to the range start.
        return play(6_000) { at() > end - 600 } && play(2_000) { at() in start until end - 600 }
    }

    @Test
    fun abRepeatOverTwoLinesLoopsThemAndTheRangeIsKeptInItsHistory() {
        val (player, _) = openSample()
        abRepeat(player)
        // Chooses to pick the range by subtitle lines.
        clickInDialog("通过字幕句子选取")
        play(100) { false }
        val pick = fragmentView(player)
        val lines = pick.findViewById<RecyclerView>(R.id.rvList)
        // Rows 1 and 2 are the second and third lines; together they span 3 s to 7.5 s, shown as
        // 00:00:03 - 00:00:08.
        tapRow(lines, 1)
        tapRow(lines, 2)
        assertTrue(AppDriver.texts(pick).containsAll(listOf("已选择2句字幕", "00:00:03 - 00:00:08")))
        assertTrue(pick.findViewById<View>(R.id.tvFinished).performClick())
        // Finishing the pick starts the range, so the second line comes onto the overlay.
        assertTrue(play(1_000) { overlay(player) == "Tap a line to hear it again." })
        assertTrue(loops(player, 3_000, 7_500))
        val videoId = player.mediaPlayInfo!!.getVideoUniqueIdentifier()
        // The history for this video holds exactly one record, of 3,000–7,500 ms.
        assertEquals(listOf(3_000L to 7_500L), AbRepeatHistoryStore.findByVideoId(videoId).map { it.startTime to it.endTime })

        // leave the repeat mode, then take the range again from the history
        abRepeat(player)
        clickInDialog("退出复读模式")
        abRepeat(player)
        clickInDialog("从历史记录中选取")
        // Waits until the history fragment has its view, then 300 ms more lets its list fill.
        assertTrue(play(1_000) { player.supportFragmentManager.fragments.any { it is RepeatHistoryFragment && it.view != null } })
        play(300) { false }
        val history = fragmentView(player)
        // A history row shows the range and its lines, each numbered from 1.
        assertTrue(AppDriver.texts(history).toString(), AppDriver.texts(history).containsAll(listOf(
            "00:00:03 - 00:00:08", "2 - Tap a line to hear it again.\n3 - Tap a word to look it up.")))
        assertTrue(AppDriver.clickText(history, "00:00:03 - 00:00:08"))
        assertTrue(loops(player, 3_000, 7_500))
        // Taking a range from the history adds no second record.
        assertEquals(1, AbRepeatHistoryStore.findByVideoId(videoId).size)
    }

    @Test
    fun abRepeatPastItsFreeUsesShowsTheProDialog() {
        // Spends each free use of function 13 until tryUseFunction refuses, so the next A-B tap
        // hits the limit.
        while (VipFuncManager.tryUseFunction(13)) Unit
        val (player, _) = openSample()
        abRepeat(player)
        // The Pro dialog opens instead of the repeat menu: title, message, cancel and upgrade.
        assertEquals(listOf("Pro版功能", "AB复读 需要升级为Pro版解锁", "取消", "升级为Pro版"), dialogTexts())
    }

    @Test
    @Config(shadows = [ProByTest::class])
    fun abRepeatForAProUserSpendsNoFreeUse() {
        // The ProByTest shadow makes the user Pro for this test.
        ProByTest.pro = true
        val used = VipFuncManager.getUsageCount(13)
        val (player, _) = openSample()
        abRepeat(player)
        assertTrue(dialogTexts().contains("AB复读时间设置"))
        // The usage count is the same after the repeat menu opens.
        assertEquals(used, VipFuncManager.getUsageCount(13))
    }

    @Test
    fun autoSegmentPlaysOnlyTheChosenSegment() {
        val (player, _) = openSample()
        assertTrue(player.findViewById<View>(R.id.vSubListVertical).findViewById<View>(R.id.ivAutoSegment).performClick())
        val segments = AppDriver.shownDialog()!!
        play(100) { false }
        // With no split yet, the sample's lines form one segment.
        assertTrue(dialogTexts().toString(), dialogTexts().containsAll(listOf("自动分段", "片段 1")))
        assertFalse(dialogTexts().contains("片段 2"))

        // Opens the re-split input, types n into its first text field and confirms.
        fun split(n: String) {
            assertTrue(segments.findViewById<View>(R.id.btnReSegment).performClick())
            val input = AppDriver.shownDialog()!!
            AppDriver.views(input.window!!.decorView).filterIsInstance<EditText>().first().setText(n)
            clickInDialog("确定")
            play(100) { false }
        }
        // 4 is more than the sample's 3 lines, so a notice opens instead, and its message names
        // the count.
        split("4")
        assertEquals("提示", dialogTexts().first())
        assertTrue(dialogTexts()[1], dialogTexts()[1].startsWith("设置的数字必须大于1且小于等于字幕句子总数(3)"))
        AppDriver.shownDialog()!!.dismiss()
        // A split into 2 gives a segment of two lines, 00:00:01 ~ 00:00:05, and a second segment
        // holding the last line.
        split("2")
        val texts = AppDriver.texts(segments.window!!.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("片段 1", "2句字幕, 时长 00:00:05, 00:00:01 ~ 00:00:05", "片段 2")))
        assertTrue(AppDriver.clickText(segments.window!!.decorView, "片段 2"))
        // Choosing a segment closes the dialog and plays that segment.
        assertFalse(segments.isShowing)
        assertTrue(play(2_000) { overlay(player) == "Tap a word to look it up." })
        // Only the third line, 5.5–7.5 s, loops.
        assertTrue(loops(player, 5_500, 7_500))

        // A segment past the last line, as a saved one is once its subtitle is shorter, ends the
        // segment: every line plays again.
        player.playbackController.setSegmentInfo(VideoAutoSegmentInfo(2, 5))
        // All 3 lines are back in the play list.
        assertEquals(3, player.playbackController.playSubtitles.size)
    }
}

/*
 * Starts SubTitleDetailActivity from a plain host activity on .srt files written into app storage,
 * after AppDriver.newProcess. In picker mode it lists the file's two cues and shows the given
 * title. Its confirm button returns RESULT_OK with the file path under "SelectedUrl". A file with
 * no cues that can be parsed makes the viewer finish on its own.
 */
package com.jallarix.common.ui.activity.subtitle

import android.app.Activity
import com.jallarix.common.ui.view.SubTitleNoteList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.AppDriver
import testsupport.StandIns
import java.io.File

/** Subtitle file viewer and picker on a file made for the test; needs a BoxStore (x86_64). */
@RunWith(RobolectricTestRunner::class)
class SubTitleDetailActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AppDriver.newProcess()

    /**
     * Writes the text into filesDir and returns the file, replacing any earlier file of that name.
     */
    private fun srt(name: String, text: String) = File(app.filesDir, name).apply { writeText(text) }

    @Test
    fun pickerListsTheLinesAndReturnsThePath() {
        val file = srt("talk.srt", "1\n00:00:01,000 --> 00:00:02,000\nHello there\n\n2\n00:00:03,000 --> 00:00:04,000\nGood morning\n")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SubTitleDetailActivity.startForResult(host, file.absolutePath, null, 7, null, "选择字幕")
        val detail = AppDriver.start(AppDriver.nextStarted(host)!!).get()
        val list = { AppDriver.views(detail.window.decorView).filterIsInstance<SubTitleNoteList>().first() }
        // Looks up the list again on every poll. The file holds two cues, so loading is done when
        // the list has two items.
        assertTrue(StandIns.waitFor { (list().adapter?.itemCount ?: 0) == 2 })
        assertEquals("选择字幕", (detail as androidx.appcompat.app.AppCompatActivity).supportActionBar?.title)
        assertTrue(AppDriver.clickText(detail.window.decorView, "确定"))
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        assertEquals(file.absolutePath, shadowOf(detail).resultIntent.getStringExtra("SelectedUrl"))
    }

    @Test
    fun fileWithoutLinesClosesTheViewer() {
        // The text has no index or timing line, so no cue can be read from it.
        val file = srt("empty.srt", "not a subtitle\n")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SubTitleDetailActivity.start(host, file.absolutePath, null, null, null)
        val detail = AppDriver.start(AppDriver.nextStarted(host)!!).get()
        assertTrue(StandIns.waitFor { detail.isFinishing })
    }
}

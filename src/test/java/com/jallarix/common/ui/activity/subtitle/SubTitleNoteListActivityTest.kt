/*
 * Opens SubTitleNoteListActivity on a two-cue srt file and taps the first line to open
 * EditNoteActivity. It saves a note there, then checks that the reader's notes list gains the note
 * and that the note text reaches the file. The reader holds two or more SubTitleNoteList views,
 * looked up again on every poll. The first list holds the lines; the second holds the notes and
 * starts empty.
 */
package com.jallarix.common.ui.activity.subtitle

import android.app.Activity
import android.widget.EditText
import com.jallarix.common.R
import com.jallarix.common.ui.activity.note.EditNoteActivity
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

/** Subtitle reader with notes on an srt file made for the test; needs a BoxStore (x86_64). */
@RunWith(RobolectricTestRunner::class)
class SubTitleNoteListActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AppDriver.newProcess()

    @Test
    fun aNoteWrittenOnALineIsSavedAndListedUnderNotes() {
        val file = File(app.filesDir, "notes.srt")
        file.writeText("1\n00:00:01,000 --> 00:00:02,000\nHello there\n\n2\n00:00:03,000 --> 00:00:04,000\nGood morning\n")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SubTitleNoteListActivity.start(host, file.absolutePath, null, null, null, 0, false, 0, null, null)
        val reader = AppDriver.start(AppDriver.nextStarted(host)!!).get()
        val lists = { AppDriver.views(reader.window.decorView).filterIsInstance<SubTitleNoteList>() }
        // The first list is filled once the file has been parsed: two cues give two items.
        assertTrue(StandIns.waitFor { lists().firstOrNull()?.adapter?.itemCount == 2 })
        assertEquals(0, lists()[1].adapter!!.itemCount)

        // A tap on the first line opens the note editor on it.
        assertTrue(StandIns.waitFor { lists()[0].findViewHolderForAdapterPosition(0) != null })
        // The view holder exists only after the list has laid out its rows, which is why the line
        // above waits for it.
        lists()[0].findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val editorIntent = AppDriver.nextStarted(reader)!!
        assertEquals(EditNoteActivity::class.java.name, editorIntent.component!!.className)
        val editor = AppDriver.start(editorIntent).get()
        val note = { AppDriver.views(editor.window.decorView).filterIsInstance<EditText>().first() }
        assertTrue(StandIns.waitFor { AppDriver.texts(editor.window.decorView).contains("Hello there") })
        note().setText("a greeting")
        shadowOf(editor).clickMenuItem(R.id.action_save)

        // The notes list is polled until the saved note appears as its single item.
        assertTrue(StandIns.waitFor { lists()[1].adapter!!.itemCount == 1 })
        // The note text also ends up in the srt file on disk, and that is polled separately.
        assertTrue(StandIns.waitFor { file.readText().contains("a greeting") })
    }
}

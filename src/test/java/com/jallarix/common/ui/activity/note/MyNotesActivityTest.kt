/*
 * Writes notes on subtitle lines through EditNoteActivity, then opens the notes list from the Me
 * tab and checks its counts, its search and where a file leads. A line is made by saving a
 * one-frame file with SrtxCache and loading it back, and the editor is started with that frame's
 * id. The second test shows the AI-explain link only when the caller passes true. Tapping the link
 * posts an EventNoteClickAiExplain on the default EventBus and closes the editor. The shared
 * servers start once per class, and AppDriver.newProcess runs before each test.
 */
package com.jallarix.common.ui.activity.note

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import cache.SrtxCache
import com.jallarix.common.model.EventNoteClickAiExplain
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.SubTitleFrameLine
import com.jallarix.common.ui.activity.subtitle.SubTitleNoteListActivity
import com.zalberix.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.AppDriver
import testsupport.MeTab
import testsupport.StandIns
import java.io.File

/** Notes written on subtitle lines, listed and searched from the Me tab's "笔记". Needs a BoxStore (x86_64). */
@RunWith(RobolectricTestRunner::class)
class MyNotesActivityTest {
    companion object { @BeforeClass @JvmStatic fun servers() = StandIns.start() }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AppDriver.newProcess()

    /** The first line of a stored subtitle file [name] (its frames as the app's loaders keep them). */
    private fun line(name: String, text: String): SubTitleFrame {
        val path = File(app.filesDir, name).absolutePath
        SrtxCache.save(path, listOf(SubTitleFrame(1000, 2000, mutableListOf(SubTitleFrameLine(text, "en")), 0)))
        // Returns the frame as loaded back, so its id is the id of the stored copy that the editor
        // is given.
        return SrtxCache.load(path).first()
    }

    private fun openEditor(frame: SubTitleFrame, aiExplain: Boolean): Activity {
        EditNoteActivity.start(app, frame.id, aiExplain)
        val editor = AppDriver.start(shadowOf(app).nextStartedActivity).get()
        // The editor has loaded the line once the frame's trimmed two-line text appears among its
        // texts.
        assertTrue(StandIns.waitFor { frame.showTwoLineText.trim() in AppDriver.texts(editor.window.decorView) })
        return editor
    }

    private fun writeNote(frame: SubTitleFrame, note: String) {
        val editor = openEditor(frame, false)
        AppDriver.views(editor.window.decorView).filterIsInstance<EditText>().first().setText(note)
        shadowOf(editor).clickMenuItem(R.id.action_save)
        // Saving through the menu also finishes the editor.
        assertTrue(editor.isFinishing)
    }

    @Test
    fun notesAreListedFromTheMeTabAndFoundBySearch() {
        writeNote(line("Friends S01E01.srt", "How you doin'?"), "a greeting")
        writeNote(line("Sherlock.srt", "Elementary."), "his catchphrase")
        // lyMyNote is the entry on the Me tab that opens the notes list.
        val notes = MeTab.openFrom(MeTab.open(), R.id.lyMyNote)
        val root = notes.window.decorView
        // Measures and lays out the list on every read so its rows exist as views and their texts
        // can be found.
        val texts = {
            AppDriver.views(root).filterIsInstance<RecyclerView>().first().let { it.measure(0, 0); it.layout(0, 0, 1080, 1920) }
            AppDriver.texts(root)
        }
        // One note was written on each of two files, so the header counts 2 and each file shows "1
        // notes".
        assertTrue(StandIns.waitFor { "我的笔记（2）" in texts() })
        assertTrue(texts().containsAll(listOf("Friends S01E01", "Sherlock", "1 notes")))

        val search = AppDriver.views(root).filterIsInstance<Toolbar>().first().menu.findItem(R.id.action_search).actionView as SearchView
        search.setQuery("Sher", false)
        // The query "Sher" keeps Sherlock and drops Friends S01E01.
        assertTrue("Sherlock" in texts() && "Friends S01E01" !in texts())
        search.setQuery("Holmes", false)
        // No file matches "Holmes", so the list shows its empty-search text.
        assertTrue("没有搜索到相关数据" in texts())
        search.setQuery("", false)
        // Clears the query and reads once more, which lays out both rows again before the tap
        // below.
        texts()

        // A file opens the subtitle reader with its notes.
        AppDriver.views(root).first { it is TextView && it.text == "Sherlock" }.let { (it.parent.parent as View).performClick() }
        // Clicking the row, two parents above the title text, starts SubTitleNoteListActivity.
        assertEquals(SubTitleNoteListActivity::class.java.name, AppDriver.nextStarted(notes)!!.component!!.className)
    }

    /**
     * Keeps the last event heard. It is registered only around the click, so it hears just that
     * one event.
     */
    class Heard { var event: EventNoteClickAiExplain? = null; @Subscribe fun on(e: EventNoteClickAiExplain) { event = e } }

    @Test
    fun theAiExplainLinkShowsOnlyWhereTheCallerAllowsItAndHandsTheLineOn() {
        val frame = line("Lecture.srt", "Entropy always increases.")
        // The player's subtitle views pass the AI gate on.
        assertEquals(View.GONE, openEditor(frame, false).findViewById<View>(R.id.tvAiExplain).visibility)

        // Opens the same line again, this time with the link allowed.
        val editor = openEditor(frame, true)
        val link = editor.findViewById<View>(R.id.tvAiExplain)
        assertEquals(View.VISIBLE, link.visibility)
        val heard = Heard()
        EventBus.getDefault().register(heard)
        // Unregisters in finally so the subscriber is removed even if the click throws.
        try { link.performClick() } finally { EventBus.getDefault().unregister(heard) }
        // The event carries the frame of the line being edited, matched by id.
        assertEquals(frame.id, heard.event!!.frame.id)
        assertTrue(editor.isFinishing)
    }
}

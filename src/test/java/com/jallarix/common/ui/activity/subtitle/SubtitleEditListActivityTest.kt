/*
 * Drives the subtitle editor activity end to end under Robolectric. Each test writes a small
 * subtitle file into the app's files dir and opens the editor on it through a plain host activity.
 * It waits until one line field per cue is shown, acts through menu items, dialogs and buttons,
 * then saves and checks the written text. The helpers walk the decor view's tree: lineEdits finds
 * the per-cue EditTexts by id, and clickChoice climbs from a dialog label to its row.
 */
package com.jallarix.common.ui.activity.subtitle

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.allen.library.SuperTextView
import com.jallarix.common.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** Subtitle editor on an srt file made for the test; needs a BoxStore (x86_64). */
@RunWith(RobolectricTestRunner::class)
class SubtitleEditListActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Calls AppDriver.newProcess before each test, so each test gets its own process setup instead
     * of sharing one.
     */
    @Before
    fun setUp() = AppDriver.newProcess()

    private fun openEditor(file: File): Activity {
        // A bare Activity serves only as the caller: start needs a context to launch from, and the
        // intent it fires is read back from this host.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SubtitleEditListActivity.start(host, file.absolutePath, null, null, null, 0, null, null)
        // nextStarted yields the intent the host fired, and the !! fails the test at once if
        // nothing was launched. AppDriver.start then brings the editor up so its views can be
        // read.
        return AppDriver.start(AppDriver.nextStarted(host)!!).get()
    }

    /**
     * Each cue row has an EditText with id etSubtitleMovie, so the list's size counts the loaded
     * cues and its order is the order AppDriver.views walks them.
     */
    private fun lineEdits(editor: Activity) =
        AppDriver.views(editor.window.decorView).filterIsInstance<EditText>().filter { it.id == R.id.etSubtitleMovie }

    /** Clicks the choice row (a SuperTextView) whose centre text is [text] in the dialog shown. */
    private fun clickChoice(text: String) {
        // Takes the first TextView in the shown dialog whose text matches exactly; it throws if no
        // dialog is shown or no label matches.
        var v: View = AppDriver.views(AppDriver.shownDialog()!!.window!!.decorView).first { it is TextView && it.text.toString() == text }
        // The label sits inside the row, so the loop climbs parents until it reaches the
        // SuperTextView that the click is sent to.
        while (v !is SuperTextView) v = v.parent as View
        v.performClick()
    }

    @Test
    fun editsALineThenMergesTheTwoAndSavesTheSrt() {
        val file = File(app.filesDir, "edit.srt")
        // Two cues a second apart with no trailing newline, so the last cue ends at end of file
        // rather than at a blank line.
        file.writeText("1\n00:00:01,000 --> 00:00:02,000\nHello there\n\n2\n00:00:03,000 --> 00:00:04,000\nGood morning")
        val editor = openEditor(file)
        // The lines load after the activity starts, so the test polls until two fields appear
        // instead of reading the views at once.
        assertTrue(StandIns.waitFor { lineEdits(editor).size == 2 })

        lineEdits(editor)[0].setText("Hello world")
        shadowOf(editor).clickMenuItem(R.id.action_subtitle_edit_save)
        val saved = file.readText()
        // The edited text must replace the old one while the untouched second cue stays; the saved
        // text is the assertion message, so a failure shows the file.
        assertTrue(saved, saved.contains("Hello world") && saved.contains("Good morning") && !saved.contains("Hello there"))

        // The first line with the next one: the split/merge button's choice, then save.
        AppDriver.views(editor.window.decorView).first { it.id == R.id.btnSplitMerge }.performClick()
        clickChoice("和下一句合并")
        StandIns.settle()
        assertEquals(1, lineEdits(editor).size)
        shadowOf(editor).clickMenuItem(R.id.action_subtitle_edit_save)
        val merged = file.readText()
        // The merged cue keeps the first start 00:00:01,000 and takes the second end 00:00:04,000,
        // and the second cue's own start no longer appears.
        assertTrue(merged, merged.contains("00:00:01,000 --> 00:00:04,000"))
        assertFalse(merged, merged.contains("00:00:03,000"))
    }

    @Test
    fun mergesTheLinesOfAPickedFileByTime() {
        val file = File(app.filesDir, "merge.en.srt")
        file.writeText("1\n00:00:01,000 --> 00:00:02,000\nHello there\n\n2\n00:00:03,000 --> 00:00:04,000\nGood morning\n")
        val other = File(app.filesDir, "merge.zh.srt")
        // This file's first cue, 1.1 s to 1.9 s, lies inside the first file's 1 s to 2 s cue, and
        // its second matches 3 s to 4 s exactly; the test expects both sets of lines in the saved
        // file.
        other.writeText("1\n00:00:01,100 --> 00:00:01,900\n你好\n\n2\n00:00:03,000 --> 00:00:04,000\n早上好\n")
        val editor = openEditor(file)
        assertTrue(StandIns.waitFor { lineEdits(editor).size == 2 })

        shadowOf(editor).clickMenuItem(R.id.action_subtitle_merge)
        assertTrue(AppDriver.clickText(AppDriver.shownDialog()!!.window!!.decorView, "选择字幕"))
        StandIns.settle(50)
        // The pick is started for a result, so it is read from the editor's shadow and answered
        // below with receiveResult instead of running the folder screen.
        val pick = shadowOf(editor).nextStartedActivityForResult
        // the request reaches the local folder screen in subtitle select mode
        assertEquals(listOf("com.jallarix.kankan.ui.activity.LocalFolderActivity"),
            app.packageManager.queryIntentActivities(pick.intent, 0).map { it.activityInfo.name })
        assertTrue(pick.intent.getBooleanExtra("IsSelectSubTitle", false))
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, android.content.Intent().putExtra("SelectSubtitlePath", other.absolutePath))

        // The merge runs only after the result arrives, so the test waits for the second file's
        // last line to show before saving.
        assertTrue(StandIns.waitFor { AppDriver.texts(editor.window.decorView).any { it.contains("早上好") } })
        shadowOf(editor).clickMenuItem(R.id.action_subtitle_edit_save)
        val saved = file.readText()
        assertTrue(saved, saved.contains("Hello there") && saved.contains("你好") && saved.contains("早上好"))
    }

    @Test
    fun shiftsEveryLineByTheTypedSecondsNotBelowZero() {
        val file = File(app.filesDir, "shift.srt")
        file.writeText("1\n00:00:01,000 --> 00:00:02,000\nHello there\n\n2\n00:00:03,000 --> 00:00:04,000\nGood morning\n")
        val editor = openEditor(file)
        assertTrue(StandIns.waitFor { lineEdits(editor).size == 2 })

        shadowOf(editor).clickMenuItem(R.id.action_subtitle_time_sync)
        val dialog = AppDriver.shownDialog()!!.window!!.decorView
        val seconds = AppDriver.views(dialog).filterIsInstance<EditText>().first()
        // Typing -1.5 and then the IME done action commits the value before the confirm button is
        // pressed.
        seconds.setText("-1.5")
        seconds.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE)
        assertTrue(AppDriver.clickText(dialog, "确定"))
        StandIns.settle(50)
        shadowOf(editor).clickMenuItem(R.id.action_subtitle_edit_save)
        val saved = file.readText()
        // Shifting by -1.5 s would move the first start from 1 s to -0.5 s, so it is held at
        // 00:00:00,000 while its 2 s end becomes 0.5 s. The 3 s to 4 s cue becomes 1.5 s to 2.5 s.
        assertTrue(saved, saved.contains("00:00:00,000 --> 00:00:00,500") && saved.contains("00:00:01,500 --> 00:00:02,500"))
    }

    /** On-device translation (the ML Kit stand-in's word table) of a WebVTT file, saved as srtx beside it. */
    @Test
    fun translatesTheLinesOnTheDeviceAndSavesAnotherFormatAsSrtx() {
        val file = File(app.filesDir, "lesson.vtt")
        // A WebVTT file, with a dot before the milliseconds; the save is expected in lesson.srtx
        // beside it rather than in the vtt.
        file.writeText("WEBVTT\n\n00:00:01.000 --> 00:00:02.000\nhello friend\n\n00:00:03.000 --> 00:00:04.000\ngood morning\n")
        val editor = openEditor(file)
        assertTrue(StandIns.waitFor { lineEdits(editor).size == 2 })

        // The translate button can be shown before it is usable, so the test waits for it to be
        // enabled before clicking.
        assertTrue(StandIns.waitFor { AppDriver.views(editor.window.decorView).any { it is TextView && it.text == "自动翻译" && it.isEnabled } })
        assertTrue(AppDriver.clickText(editor.window.decorView, "自动翻译"))
        val translations = { AppDriver.views(editor.window.decorView).filterIsInstance<EditText>().filter { it.id == R.id.etSubtitleTrans }.map { it.text.toString() } }
        // The expected lines are word for word: good morning gives 好早上, with each word in its
        // source order.
        assertTrue("${translations()}", StandIns.waitFor { translations() == listOf("你好朋友", "好早上") })

        shadowOf(editor).clickMenuItem(R.id.action_subtitle_edit_save)
        val out = File(app.filesDir, "lesson.srtx")
        // The srtx file appears after the save returns, so the test polls for it.
        assertTrue(StandIns.waitFor { out.exists() })
        val saved = out.readText()
        assertTrue(saved, saved.contains("hello friend") && saved.contains("你好朋友") && saved.contains("好早上"))
        // marked as translated: the button is not offered again for this file
        assertTrue(srtx.SubtitleMetaStore.getIndex(out.absolutePath)!!.isAutoTranslated)
    }
}

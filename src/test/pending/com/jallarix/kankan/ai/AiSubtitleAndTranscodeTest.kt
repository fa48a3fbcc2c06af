// Draft, never run: src/test/pending is not a source root. It moves to src/test/java once the files it
// reaches build: KankanApi, AccountApi, AppSettings, ObjectBoxManager, MediaExporter, AiSubtitle*,
// VideoTranscodeManager and the core they wait for (MediaUtilKt, PlayerActivity's cluster).
package com.jallarix.kankan.ai

import android.app.Activity
import android.content.Intent
import app.database.AiSubtitleRecordStore
import app.database.ObjectBoxManager
import com.jallarix.kankan.logic.VideoTranscodeManager
import com.jallarix.kankan.ui.activity.AISubtitlePreviewActivity
import com.jallarix.kankan.ui.activity.AiGenerateSubTitleActivity
import com.jallarix.kankan.ui.activity.AiSubtitleTaskListActivity
import com.jallarix.kankan.ui.activity.VideoTranscodeManagerActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.api.ApiServer
import testsupport.AccountSupport
import testsupport.AppDriver
import testsupport.StandIns
import java.io.File

/** Issue 14: AI subtitles for a local video (generate, task list, preview, background download) and transcoding. */
@RunWith(RobolectricTestRunner::class)
class AiSubtitleAndTranscodeTest {
    companion object {
        /** An API stand-in whose new accounts hold 10 AI minutes (state it is given), so the balance check passes. */
        private val api = ApiServer()

        @BeforeClass @JvmStatic
        fun servers() {
            StandIns.start()
            val data = JsonParser.parseString(File("stubs/standin/api/data.json").readText()).asJsonObject
            data.getAsJsonObject("newAccount").addProperty("aiMinutes", 10)
            val file = File.createTempFile("api-data", ".json").apply { writeText(data.toString()); deleteOnExit() }
            System.setProperty("zalberix.api.baseUrl", api.start(0, file.path))
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    private fun sampleVideo(name: String): File = File(app.filesDir, name).apply {
        parentFile!!.mkdirs(); File("src/main/assets/Sample-zalberix.mp4").copyTo(this, overwrite = true)
    }

    @Before
    fun setUp() {
        if (ObjectBoxManager.boxStore == null) ObjectBoxManager.init(File(app.filesDir, "objectbox").absolutePath, "kankan")
    }

    @Test
    fun aSignedInUserGeneratesASubtitleSeesTheTaskAndPreviewsIt() {
        val video = sampleVideo("lesson.mp4")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        AiGenerateSubTitleActivity.startActivity(caller, "lesson", "lesson-id", video.path, 8_000L, 7)
        assertEquals("a guest is not let in", null, shadowOf(caller).nextStartedActivity)

        AccountSupport.signIn()
        AiGenerateSubTitleActivity.startActivity(caller, "lesson", "lesson-id", video.path, 8_000L, 7)
        val generate = AppDriver.start(shadowOf(caller).nextStartedActivity).get()
        // The audio language is asked for at once; English, then submit and confirm the minutes.
        assertTrue(StandIns.waitFor { AppDriver.shownDialog() != null })
        AppDriver.clickText(AppDriver.shownDialog()!!.window!!.decorView, "English（English）")
        generate.findViewById<android.view.View>(com.zalberix.R.id.btnSubmit).performClick()
        assertTrue(StandIns.waitFor { AppDriver.shownDialog()?.let { AppDriver.clickText(it.window!!.decorView, "继续") } == true })
        // Audio exported (ffmpeg stand-in), uploaded, task created and recorded.
        assertTrue(StandIns.waitFor(20_000) { AiSubtitleRecordStore.findByAccountAndVideo(com.jallarix.logic.AccountManager.getAccount()!!.objectId!!, "lesson-id") != null })
        assertTrue(File(app.filesDir, "lesson.m4a").isFile)

        // The task list shows it; once the server has made it, tapping opens the preview.
        val list = AppDriver.start(Intent(app, AiSubtitleTaskListActivity::class.java)).get()
        assertTrue(StandIns.waitFor(15_000) { AppDriver.texts(list.window.decorView).any { it.contains("lesson") } })
        StandIns.settle(6_000) // the stand-in's readySeconds
        val list2 = AppDriver.start(Intent(app, AiSubtitleTaskListActivity::class.java)).get()
        assertTrue(StandIns.waitFor(15_000) { AppDriver.clickText(list2.window.decorView, "lesson") })
        val preview = shadowOf(list2).nextStartedActivity
        assertEquals(AISubtitlePreviewActivity::class.java.name, preview.component!!.className)
        val shown = AppDriver.start(preview).get()
        assertTrue("the timed lines are downloaded and listed", StandIns.waitFor(15_000) { AppDriver.texts(shown.window.decorView).size > 3 })
    }

    @Test
    fun aTranscodeRunsThroughTheQueueAndCanBeCancelled() {
        val first = sampleVideo("clip.mp4")
        val second = sampleVideo("clip2.mp4")
        assertTrue(VideoTranscodeManager.addToQueue(first.path))
        assertTrue(VideoTranscodeManager.addToQueue(second.path))
        assertEquals(VideoTranscodeManager.TaskStatus.Waiting, VideoTranscodeManager.getTaskInfo(second.path)!!.status)
        val queue = AppDriver.start(Intent(app, VideoTranscodeManagerActivity::class.java)).get()
        assertTrue(AppDriver.texts(queue.window.decorView).any { it.contains("clip.mp4") })

        VideoTranscodeManager.cancelTranscode(second.path)
        assertTrue(StandIns.waitFor(10_000) { File(app.filesDir, "clip_t.mp4").isFile && !VideoTranscodeManager.hasPendingTasks() })
        assertFalse("the source is replaced by the mp4", first.exists())
        assertTrue("a cancelled file stays", second.exists())
    }
}

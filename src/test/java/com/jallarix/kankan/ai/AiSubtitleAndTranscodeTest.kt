package com.jallarix.kankan.ai

import android.app.Activity
import android.content.Intent
import android.view.View
import app.database.AiSubtitleRecordStore
import com.jallarix.kankan.logic.VideoTranscodeManager
import com.jallarix.kankan.service.VideoTranscodeService
import com.jallarix.kankan.ui.activity.AISubtitlePreviewActivity
import com.jallarix.kankan.ui.activity.AddSubtitleActivity
import com.jallarix.ui.activity.account.AccountRegistActivity
import com.jallarix.kankan.ui.activity.AiSubtitleTaskListActivity
import com.jallarix.kankan.ui.activity.KanKanWebviewActivity
import com.jallarix.kankan.ui.activity.TasksActivity
import com.jallarix.kankan.model.AISubtitleTaskDetail
import com.jallarix.kankan.model.ListPage
import com.jallarix.common.model.HttpResult
import app.http.callback.AiSubtitleNotifyManager
import app.http.callback.KankanApi
import com.jallarix.kankan.StoragePaths
import com.jallarix.kankan.ui.activity.VideoTranscodeManagerActivity
import com.jallarix.logic.AccountManager
import com.jallarix.kankan.model.EventVideoTranscodeProgress
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.api.ApiServer
import testsupport.AccountSupport
import testsupport.AppDriver
import testsupport.StandIns
import java.io.File

/** AI subtitles for a local video (generate, task list, preview, background download) and transcoding. */
@RunWith(RobolectricTestRunner::class)
class AiSubtitleAndTranscodeTest {
    companion object {
        /** An API stand-in whose new accounts hold 10 AI minutes (state it is given), so the balance check passes. */
        private val api = ApiServer()

        @BeforeClass @JvmStatic
        fun servers() {
            StandIns.start()
            StandIns.startApi(api) { data -> data.getAsJsonObject("newAccount").addProperty("aiMinutes", 10) }
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    private fun sampleVideo(name: String): File = File(app.filesDir, name).apply {
        parentFile!!.mkdirs(); File("src/main/assets/Sample-zalberix.mp4").copyTo(this, overwrite = true)
    }

    @Before
    fun setUp() = AppDriver.newProcess()

    private fun addSubtitleScreen(video: File, durationMs: Long = 8_000L) = AppDriver.start(Intent(app, AddSubtitleActivity::class.java)
        .putExtra("Title", "lesson").putExtra("VideoUniqueIdentifier", "lesson-id")
        .putExtra("VideoFilePath", video.path).putExtra("VideoDuration", durationMs)).get()

    /** Taps "AI生成字幕" on the add-subtitle screen and opens what it starts. */
    private fun openGenerate(add: Activity): Pair<Intent, Activity> {
        assertTrue(AppDriver.clickText(add.window.decorView, "AI生成字幕"))
        val intent = shadowOf(add).nextStartedActivity
        return intent to AppDriver.start(intent).get()
    }

    /** The next activity [from] starts (a dialog button's click arrives through the main looper). */
    private fun started(from: Activity): Intent {
        var next: Intent? = null
        assertTrue(StandIns.waitFor { shadowOf(from).nextStartedActivity?.also { next = it } != null })
        return next!!
    }

    private fun dialogTexts() = AppDriver.texts(AppDriver.shownDialog()!!.window!!.decorView)

    /** Picks English in the language dialog the screen opens at once, then taps submit. */
    private fun submit(generate: Activity) {
        assertTrue(StandIns.waitFor { AppDriver.shownDialog()?.let { AppDriver.clickText(it.window!!.decorView, "English（English）") } == true })
        generate.findViewById<View>(com.zalberix.R.id.btnSubmit).performClick()
    }

    @Test
    fun aSignedInUserGeneratesASubtitleSeesTheTaskPreviewsAndAppliesIt() {
        val video = sampleVideo("lesson.mp4")
        AccountSupport.signIn()
        val add = addSubtitleScreen(video)
        val (_, generate) = openGenerate(add)
        submit(generate)
        assertTrue(StandIns.waitFor { AppDriver.shownDialog()?.let { AppDriver.clickText(it.window!!.decorView, "继续") } == true })
        // Audio exported (ffmpeg stand-in), uploaded, task created and recorded.
        val account = AccountManager.getAccount()!!.objectId!!
        assertTrue(StandIns.waitFor(20_000) { AiSubtitleRecordStore.findByAccountAndVideo(account, "lesson-id") != null })
        assertTrue(File(app.filesDir, "lesson.m4a").isFile)
        assertTrue(StandIns.waitFor { dialogTexts().contains("提交成功") })

        // The task list (from Tasks) shows it while it is made.
        val tasks = AppDriver.start(Intent(app, TasksActivity::class.java)).get()
        tasks.findViewById<View>(com.zalberix.R.id.stvAiSubtitle).performClick()
        val list = AppDriver.start(shadowOf(tasks).nextStartedActivity).get()
        assertTrue(StandIns.waitFor(15_000) { AppDriver.texts(list.window.decorView).containsAll(listOf("lesson", "生成中，预计还需1分钟")) })

        // Once it is made, the background poll downloads both languages, merges them and tells the server.
        StandIns.settle(5_000) // the stand-in's readySeconds
        // While the subtitles can't be saved, the failed task waits for the next poll instead of
        // being fetched and failed again at once.
        val subtitles = File(StoragePaths.subtitlesDir).apply { deleteRecursively(); writeText("not a folder") }
        val polls = java.util.concurrent.atomic.AtomicInteger()
        api.log = { if ("getUnObtainSubtitle" in it) polls.incrementAndGet() }
        AiSubtitleNotifyManager.refreshPendingTasks()
        StandIns.settle(2_000)
        api.log = null
        assertEquals(1, polls.get())
        assertTrue(subtitles.delete() && subtitles.mkdirs())
        AiSubtitleNotifyManager.refreshPendingTasks()
        var left: Int? = null
        assertTrue(StandIns.waitFor(15_000) {
            KankanApi.listUnobtainedSubtitles(0, 10, object : HttpResult<ListPage<AISubtitleTaskDetail>> {
                override fun onSuccess(result: ListPage<AISubtitleTaskDetail>?) { left = result?.list?.size }
                override fun onFail(error: String?, e: Exception?) {}
            })
            StandIns.settle(200)
            left == 0
        })
        val merged = File(StoragePaths.subtitlesDir).listFiles()!!.single { it.name.startsWith("lesson_") && it.name.endsWith("_en_zh.srt") }
        assertTrue(merged.readText().contains("[en] line 1") && merged.readText().contains("[zh] line 1"))

        // Back on the AI screen the task is done: preview it and use it; the path goes back to the player's add-subtitle screen.
        val (request, again) = openGenerate(add)
        assertTrue(StandIns.waitFor { AppDriver.shownDialog()?.let { AppDriver.clickText(it.window!!.decorView, "预览字幕") } == true })
        val select = started(again)
        val preview = AppDriver.start(select).get()
        assertTrue(StandIns.waitFor { AppDriver.texts(preview.window.decorView).any { it.contains("[zh] line 2") } })
        assertTrue(AppDriver.clickText(preview.window.decorView, "使用此字幕"))
        shadowOf(again).receiveResult(select, Activity.RESULT_OK, shadowOf(preview).resultIntent)
        assertTrue(again.isFinishing)
        shadowOf(add).receiveResult(request, Activity.RESULT_OK, shadowOf(again).resultIntent)
        assertTrue(add.isFinishing)
        assertEquals(merged.path, shadowOf(add).resultIntent.getStringExtra("SubtitlePath"))
    }

    @Test
    fun aGuestIsSentToSignInAndTooFewMinutesAndPointsLeadToTheAiPackagePage() {
        AccountManager.logout()
        val add = addSubtitleScreen(sampleVideo("lesson.mp4"), durationMs = 11 * 60_000L)
        assertTrue(AppDriver.clickText(add.window.decorView, "AI生成字幕"))
        assertEquals("a guest is sent to sign in", AccountRegistActivity::class.java.name, shadowOf(add).nextStartedActivity.component!!.className)

        AccountSupport.signIn() // 10 minutes, no points: an 11-minute video can't be paid for
        val (_, generate) = openGenerate(add)
        submit(generate)
        assertTrue(StandIns.waitFor { AppDriver.shownDialog()?.let { AppDriver.clickText(it.window!!.decorView, "购买AI时长") } == true })
        assertEquals(KanKanWebviewActivity::class.java.name, started(generate).component!!.className)
    }

    /** Records what the queue screen shows at each progress event (after the screen's own handler). */
    class Rows(private val screen: Activity) {
        val seen = ArrayList<List<String>>()
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEvent(e: EventVideoTranscodeProgress) { seen.add(AppDriver.texts(screen.window.decorView)) }
    }

    @Test
    fun aTranscodeIsQueuedShowsProgressAndFinishesOrIsCancelled() {
        val first = sampleVideo("interview.mp4")
        val second = sampleVideo("lecture01.mp4")
        val queue = AppDriver.start(Intent(app, VideoTranscodeManagerActivity::class.java)).get()
        assertTrue(AppDriver.texts(queue.window.decorView).contains("没有正在转码的任务"))

        // the running file is cancelled: its partial output goes, the file stays
        assertTrue(VideoTranscodeManager.addToQueue(second.path))
        assertTrue(generateSequence { shadowOf(app).nextStartedService }.any { it.component!!.className == VideoTranscodeService::class.java.name })
        VideoTranscodeManager.cancelTranscode(second.path)
        assertTrue(StandIns.waitFor { !VideoTranscodeManager.hasPendingTasks() })
        assertTrue(second.exists())
        assertFalse(File(app.filesDir, "lecture01_t.mp4").exists())
        assertTrue(AppDriver.texts(AppDriver.shownDialog()!!.window!!.decorView).contains("转码失败"))
        assertTrue(AppDriver.texts(queue.window.decorView).contains("没有正在转码的任务"))

        // a waiting file is cancelled; the running one shows its progress and goes on to the end
        val rows = Rows(queue).also { EventBus.getDefault().register(it) }
        assertTrue(VideoTranscodeManager.addToQueue(first.path))
        assertTrue(VideoTranscodeManager.addToQueue(second.path))
        assertEquals(VideoTranscodeManager.TaskStatus.Waiting, VideoTranscodeManager.getTaskInfo(second.path)!!.status)
        VideoTranscodeManager.cancelTranscode(second.path)
        assertTrue(StandIns.waitFor { File(app.filesDir, "interview_t.mp4").isFile && !VideoTranscodeManager.hasPendingTasks() })
        assertTrue(rows.seen.any { it.contains("interview.mp4") && it.any { t -> Regex("转码中（[1-9]\\d*\\.\\d%）").matches(t) } })
        assertFalse("the source is replaced by the mp4", first.exists())
        assertTrue("a cancelled file stays", second.exists())
        assertTrue(AppDriver.texts(AppDriver.shownDialog()!!.window!!.decorView).any { it.contains("“interview_t.mp4”") })
    }
}

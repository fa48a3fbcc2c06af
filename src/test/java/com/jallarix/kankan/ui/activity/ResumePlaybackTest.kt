package com.jallarix.kankan.ui.activity

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jallarix.kankan.model.VideoLocalFileInfo
import com.jallarix.kankan.ui.activity.PlayLocalVideoTest.Companion.play
import com.zalberix.R
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import testsupport.AppDriver
import testsupport.MeTab
import testsupport.StandIns
import java.io.File

/**
 * The player keeps where the user left off (VideoPlayRecord) and the recently
 * watched list (RecentlyWatchRecord, ObjectBox) reopens the video there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class ResumePlaybackTest {
    companion object {
        @BeforeClass @JvmStatic fun servers() = StandIns.start()
    }

    @Before fun setUp() = AppDriver.newProcess()

    /** A 40 s video (no audio, so its position follows the main looper's clock) in the app's Movies folder. */
    private fun lesson(): File = File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Movies/Lesson.mp4").also { f ->
        f.parentFile!!.mkdirs()
        javaClass.getResourceAsStream("/media/lesson-40s.mp4")!!.use { i -> f.outputStream().use { i.copyTo(it) } }
    }

    /** Plays [video] from the files tab to [ms] and leaves the player. */
    private fun watchAndLeave(video: File, ms: Long) {
        val files = Robolectric.buildActivity(Activity::class.java).setup().get()
        PlayerActivity.playLocalVideo(VideoLocalFileInfo(video.path, null))
        val controller = AppDriver.start(AppDriver.nextStarted(files)!!)
        val player = controller.get() as PlayerActivity
        assertTrue(play(ms + 5_000) { player.videoView!!.mediaCurrentTime >= ms })
        controller.pause().stop().destroy()
        while (AppDriver.nextStarted(player) != null) Unit // what it started (the subtitle search it offers) stays behind
    }

    /** Opens the recently watched list from the Me tab and taps the row of Lesson.mp4 that reads [progress]; returns the player it opens. */
    private fun reopenFromRecents(progress: String): PlayerActivity {
        val list = MeTab.openFrom(MeTab.open(), R.id.stvRecentlyWatchRecord)
        fun row() = AppDriver.views(list.window.decorView).filterIsInstance<RecyclerView>().flatMap { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
            .firstOrNull { AppDriver.texts(it).let { t -> "Lesson.mp4" in t && t.any { line -> line.endsWith("观看至 $progress") } } }
        assertTrue(StandIns.waitFor { row() != null })
        assertTrue(AppDriver.clickText(row()!!, "Lesson.mp4"))
        return AppDriver.start(AppDriver.nextStarted(list)!!).get() as PlayerActivity
    }

    @Test
    fun theRecentlyWatchedListReopensTheVideoWhereItWasLeft() {
        watchAndLeave(lesson(), 12_000)
        val player = reopenFromRecents("00:00:12")
        assertTrue(play(300) { player.videoView!!.isPlaying })
        assertTrue("${player.videoView!!.mediaCurrentTime}", player.videoView!!.mediaCurrentTime in 12_000..13_000)
    }

    @Test
    fun leftWithLessThan20SecondsToGoItStartsOver() {
        watchAndLeave(lesson(), 25_000)
        val player = reopenFromRecents("00:00:25")
        assertTrue(play(300) { player.videoView!!.isPlaying })
        assertTrue("${player.videoView!!.mediaCurrentTime}", player.videoView!!.mediaCurrentTime < 1_000)
    }
}

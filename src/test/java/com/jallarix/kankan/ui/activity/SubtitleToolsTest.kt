package com.jallarix.kankan.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import app.dialog.BottomSheetTemplateDialog
import app.utils2.AppActivityTracker
import app.database.DownloadInfoStore
import com.jallarix.kankan.model.DownloadInfo
import com.jallarix.kankan.model.VideoUrlInfo
import com.jallarix.kankan.model.VideoLocalFileInfo
import com.zalberix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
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
import org.robolectric.shadows.ShadowDialog
import testsupport.AppDriver
import testsupport.StandIns
import java.io.File

/** The subtitle tools the player reaches (extract embedded tracks, export, share). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class SubtitleToolsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun servers() = StandIns.start()

        /** The sample clip, downloaded before from a web address, playing from its download. */
        fun openDownloaded(): PlayerActivity {
            val dir = File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Downloads")
            val (video, srtx) = PlayLocalVideoTest.sample(dir)
            val url = System.getProperty("zalberix.api.baseUrl") + "/media-files/lesson.mp4"
            DownloadInfoStore.save(DownloadInfo(url, null).setFolderPath(dir.path).setFileName(video.name).apply { status = 2 })
            val files = Robolectric.buildActivity(Activity::class.java).setup().get()
            PlayerActivity.playUrlVideo(VideoUrlInfo(url, srtx.path, "Lesson one"))
            val player = AppDriver.start(AppDriver.nextStarted(files)!!).get() as PlayerActivity
            assertTrue(PlayLocalVideoTest.play(2_000) { PlayLocalVideoTest.rows(player).first.size == 3 })
            return player
        }

        /** The share sheet of the playing video's info row; clicks its row [id]. */
        fun share(player: PlayerActivity, id: Int) {
            player.findViewById<View>(R.id.mediaUrlInfoView).findViewById<View>(R.id.ivShare).performClick()
            val row = { ShadowDialog.getShownDialogs().filter { it.isShowing }.firstNotNullOfOrNull { it.window?.decorView?.findViewById<View>(id) } }
            assertTrue(StandIns.waitFor { row() != null })
            row()!!.performClick()
            StandIns.settle(50)
        }
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AppDriver.newProcess()

    private fun open(video: File, subtitle: File?): PlayerActivity {
        val files = Robolectric.buildActivity(Activity::class.java).setup().get()
        PlayerActivity.playLocalVideo(VideoLocalFileInfo(video.path, subtitle?.path))
        return AppDriver.start(AppDriver.nextStarted(files)!!).get() as PlayerActivity
    }

    /**
     * A Matroska video made for the test (an ASS track in English, a SubRip track in
     * Chinese) plays with the subtitle beside it; deleting that one from the more menu extracts the
     * video's own tracks beside it and shows one of them. The video was made with ffmpeg:
     * `-i en.ass -i zh.srt -map 0 -map 1 -c copy -metadata:s:s:0 language=eng -metadata:s:s:1 language=chi`.
     */
    @Test
    fun deletingTheSubtitleExtractsTheVideosOwnTracks() {
        val dir = File(app.getExternalFilesDir(null), "Mkv").apply { mkdirs() }
        val video = File(dir, "Lantern.mkv")
        javaClass.getResourceAsStream("/media/embedded-subtitles.mkv")!!.use { i -> video.outputStream().use { i.copyTo(it) } }
        val srt = File(dir, "Lantern.srt").apply { writeText("1\n00:00:00,500 --> 00:00:02,500\nA line beside the video.\n") }
        val player = open(video, srt)
        val lines = { PlayLocalVideoTest.rows(player).first }
        assertTrue(PlayLocalVideoTest.play(2_000) { lines() == listOf("A line beside the video.") })

        player.findViewById<View>(R.id.ivMore).performClick()
        val more = AppDriver.shownDialog()!!.window!!.decorView
        more.findViewById<View>(R.id.tvTitleSubtitle).performLongClick()
        assertTrue(AppDriver.clickText(more, "删除字幕"))

        // both tracks are written beside the video (SubRip as .srt); the first, Chinese, is shown
        assertTrue("${lines()}", PlayLocalVideoTest.play(5_000) { lines() == listOf("灯笼亮了。", "跟着哨声走。") })
        assertEquals(setOf("Lantern.mkv-chi-1.srt", "Lantern.mkv-eng-2.ass"), dir.list()!!.filter { it.startsWith("Lantern.mkv-") }.toSet())
    }

    /** The share sheet comes back when the system re-creates the player screen, as on a rotation. */
    @Test
    fun theShareSheetComesBackWhenThePlayerIsRecreated() {
        val player = openDownloaded()
        player.findViewById<View>(R.id.mediaUrlInfoView).findViewById<View>(R.id.ivShare).performClick()
        assertTrue(StandIns.waitFor { player.supportFragmentManager.fragments.any { it is BottomSheetTemplateDialog } })
        player.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val again = AppActivityTracker.getTopMvpActivity()!!
        assertNotSame(player, again)
        assertTrue(again.supportFragmentManager.fragments.any { it is BottomSheetTemplateDialog })
    }

    private fun proDialog() = AppDriver.texts(AppDriver.shownDialog()!!.window!!.decorView)

    /** The export gates: exporting the subtitle [Pro 8] or the audio [Pro 7] has no free uses. */
    @Test
    fun exportsOfThePlayingVideoAreProOnly() {
        val player = openDownloaded()
        share(player, R.id.lyExportSubtitle)
        assertTrue(proDialog().toString(), "导出字幕 需要升级为Pro版解锁" in proDialog())
        AppDriver.shownDialog()!!.dismiss()
        share(player, R.id.lyExportAudio)
        assertTrue(proDialog().toString(), "导出音频 需要升级为Pro版解锁" in proDialog())
        // nothing was offered for saving
        assertTrue(generateSequence { shadowOf(player).nextStartedActivityForResult }.none { it.intent.action == Intent.ACTION_CREATE_DOCUMENT })
    }
}

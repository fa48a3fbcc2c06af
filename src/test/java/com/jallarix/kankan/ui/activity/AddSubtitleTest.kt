/*
 * Follows subtitles being added to a video that plays locally: by online search, by picking a
 * local file, and by a file downloaded from a subtitle site. Another test runs the automatic
 * prompt for a video without a subtitle. Each flow is driven by hand over Robolectric shadows. A
 * started-for-result intent is taken from one screen and started with AppDriver. The next screen's
 * result is then fed back with receiveResult, from the search screen to AddSubtitleActivity to
 * PlayerActivity. The final check is the player's overlay text while PlayLocalVideoTest.play
 * advances playback.
 */
package com.jallarix.kankan.ui.activity

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.media2.AppSettings
import com.jallarix.common.ui.activity.subtitle.SubTitleDetailActivity
import com.jallarix.kankan.model.VideoLocalFileInfo
import org.junit.AfterClass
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
import org.robolectric.annotation.Config
import standin.subtitlesearch.SubtitleSearchServer
import standin.web.WebServer
import testsupport.AppDriver
import testsupport.StandIns
import java.io.File

/**
 * A video without subtitle; the list's "添加字幕" opens AddSubtitleActivity,
 * its online search finds a subtitle on the search stand-in, and the chosen one comes back to the
 * player, which shows it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class AddSubtitleTest {
    /**
     * The search server is shared by every test in the class. It is started before the first test
     * and stopped after the last.
     */
    companion object {
        private val search = SubtitleSearchServer()

        @BeforeClass
        @JvmStatic
        fun servers() {
            StandIns.start()
            // The server's base URL goes into a system property, so the app's search requests
            // reach it.
            System.setProperty("zalberix.xunlei.baseUrl", search.start())
            // Four entries: one matching the sample title, one unrelated, and two that differ only
            // after "#". The first test's count of 1 and the second test's choice among "#1" and
            // "#2" depend on this set.
            search.addSubtitle("Sample Zalberix English", "srt", "英文",
                "1\n00:00:00,500 --> 00:00:02,500\nFound online.\n\n2\n00:00:03,000 --> 00:00:05,000\nSecond line.\n")
            search.addSubtitle("Another Film", "srt", "英文", "1\n00:00:01,000 --> 00:00:02,000\nOther\n")
            search.addSubtitle("Zalberix #1 English", "srt", "英文", "1\n00:00:01,000 --> 00:00:02,000\nOne\n")
            search.addSubtitle("Zalberix #2 English", "srt", "英文", "1\n00:00:01,000 --> 00:00:02,000\nTwo\n")
        }

        @AfterClass
        @JvmStatic
        fun stop() = search.stop()
    }

    @Before
    fun setUp() = AppDriver.newProcess()

    @Test
    fun subtitleFoundOnlineIsAddedToThePlayingVideo() {
        // sample() gives the video and the subtitle file beside it. Only the video is used here.
        val (video, _) = PlayLocalVideoTest.sample(File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Clips"))
        // The subtitle file beside the video is removed, so the player finds none and offers
        // "添加字幕".
        File(video.parentFile, "Sample-zalberix.srtx").delete()
        // A plain activity that exists only so that AppDriver.nextStarted has a screen to read the
        // player's start intent from.
        val files = Robolectric.buildActivity(Activity::class.java).setup().get()
        PlayerActivity.playLocalVideo(VideoLocalFileInfo(video.path, null))
        val player = AppDriver.start(AppDriver.nextStarted(files)!!).get()
        // Playback runs for up to 1,000 ms until the "添加字幕" text can be clicked.
        assertTrue(PlayLocalVideoTest.play(1_000) { AppDriver.clickText(player.window.decorView, "添加字幕") })

        // The player starts AddSubtitleActivity for a result. The record is kept, so the same
        // intent can later be used to return the result.
        val addIntent = shadowOf(player).nextStartedActivityForResult
        assertEquals(AddSubtitleActivity::class.java.name, addIntent.intent.component!!.className)
        val add = AppDriver.start(addIntent.intent).get()
        assertTrue(AppDriver.clickText(add.window.decorView, "在线搜索字幕"))

        // the search screen asks the stand-in with the video's title and lists what it finds
        val searchIntent = shadowOf(add).nextStartedActivityForResult
        val searching = AppDriver.start(searchIntent.intent).get()
        val list = { AppDriver.views(searching.window.decorView).filterIsInstance<RecyclerView>().first() }
        // The count must reach exactly 1, so only the entry matching the video's title is listed
        // from the four on the server.
        assertTrue(StandIns.waitFor { list().adapter?.itemCount == 1 })
        val row = { list().findViewHolderForAdapterPosition(0)?.itemView }
        // Rows appear only after layout, so this waits for the first view holder separately. The
        // screen's texts serve as the failure message.
        assertTrue("${AppDriver.texts(searching.window.decorView)}", StandIns.waitFor { row() != null })
        // The row shows the title with its format in brackets, and the language.
        assertEquals(setOf("Sample Zalberix English(srt)", "英文"), AppDriver.texts(row()!!).toSet())
        row()!!.performClick()

        // the preview picks it (SubTitleDetailActivityTest covers the preview's own choice)
        val detail = shadowOf(searching).nextStartedActivityForResult
        assertEquals(SubTitleDetailActivity::class.java.name, detail.intent.component!!.className)
        // The URL's extra key is not known here, so the extras are scanned for the first value
        // starting with "http".
        val url = detail.intent.extras!!.keySet().map { detail.intent.extras!!.get(it) }.first { "$it".startsWith("http") } as String
        // The preview's answer is faked with RESULT_OK and that URL under "SelectedUrl", and the
        // search screen must then finish.
        shadowOf(searching).receiveResult(detail.intent, Activity.RESULT_OK, Intent().putExtra("SelectedUrl", url))
        assertTrue(searching.isFinishing)

        // the chosen file is downloaded and handed back to the player, which shows it
        shadowOf(add).receiveResult(searchIntent.intent, Activity.RESULT_OK, shadowOf(searching).resultIntent)
        assertTrue(StandIns.waitFor { add.isFinishing })
        shadowOf(player).receiveResult(addIntent.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        // Either cue of the found subtitle counts, since playback may be past the first within
        // 3,000 ms. The current overlay text is the failure message.
        assertTrue(PlayLocalVideoTest.overlay(player), PlayLocalVideoTest.play(3_000) {
            PlayLocalVideoTest.overlay(player) in listOf("Found online.", "Second line.")
        })
    }

    /** A title with "#" reaches the search whole, so only the subtitles of that part are listed. */
    @Test
    fun searchSendsTheWholeTitle() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchSubTitleActivity::class.java)
        val searching = AppDriver.start(intent.putExtra("SearchKeywords", "Zalberix #2 English")).get()
        val list = { AppDriver.views(searching.window.decorView).filterIsInstance<RecyclerView>().first() }
        assertTrue(StandIns.waitFor { (list().adapter?.itemCount ?: 0) > 0 })
        assertEquals(1, list().adapter!!.itemCount)
        assertTrue(StandIns.waitFor { list().findViewHolderForAdapterPosition(0) != null })
        assertEquals(setOf("Zalberix #2 English(srt)", "英文"), AppDriver.texts(list().findViewHolderForAdapterPosition(0)!!.itemView).toSet())
    }

    /** The prompt: a video whose subtitle lies beside it opens no add-subtitle screen; one without does, counted. */
    @Test
    fun addSubtitleOpensByItselfOnlyForAVideoWithoutSubtitle() {
        // This video keeps its subtitle, and the path is handed to the player, as the trailing
        // comment says.
        val (video, srt) = PlayLocalVideoTest.sample(File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Beside"))
        val files = Robolectric.buildActivity(Activity::class.java).setup().get()
        PlayerActivity.playLocalVideo(VideoLocalFileInfo(video.path, srt.path)) // as the files tab opens it
        val player = AppDriver.start(AppDriver.nextStarted(files)!!).get()
        // The sample subtitle's first cue must appear, which shows the subtitle beside the video
        // was loaded.
        assertTrue(PlayLocalVideoTest.play(3_000) { PlayLocalVideoTest.overlay(player) == "Welcome to Zalberix." })
        // Drains the player's started-for-result queue until it is empty, and reports whether any
        // entry was AddSubtitleActivity. Each call removes what it reads.
        val addSubtitleStarted = { generateSequence { shadowOf(player).nextStartedActivityForResult }.any { it.intent.component?.className == AddSubtitleActivity::class.java.name } }
        assertFalse(addSubtitleStarted())
        // The counter of automatic searches stays at 0 for a video with a subtitle.
        assertEquals(0, AppSettings.autoSearchSubtitleNum)

        val (bare, _) = PlayLocalVideoTest.sample(File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Bare"))
        // The second video loses its subtitle file, so opening it must trigger the prompt.
        File(bare.parentFile, "Sample-zalberix.srtx").delete()
        PlayerActivity.playLocalVideo(VideoLocalFileInfo(bare.path, null))
        AppDriver.start(AppDriver.nextStarted(files)!!).get()
        assertTrue(PlayLocalVideoTest.play(3_000) { addSubtitleStarted() })
        // One prompt raises the counter from 0 to 1.
        assertEquals(1, AppSettings.autoSearchSubtitleNum)
    }

    /** Local pick: the file chosen on the local files screen (LocalFilesTest covers its select mode) is shown by the player. */
    @Test
    fun subtitlePickedFromLocalFilesIsAddedToThePlayingVideo() {
        val dir = File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Picked")
        val (video, _) = PlayLocalVideoTest.sample(dir)
        File(dir, "Sample-zalberix.srtx").delete()
        // A cue from 0.5 s to 4 s, so its text is on screen within the 3,000 ms of playback
        // checked at the end.
        val mine = File(dir, "mine.srt").apply { writeText("1\n00:00:00,500 --> 00:00:04,000\nPicked from my files.\n") }
        val files = Robolectric.buildActivity(Activity::class.java).setup().get()
        PlayerActivity.playLocalVideo(VideoLocalFileInfo(video.path, null))
        val player = AppDriver.start(AppDriver.nextStarted(files)!!).get()
        assertTrue(PlayLocalVideoTest.play(1_000) { AppDriver.clickText(player.window.decorView, "添加字幕") })
        val addIntent = shadowOf(player).nextStartedActivityForResult
        val add = AppDriver.start(addIntent.intent).get()

        assertTrue(AppDriver.clickText(add.window.decorView, "选择本地字幕文件"))
        val pick = shadowOf(add).nextStartedActivityForResult
        assertEquals(LocalFolderActivity::class.java.name, pick.intent.component!!.className)
        // The picker is opened in subtitle-selection mode.
        assertTrue(pick.intent.getBooleanExtra("IsSelectSubTitle", false))
        // The picker's answer is faked with the file's path under "SelectSubtitlePath".
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("SelectSubtitlePath", mine.path))
        // A local pick needs no download, so AddSubtitleActivity must have finished already, with
        // no wait.
        assertTrue(add.isFinishing)

        shadowOf(player).receiveResult(addIntent.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        assertTrue(PlayLocalVideoTest.overlay(player), PlayLocalVideoTest.play(3_000) { PlayLocalVideoTest.overlay(player) == "Picked from my files." })
    }

    /**
     * Web search: from the search screen the subtitle site opens in the web screen (type 1);
     * a file downloaded there (WebPageTest covers the download) is offered in the local picker.
     */
    @Test
    fun subtitleDownloadedOnTheWebSearchPageIsOfferedForPicking() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The arguments after the title are passed as they stand and only serve to reach the
        // search screen.
        SearchSubTitleActivity.start(host, "Sample Zalberix English", true, 5)
        val searching = AppDriver.start(shadowOf(host).nextStartedActivityForResult.intent).get()
        StandIns.settle()
        // btnZmk must start the web screen with webType 1 and a URL carrying the title.
        searching.findViewById<android.view.View>(com.zalberix.R.id.btnZmk).performClick()
        val page = shadowOf(searching).nextStartedActivity
        assertEquals(1, page.getIntExtra("webType", 0))
        assertTrue(page.getStringExtra("url")!!, page.getStringExtra("url")!!.contains("Sample"))

        // the site's page, served here, and a subtitle downloaded from it
        val web = WebServer()
        val base = web.start()
        val srt = "1\n00:00:01,000 --> 00:00:02,000\nFrom the site\n"
        web.put("/sub/download", srt.toByteArray(), "application/x-subrip", "site.en.srt")
        // Copying the intent keeps webType and only points the URL at a page on this server.
        val site = AppDriver.start(Intent(page).putExtra("url", "$base/sub/page.html")).get()
        val view = AppDriver.views(site.window.decorView).filterIsInstance<android.webkit.WebView>().first()
        // The WebView's download listener is called directly with a Content-Disposition filename,
        // just as the page's link would.
        shadowOf(view).downloadListener.onDownloadStart("$base/sub/download", "test", "attachment; filename=\"site.en.srt\"", "application/x-subrip", srt.length.toLong())
        var pick: Intent? = null
        // Up to 30 s for the download, then for the search screen to start LocalFolderActivity.
        // The queue is drained each round, keeping only that intent.
        assertTrue(StandIns.waitFor(30_000) {
            pick = generateSequence { shadowOf(searching).nextStartedActivityForResult?.intent }
                .firstOrNull { it.component?.className == LocalFolderActivity::class.java.name }
            pick != null
        })
        // The web server is stopped before the asserts, so a failed assert does not leave it
        // running.
        web.stop()
        assertTrue(pick!!.getBooleanExtra("IsSelectSubTitle", false))
        // The picker is told of the new file through "NewFilePaths", and the path must end with
        // the name from the header. The extras are the failure message.
        assertTrue("${pick!!.extras}", pick!!.getStringExtra("NewFilePaths")!!.endsWith("site.en.srt"))
    }
}

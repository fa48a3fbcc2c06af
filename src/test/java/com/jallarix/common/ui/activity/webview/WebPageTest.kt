package com.jallarix.common.ui.activity.webview

import android.app.Activity
import android.webkit.WebView
import app.config2.StoragePaths
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import androidx.appcompat.app.AppCompatActivity
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.web.WebServer
import testsupport.AppDriver
import testsupport.StandIns
import java.io.File

/**
 * The web page screen: WebviewActivity loads a page served on this
 * machine, the subtitle-site type (1) saves a file the page offers into the subtitles folder and
 * closes, and links a page hands off (magnet, YouTube) reach the activity that takes the app's
 * scheme.
 */
@RunWith(RobolectricTestRunner::class)
class WebPageTest {
    private val server = WebServer()
    private val base = server.start()

    @Before
    fun setUp() = AppDriver.newProcess()

    @After
    fun tearDown() = server.stop()

    /** Starts the screen as WebviewActivity.start does and returns it with its inner WebView. */
    private fun open(url: String, title: String?, webType: Int): Pair<Activity, WebView> {
        val app = RuntimeEnvironment.getApplication()
        WebviewActivity.start(app, url, title, webType)
        val intent = shadowOf(app).nextStartedActivity
        val activity = AppDriver.start(intent).get()
        val web = AppDriver.views(activity.window.decorView).filterIsInstance<WebView>().first()
        return activity to web
    }

    @Test
    fun pageFromTheLocalServerIsLoadedUnderTheCallersTitle() {
        server.put("/notice.html", "<html><head><title>Notice</title></head><body>hi</body></html>".toByteArray())
        val (activity, web) = open("$base/notice.html", "公告", 0)
        assertEquals("$base/notice.html", shadowOf(web).lastLoadedUrl)
        assertEquals("公告", (activity as AppCompatActivity).supportActionBar!!.title.toString())
    }

    @Test
    fun subtitleSiteDownloadIsSavedToTheSubtitlesFolder() {
        val srt = "1\n00:00:01,000 --> 00:00:02,000\nHello\n"
        server.put("/sub/download", srt.toByteArray(), "application/x-subrip", "movie.en.srt")
        server.put("/sub/page.html", "<html><body><a href='/sub/download'>srt</a></body></html>".toByteArray())
        val (activity, web) = open("$base/sub/page.html", null, 1)
        val saved = File(StoragePaths.subtitlesDir, "movie.en.srt")
        saved.delete()
        saved.parentFile!!.mkdirs() // the folder is fixed at first use; an earlier test's files dir is gone

        shadowOf(web).downloadListener.onDownloadStart(
            "$base/sub/download", "test", "attachment; filename=\"movie.en.srt\"", "application/x-subrip", srt.length.toLong()
        )
        val done = StandIns.waitFor(30_000) { saved.exists() && activity.isFinishing }
        assertTrue("saved=${saved.exists()} finishing=${activity.isFinishing} requests=${server.requests}", done)
        assertEquals(srt, saved.readText())
    }

    @Test
    fun magnetTorrentAndYoutubeLinksGoToTheAppScheme() {
        val app = RuntimeEnvironment.getApplication()
        val (_, web) = open("$base/links.html", null, 0)
        val client = shadowOf(web).webViewClient

        val magnet = "magnet:?xt=urn:btih:0123456789abcdef"
        assertTrue(client.shouldOverrideUrlLoading(web, magnet))
        val handed = shadowOf(app).nextStartedActivity
        assertEquals("zalberix", handed.data!!.scheme)
        assertEquals("magnet", handed.data!!.host)
        assertEquals(magnet, handed.data!!.getQueryParameter("url"))
        assertEquals(
            "com.jallarix.kankan.ui.activity.IntentTransferActivity",
            app.packageManager.resolveActivity(handed, 0)!!.activityInfo.name
        )

        // a torrent file the page offers goes to the torrent screen without a download
        val torrent = "$base/files/movie.torrent"
        shadowOf(web).downloadListener.onDownloadStart(torrent, "test", "attachment; filename=\"movie.torrent\"", "application/x-bittorrent", 100)
        val bt = shadowOf(app).nextStartedActivity
        assertEquals("bttorrent", bt.data!!.host)
        assertEquals(torrent, bt.data!!.getQueryParameter("url"))

        // an ordinary page link stays in the web view
        assertFalse(client.shouldOverrideUrlLoading(web, "$base/other.html"))

        // a YouTube watch page, once its title arrives, is handed to the YouTube screen
        val watch = "https://www.youtube.com/watch?v=abc123"
        web.loadUrl(watch)
        shadowOf(web).webChromeClient.onReceivedTitle(web, "Clip - YouTube")
        StandIns.settle()
        val youtube = shadowOf(app).nextStartedActivity
        assertEquals("youtubevideo", youtube.data!!.host)
        assertEquals(watch, youtube.data!!.getQueryParameter("videourl"))
    }

    @Test
    fun systemWebPageLoadsAndHandsOtherSchemesOut() {
        val app = RuntimeEnvironment.getApplication()
        server.put("/terms.html", "<html><head><title>Terms</title></head><body>terms</body></html>".toByteArray())
        SystemWebviewActivity.start(app, "$base/terms.html", "用户协议")
        val activity = AppDriver.start(shadowOf(app).nextStartedActivity).get() as AppCompatActivity
        val web = AppDriver.views(activity.window.decorView).filterIsInstance<WebView>().first()
        assertEquals("$base/terms.html", shadowOf(web).lastLoadedUrl)
        // the caller's title stays while there is no page to go back to
        shadowOf(web).webChromeClient.onReceivedTitle(web, "Terms")
        assertEquals("用户协议", activity.supportActionBar!!.title.toString())

        // a link of another scheme goes to the app that takes it, a page link stays here
        val client = shadowOf(web).webViewClient
        assertTrue(client.shouldOverrideUrlLoading(web, "zalberix://openmedia?id=m1"))
        assertEquals("openmedia", shadowOf(app).nextStartedActivity.data!!.host)
        assertFalse(client.shouldOverrideUrlLoading(web, "$base/privacy.html"))
    }
}

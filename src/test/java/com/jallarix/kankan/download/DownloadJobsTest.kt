/*
 * Exercises downloads end to end under Robolectric. Files from a local server are fetched through
 * DownloadManager, tracked in DownloadInfoStore by URL, and then shown, played or deleted from the
 * download list. Each test starts a new process, signs out and reports an active mobile network,
 * so the wifi-only setting holds a download until a test switches the network to wifi. Other tests
 * cover the Pro-only episode path, the settings screen, and torrents built in memory as bencode
 * and opened through the add-torrent and magnet or link screens.
 */
package com.jallarix.kankan.download

import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import app.database.DownloadInfoStore
import app.http.callback.DownloadManager
import app.media2.AppSettings
import com.jallarix.kankan.bt.TorrentDownloadInfo
import com.jallarix.kankan.bt.addtorrent.AddTorrentActivity
import com.jallarix.kankan.model.KannMediaInfo
import com.jallarix.kankan.model.MediaEpisode
import com.jallarix.kankan.model.VideoUrlInfo
import com.jallarix.kankan.ui.activity.DownLoadSetActivity
import com.jallarix.kankan.ui.activity.DownloadManagerActivity
import com.jallarix.kankan.ui.activity.MagnetOrBtUrlHandleActivity
import com.jallarix.kankan.ui.activity.PlayerActivity
import com.jallarix.logic.AccountManager
import com.zalberix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.proninyaroslav.libretorrent.core.model.TorrentEngine
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import standin.web.WebServer
import testsupport.AccountSupport
import testsupport.AppDriver
import testsupport.StandIns
import java.io.ByteArrayOutputStream
import java.io.File

/** Downloads of a file served on this machine, the list, the torrent and magnet screens, the settings. */
@RunWith(RobolectricTestRunner::class)
class DownloadJobsTest {
    /**
     * A getter, so each use reads the application of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    companion object {
        // StandIns.start runs once for the class, before any test.
        @BeforeClass @JvmStatic fun servers() = StandIns.start()
    }

    @Before
    fun setUp() {
        AppDriver.newProcess()
        // Every test begins signed out, and a test that needs an account calls
        // AccountSupport.signIn itself.
        AccountManager.logout()
        // the test's network is mobile data
        network(ConnectivityManager.TYPE_MOBILE)
    }

    /**
     * Installs a connected NetworkInfo of the given type as the active network. mTypeName is also
     * set so the type name reads WIFI or MOBILE to match the type.
     */
    private fun network(type: Int) = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED)
            .also { ReflectionHelpers.setField(it, "mTypeName", if (type == ConnectivityManager.TYPE_WIFI) "WIFI" else "MOBILE") })

    /**
     * Builds URLs on the server whose base is in the zalberix.api.baseUrl system property; for
     * example, served("e1") gives that base plus /media-files/e1.wav.
     */
    private fun served(name: String) = System.getProperty("zalberix.api.baseUrl") + "/media-files/$name.wav"

    @Test
    fun aSignedInUserDownloadsAServedFileAndPlaysItFromTheList() {
        val url = served("e1")
        val video = VideoUrlInfo(url, null, "Lesson one")
        // A guest's request returns false and stores no row for the URL, which the next line
        // checks.
        assertFalse("a guest is asked to sign in", DownloadManager.handleDownloadRequest(video, null))
        assertNull(DownloadInfoStore.findByUrl(url))

        AccountSupport.signIn()
        // Wifi-only is turned off because setUp reports a mobile network, which would otherwise
        // hold the download.
        AppSettings.isDownloadOnlyWifi = false
        assertTrue(DownloadManager.handleDownloadRequest(video, null))
        // Waits up to 30 seconds for status 2, the value the test treats as finished.
        assertTrue("the download finishes", StandIns.waitFor(30_000) { DownloadInfoStore.findByUrl(url)?.status == 2 })
        val info = DownloadInfoStore.findByUrl(url)!!
        assertTrue(File(info.filePath).length() > 0)
        // Notification id 3 is where the test reads the finished notice, whose title is the video
        // name in quotes.
        val done = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(3)
        assertEquals("“Lesson one”", shadowOf(done).contentTitle)

        val list = AppDriver.start(Intent(app, DownloadManagerActivity::class.java)).get()
        val root = list.window.decorView
        assertTrue(StandIns.waitFor { AppDriver.texts(root).containsAll(listOf("Lesson one", "已完成")) })
        assertTrue(clickRow(root, "Lesson one"))
        // The player may be launched from the list activity or through the application context, so
        // both are checked.
        val play = AppDriver.nextStarted(list) ?: shadowOf(app).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, play?.component?.className)
    }

    @Test
    fun aPausedRowWaitsForWifiOrTheSettingThenResumesAndTheMenuDeletesItWithItsFile() {
        AccountSupport.signIn()
        AppSettings.isDownloadOnlyWifi = true
        val url = served("e3")
        assertTrue(DownloadManager.handleDownloadRequest(VideoUrlInfo(url, null, "Lesson two"), null))
        // With wifi-only on and a mobile network, the row is stored but left at status 1, which
        // the list shows as paused.
        assertEquals("held off wifi", 1, DownloadInfoStore.findByUrl(url)!!.status)

        val list = AppDriver.start(Intent(app, DownloadManagerActivity::class.java)).get()
        val root = list.window.decorView
        assertTrue(StandIns.waitFor { AppDriver.texts(root).containsAll(listOf("Lesson two", "已暂停")) })
        (AppDriver.shownDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Clicking the paused row while still on mobile data brings up the cannot-start dialog and
        // leaves the status at 1.
        clickRow(root, "Lesson two")
        assertTrue("无法开始下载" in AppDriver.texts(AppDriver.shownDialog()!!.window!!.decorView))
        AppDriver.shownDialog()!!.dismiss()
        assertEquals(1, DownloadInfoStore.findByUrl(url)!!.status)

        // Switching the active network to wifi lets the same click resume the row.
        network(ConnectivityManager.TYPE_WIFI)
        clickRow(root, "Lesson two")
        assertTrue(StandIns.waitFor(30_000) { DownloadInfoStore.findByUrl(url)?.status == 2 })
        val file = File(DownloadInfoStore.findByUrl(url)!!.filePath)
        assertTrue(file.exists())

        // the swipe menu of that row
        val rows = AppDriver.views(root).filterIsInstance<androidx.recyclerview.widget.RecyclerView>().first()
        // The delete label is searched only within the row showing Lesson two. Confirming the
        // dialog must then remove both the stored row and the file.
        assertTrue(clickRow(rows.children.first { "Lesson two" in AppDriver.texts(it) }, "删除"))
        (AppDriver.shownDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(StandIns.waitFor { "Lesson two" !in AppDriver.texts(root) })
        assertNull(DownloadInfoStore.findByUrl(url))
        assertFalse(file.exists())
    }

    @Test
    fun anEpisodeDownloadIsProOnly() {
        AccountSupport.signIn()
        AppSettings.isDownloadOnlyWifi = false
        val list = AppDriver.start(Intent(app, DownloadManagerActivity::class.java)).get()
        val episode = MediaEpisode().apply { id = "ep-9"; mediaUrl = served("e4") }
        assertFalse(DownloadManager.handleDownloadRequest(episode, KannMediaInfo()))
        assertTrue("Pro版功能" in AppDriver.texts(AppDriver.shownDialog()!!.window!!.decorView))
        assertNull(DownloadInfoStore.findByUrl(episode.mediaUrl!!))
        list.finish()
    }

    @Test
    fun theSettingsSaveWifiOnlyOnCloseAndKeepEachTrackerOnce() {
        AppSettings.isDownloadOnlyWifi = true
        val set = AppDriver.start(Intent(app, DownLoadSetActivity::class.java))
        // Clicking the switch flips it on screen, but the setting only changes when the screen
        // closes, as the next assertion checks.
        AppDriver.views(set.get().findViewById(R.id.stvOnlyWif)).filterIsInstance<CompoundButton>().first().performClick()
        assertTrue("saved only when the screen closes", AppSettings.isDownloadOnlyWifi)

        set.get().findViewById<View>(R.id.stvBtTracklist).performClick()
        val dialog = AppDriver.shownDialog()!!
        AppDriver.views(dialog.window!!.decorView).filterIsInstance<EditText>().first()
            .setText("udp://a.example:80\nnot a tracker\n udp://a.example:80 \nhttp://b.example/announce")
        dialog.window!!.decorView.findViewById<View>(R.id.action_save).performClick()
        assertTrue("2个" in AppDriver.texts(set.get().window.decorView))
        // Destroying the screen saves the flipped switch, so wifi-only reads false afterwards.
        set.pause().stop().destroy()
        assertFalse(AppSettings.isDownloadOnlyWifi)
        assertTrue(DownloadManager.canDownloadNow())
        AppSettings.isDownloadOnlyWifi = true
        assertFalse("wifi-only holds downloads on a mobile network", DownloadManager.canDownloadNow())
    }

    @Test
    fun aTorrentMadeForTheTestShowsItsFilesAndStartsWithThePickedOnes() {
        AccountSupport.signIn()
        AppSettings.isDownloadOnlyWifi = false
        val torrent = File(app.cacheDir, "course.torrent")
        // Two files, a 1000-byte video and a 20-byte subtitle, under the folder Course, so the
        // rows read Course/Part 1.mp4 and Course/Part 1.srt.
        torrent.writeBytes(torrentOf("Course", listOf("Part 1.mp4" to 1000L, "Part 1.srt" to 20L)))
        AddTorrentActivity.launch(app, torrent.path)
        val add = AppDriver.start(shadowOf(app).nextStartedActivity).get()
        val root = add.window.decorView
        assertTrue(StandIns.waitFor { AppDriver.texts(root).containsAll(listOf("Course/Part 1.mp4", "Course/Part 1.srt")) })
        // the user leaves out the subtitle and starts
        val srtRow = AppDriver.views(root).first { it is android.widget.TextView && it.text == "Course/Part 1.srt" }
        // Climbs from the subtitle label through its parents until one holds a CheckBox, then
        // clicks that box to leave the file out.
        generateSequence(srtRow) { it.parent as? View }.firstNotNullOf { p ->
            (p as? android.view.ViewGroup)?.let { AppDriver.views(it).filterIsInstance<CheckBox>().firstOrNull() }
        }.performClick()
        add.findViewById<View>(R.id.tvDownload).performClick()

        assertEquals(DownloadManagerActivity::class.java.name, (AppDriver.nextStarted(add) ?: shadowOf(app).nextStartedActivity)?.component?.className)
        // single fails unless exactly one stored row has type 3; that row carries the torrent's
        // info hash.
        val info = DownloadInfoStore.findAll().single { it.type == 3 }
        val hash = info.getTorrentDownloadInfo()!!.sha1hash!!
        assertEquals(TorrentDownloadInfo.getThirdId(hash), info.thirdId)
        // Only the video is wanted, so the engine's wanted total is 1000 bytes rather than 1020.
        assertEquals(1000L, TorrentEngine.getInstance(app).getTorrentDownload(hash).totalWanted)
    }

    @Test
    fun theLinkPageCopiesAMagnetAndOpensAFetchedTorrent() {
        val magnet = "magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567&dn=Course"
        MagnetOrBtUrlHandleActivity.launch(app, magnet)
        val page = AppDriver.start(shadowOf(app).nextStartedActivity).get()
        page.findViewById<View>(R.id.tvCopy).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        assertEquals(magnet, clip?.getItemAt(0)?.text?.toString())

        val web = WebServer()
        val link = web.start() + "/files/film.torrent"
        // The torrent is served with content type application/x-bittorrent at the link passed to
        // the page.
        web.put("/files/film.torrent", torrentOf("Film", listOf("Film.mp4" to 5000L)), "application/x-bittorrent")
        MagnetOrBtUrlHandleActivity.launch(app, link)
        val bt = AppDriver.start(shadowOf(app).nextStartedActivity).get()
        bt.findViewById<View>(R.id.tvDownload).performClick()
        var add: Intent? = null
        // The add-torrent screen starts only after the fetch, so the test polls both places an
        // activity can be started from.
        assertTrue(StandIns.waitFor { (AppDriver.nextStarted(bt) ?: shadowOf(app).nextStartedActivity)?.also { add = it } != null })
        val opened = AppDriver.start(add!!).get()
        assertTrue(StandIns.waitFor { "Film/Film.mp4" in AppDriver.texts(opened.window.decorView) })
        web.stop()
    }

    /** A .torrent in bencode: the info dictionary with name, piece length, pieces and files. */
    private fun torrentOf(name: String, files: List<Pair<String, Long>>): ByteArray {
        val out = ByteArrayOutputStream()
        // A bencode string is its byte length, a colon and the bytes, so info is written as
        // 4:info; the length counts UTF-8 bytes, not characters.
        fun str(s: String) { val b = s.toByteArray(); out.write("${b.size}:".toByteArray()); out.write(b) }
        // A bencode integer is i, the digits and e, so 16384 becomes i16384e.
        fun int(n: Long) = out.write("i${n}e".toByteArray())
        // Opens the outer dictionary with an announce URL, then the info dictionary. Keys at each
        // level are written in sorted order, as bencode requires.
        out.write('d'.code); str("announce"); str("http://127.0.0.1:1/announce"); str("info"); out.write('d'.code)
        str("files"); out.write('l'.code)
        // Each file is a dictionary of its length and a one-element path list, so no file sits in
        // a subfolder below the name.
        for ((path, size) in files) { out.write('d'.code); str("length"); int(size); str("path"); out.write('l'.code); str(path); out.write('e'.code); out.write('e'.code) }
        out.write('e'.code)
        // The pieces value is a single 20-byte entry for a piece length of 16384.
        str("name"); str(name); str("piece length"); int(16384); str("pieces"); out.write("20:".toByteArray()); out.write(ByteArray(20))
        // Closes the info dictionary, then the outer one.
        out.write('e'.code); out.write('e'.code)
        return out.toByteArray()
    }

    /** Clicks the row (the nearest clickable parent) that shows [text]; false if none is shown. */
    private fun clickRow(root: View, text: String): Boolean {
        // Matches only shown TextViews, comparing the trimmed text, and returns false at once when
        // no such label is found.
        val label = AppDriver.views(root).firstOrNull { it is android.widget.TextView && it.isShown && it.text.toString().trim() == text } ?: return false
        // Walks up from the label, the label included, to the first clickable view and clicks it;
        // false when nothing on the way is clickable.
        return generateSequence(label) { it.parent as? View }.firstOrNull { it.isClickable }?.performClick() ?: false
    }
}

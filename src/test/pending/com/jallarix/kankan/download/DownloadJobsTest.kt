// Draft, never run: src/test/pending is not a source root. It moves to src/test/java once the
// files it reaches (DownloadManager, the netdisk screens, PlayerActivity and the core they need) build.
package com.jallarix.kankan.download

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import org.robolectric.RobolectricTestRunner
import app.database.DownloadInfoStore
import app.database.ObjectBoxManager
import app.http.callback.DownloadManager
import app.media2.AppSettings
import com.jallarix.kankan.bt.addtorrent.AddTorrentActivity
import com.jallarix.kankan.model.VideoUrlInfo
import com.jallarix.kankan.ui.activity.DownLoadSetActivity
import com.jallarix.kankan.ui.activity.DownloadManagerActivity
import com.jallarix.kankan.ui.activity.MagnetOrBtUrlHandleActivity
import com.jallarix.kankan.ui.activity.PlayerActivity
import com.jallarix.logic.AccountManager
import com.zalberix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import com.liulishuo.okdownload.OkDownloadProvider
import org.robolectric.Shadows.shadowOf
import testsupport.AccountSupport
import testsupport.AppDriver
import testsupport.StandIns
import java.io.ByteArrayOutputStream
import java.io.File

/** Issue 11: downloads of a file served on this machine, the list, the torrent and magnet screens, the settings. */
@RunWith(RobolectricTestRunner::class)
class DownloadJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIns.start()
        AppDriver.newProcess()
        if (ObjectBoxManager.boxStore == null) ObjectBoxManager.init(File(app.filesDir, "objectbox").absolutePath, "kankan")
        AccountManager.logout()
        // Android creates the manifest's providers when the process starts; okdownload finds the app's context through its own
        Robolectric.setupContentProvider(OkDownloadProvider::class.java, "com.zalberix.com.liulishuo.okdownload")
    }

    @Test
    fun aSignedInUserDownloadsAServedFileAndPlaysItFromTheList() {
        val url = System.getProperty("zalberix.api.baseUrl") + "/media-files/e1.wav"
        val video = VideoUrlInfo(url, null, "Lesson one")
        assertFalse("a guest is asked to sign in", DownloadManager.handleDownloadRequest(video, null))

        AccountSupport.signIn()
        // the test's network is mobile data: the user allows downloads on it (wifi-only is on by default)
        AppSettings.isDownloadOnlyWifi = false
        assertTrue(DownloadManager.handleDownloadRequest(video, null))
        assertTrue("the download finishes", StandIns.waitFor(30_000) { DownloadInfoStore.findByUrl(url)?.status == 2 })
        val info = DownloadInfoStore.findByUrl(url)!!
        assertTrue(File(info.filePath).length() > 0)

        val list = AppDriver.start(Intent(app, DownloadManagerActivity::class.java)).get()
        val root = list.window.decorView
        assertTrue(StandIns.waitFor { AppDriver.texts(root).containsAll(listOf("Lesson one", "已完成")) })
        assertTrue(clickRow(root, "Lesson one"))
        val play = AppDriver.nextStarted(list) ?: shadowOf(app).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, play?.component?.className)
    }

    @Test
    fun wifiOnlyIsSavedWhenTheSettingsCloseAndHoldsNewDownloadsOffWifi() {
        val set = AppDriver.start(Intent(app, DownLoadSetActivity::class.java))
        val before = AppSettings.isDownloadOnlyWifi
        // the user taps the switch in the wifi-only row
        AppDriver.views(set.get().findViewById(R.id.stvOnlyWif)).filterIsInstance<android.widget.CompoundButton>().first().performClick()
        set.pause().stop().destroy()
        assertEquals(!before, AppSettings.isDownloadOnlyWifi)
        val cm = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager)
        fun network(type: Int) = cm.setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
            android.net.NetworkInfo.DetailedState.CONNECTED, type, 0, true, android.net.NetworkInfo.State.CONNECTED))
        AppSettings.isDownloadOnlyWifi = true
        network(android.net.ConnectivityManager.TYPE_MOBILE)
        assertFalse("wifi-only holds downloads on a mobile network", DownloadManager.canDownloadNow())
        AppSettings.isDownloadOnlyWifi = false
        network(android.net.ConnectivityManager.TYPE_MOBILE)
        assertTrue(DownloadManager.canDownloadNow())
    }

    @Test
    fun aTorrentMadeForTheTestShowsItsFiles() {
        val torrent = File(app.cacheDir, "course.torrent")
        torrent.writeBytes(torrentOf("Course", listOf("Part 1.mp4" to 1000L, "Part 1.srt" to 20L)))
        AddTorrentActivity.launch(app, torrent.path)
        val add = AppDriver.start(shadowOf(app).nextStartedActivity).get()
        val root = add.window.decorView
        assertTrue(StandIns.waitFor { AppDriver.texts(root).contains("Course") })
        assertTrue(StandIns.waitFor { AppDriver.texts(root).containsAll(listOf("Course/Part 1.mp4", "Course/Part 1.srt")) })
    }

    @Test
    fun theMagnetPageCopiesTheLink() {
        val magnet = "magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567&dn=Course"
        MagnetOrBtUrlHandleActivity.launch(app, magnet)
        val page = AppDriver.start(shadowOf(app).nextStartedActivity).get()
        page.findViewById<View>(R.id.tvCopy).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        assertEquals(magnet, clip?.getItemAt(0)?.text?.toString())
    }

    /** A single-piece .torrent in bencode: the info dictionary with name, piece length, pieces and files. */
    private fun torrentOf(name: String, files: List<Pair<String, Long>>): ByteArray {
        val out = ByteArrayOutputStream()
        fun str(s: String) { val b = s.toByteArray(); out.write("${b.size}:".toByteArray()); out.write(b) }
        fun bytes(b: ByteArray) { out.write("${b.size}:".toByteArray()); out.write(b) }
        fun int(n: Long) = out.write("i${n}e".toByteArray())
        out.write('d'.code); str("announce"); str("http://127.0.0.1:1/announce"); str("info"); out.write('d'.code)
        str("files"); out.write('l'.code)
        for ((path, size) in files) { out.write('d'.code); str("length"); int(size); str("path"); out.write('l'.code); str(path); out.write('e'.code); out.write('e'.code) }
        out.write('e'.code)
        str("name"); str(name); str("piece length"); int(16384); str("pieces"); bytes(ByteArray(20))
        out.write('e'.code); out.write('e'.code)
        return out.toByteArray()
    }

    /** Clicks the row (the nearest clickable parent) that shows [text]; false if none is shown. */
    private fun clickRow(root: View, text: String): Boolean {
        val label = AppDriver.views(root).firstOrNull { it is android.widget.TextView && it.isShown && it.text.toString().trim() == text } ?: return false
        return generateSequence(label) { it.parent as? View }.firstOrNull { it.isClickable }?.performClick() ?: false
    }
}

package com.jallarix.kankan.netdisk

import android.content.Intent
import android.view.View
import android.webkit.WebView
import org.robolectric.RobolectricTestRunner
import aliyun.filelist.AliyunAuthManager
import com.jallarix.kankan.ui.activity.AliyunNetdiskDrivesActivity
import com.jallarix.kankan.ui.activity.AliyunNetdiskFileListActivity
import com.jallarix.kankan.ui.activity.NetdiskListActivity
import com.zalberix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.AppDriver
import testsupport.AccountSupport
import app.database.DownloadInfoStore
import app.media2.AppSettings
import com.jallarix.kankan.ui.activity.PlayerActivity
import testsupport.StandIns
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Aliyun Drive: the OAuth page's redirect is caught and exchanged, then the drive is browsed. */
@RunWith(RobolectricTestRunner::class)
class AliyunNetdiskTest {
    /**
     * A getter, not a stored value, so each use reads the application of the running test's
     * environment.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    companion object {
        @BeforeClass @JvmStatic fun servers() = StandIns.start()
    }

    @Before
    fun setUp() {
        AppDriver.newProcess()
        // With no stored auth, the flow has to go through the OAuth page rather than reuse a token
        // left by an earlier test.
        AliyunAuthManager.clearAuthInfo()
    }

    @Test
    fun theRedirectCodeIsExchangedAndTheDriveListsItsFolder() {
        // The 4096 bytes give the later download check a known length, and the .srt shares the
        // video's base name, which the player intent is expected to carry.
        val films = File(StandIns.netdiskFolder, "Films").apply { mkdirs() }
        File(films, "ep1.mp4").writeBytes(ByteArray(4096) { it.toByte() })
        File(films, "ep1.srt").writeText("1\n00:00:01,000 --> 00:00:02,000\nHello\n")
        val hub = AppDriver.start(Intent(app, NetdiskListActivity::class.java)).get()
        hub.findViewById<View>(R.id.stvAliyunNetdisk).performClick()
        // The hub's click only records an intent; AppDriver.start turns it into the running auth
        // activity.
        val authPage = AppDriver.start(AppDriver.nextStarted(hub)!!).get()
        val web = AppDriver.views(authPage.window.decorView).filterIsInstance<WebView>().first()
        // the page the WebView would load: its redirect carries the code
        val auth = URL(AliyunAuthManager.getAuthorizeUrl()).openConnection() as HttpURLConnection
        // Without following redirects, the 3xx response stays readable, so its Location header is
        // the redirect rather than the page it points to.
        auth.instanceFollowRedirects = false
        val redirect = auth.getHeaderField("Location")
        assertTrue(redirect.startsWith(AliyunAuthManager.getAuthUrl()))
        // Called directly, as the WebView would call it on navigation; the code exchange starts
        // from this call.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, redirect)
        assertTrue("the code is exchanged", StandIns.waitFor { AliyunAuthManager.getValidAuthInfo() != null })
        var drives: Intent? = null
        // The started intent is looked for in AppDriver's record first, then in the application's
        // queue, and is captured into drives once found.
        assertTrue(StandIns.waitFor { (AppDriver.nextStarted(authPage) ?: shadowOf(app).nextStartedActivity)?.also { drives = it } != null })
        assertEquals(AliyunNetdiskDrivesActivity::class.java.name, drives?.component?.className)
        assertTrue(authPage.isFinishing)

        val drivesPage = AppDriver.start(drives!!).get()
        // Clicking before this row turns visible would act on a hidden view.
        assertTrue("the drive info arrives", StandIns.waitFor { drivesPage.findViewById<View>(R.id.llBackupDrive).visibility == View.VISIBLE })
        drivesPage.findViewById<View>(R.id.llBackupDrive).performClick()
        val listIntent = AppDriver.nextStarted(drivesPage) ?: shadowOf(app).nextStartedActivity
        assertEquals(AliyunNetdiskFileListActivity::class.java.name, listIntent?.component?.className)
        val list = AppDriver.start(listIntent!!).get()
        val root = list.window.decorView
        // clickRow returns false until the folder's row is shown, so waitFor retries until the
        // listing has loaded.
        assertTrue(StandIns.waitFor { clickRow(root, "Films") })
        assertTrue(StandIns.waitFor { AppDriver.texts(root).containsAll(listOf("ep1.mp4", "ep1.srt")) })
        assertTrue(clickRow(root, "ep1.mp4"))
        var play: Intent? = null
        assertTrue("the video plays", StandIns.waitFor(20_000) { (AppDriver.nextStarted(list) ?: shadowOf(app).nextStartedActivity)?.also { play = it } != null })
        assertEquals(PlayerActivity::class.java.name, play!!.component?.className)
        assertTrue("with its subtitle", play!!.getStringExtra("UrlVideo")!!.contains("ep1.srt"))

        AccountSupport.signIn()
        AppSettings.isDownloadOnlyWifi = false
        rowOf(root, "ep1.mp4").findViewById<View>(R.id.ivDownload).performClick()
        assertTrue("the download finishes", StandIns.waitFor(30_000) {
            // Matches by title prefix; the check passes only once an entry reaches status 2 with a
            // file of exactly the 4096 bytes written above.
            DownloadInfoStore.findAll().any { it.showTitle.startsWith("ep1") && it.status == 2 && File(it.filePath).length() == 4096L }
        })
    }

    /**
     * Searches the direct children of every shown RecyclerView and returns the first whose texts
     * include the given one; first throws if no row matches.
     */
    private fun rowOf(root: View, text: String): View =
        AppDriver.views(root).filterIsInstance<androidx.recyclerview.widget.RecyclerView>().filter { it.isShown }
            .flatMap { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }.first { text in AppDriver.texts(it) }

    /** Clicks the row (the nearest clickable parent) that shows [text]; false if none is shown. */
    private fun clickRow(root: View, text: String): Boolean {
        // The label is compared after trimming, and only shown TextViews count.
        val label = AppDriver.views(root).firstOrNull { it is android.widget.TextView && it.isShown && it.text.toString().trim() == text } ?: return false
        // Walks up the parent chain to the first clickable view and returns its performClick
        // result.
        return generateSequence(label) { it.parent as? View }.firstOrNull { it.isClickable }?.performClick() ?: false
    }
}

package com.jallarix.kankan.netdisk

import android.app.Activity
import android.content.Intent
import android.view.View
import org.robolectric.RobolectricTestRunner
import aliyun.filelist.BaiduAuthManager
import com.jallarix.kankan.ui.activity.BaiduNetdiskFileListActivity
import com.jallarix.kankan.ui.activity.NetdiskListActivity
import com.jallarix.kankan.ui.activity.PlayerActivity
import com.zalberix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.AccountSupport
import app.database.DownloadInfoStore
import app.media2.AppSettings
import testsupport.AppDriver
import testsupport.StandIns
import java.io.File

/** Baidu Netdisk: sign in from the netdisk hub, browse a folder, play a video with its subtitle. */
@RunWith(RobolectricTestRunner::class)
class BaiduNetdiskTest {

    companion object {
        /**
         * Runs once for the class, before any test.
         */
        @BeforeClass @JvmStatic fun servers() = StandIns.start()
    }

    @Before
    fun setUp() {
        AppDriver.newProcess()
        // Logging out of both Baidu and the app account makes each test start as a guest; the
        // share test relies on this for its first long-click to ask for sign-in.
        BaiduAuthManager.logout()
        com.jallarix.logic.AccountManager.logout()
    }

    /**
     * Checks AppDriver's record for the given activity first, then falls back to the application's
     * queue of started activities.
     */
    private fun started(from: Activity): Intent? =
        AppDriver.nextStarted(from) ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun signInBrowseAFolderAndPlayAVideoWithItsSubtitle() {
        val show = File(StandIns.netdiskFolder, "Show").apply { mkdirs() }
        File(show, "ep1.mp4").writeBytes(ByteArray(4096) { it.toByte() })
        File(show, "ep1.srt").writeText("1\n00:00:01,000 --> 00:00:02,000\nHello\n")

        val hub = AppDriver.start(Intent(RuntimeEnvironment.getApplication(), NetdiskListActivity::class.java)).get()
        hub.findViewById<View>(R.id.stvBaiduNetdisk).performClick()
        var open: Intent? = null
        // The hub click leads straight to the file list here, so the next started intent is waited
        // for and captured into open.
        assertTrue("the sign-in opens the list", StandIns.waitFor { started(hub)?.also { open = it } != null })
        assertEquals(BaiduNetdiskFileListActivity::class.java.name, open!!.component?.className)
        // The list intent must carry the same access token the auth manager now holds as valid.
        assertEquals(BaiduAuthManager.getValidAuthInfo()?.accessToken, open!!.getStringExtra("AccessToken"))

        val list = AppDriver.start(open!!).get()
        val root = list.window.decorView
        // clickRow stays false until the folder row is shown, so the wait doubles as waiting for
        // the listing.
        assertTrue(StandIns.waitFor { clickRow(root, "Show") })
        assertTrue(StandIns.waitFor { AppDriver.texts(root).containsAll(listOf("ep1.mp4", "ep1.srt")) })
        // No wait is needed here, because the line above already waited until this row was shown.
        assertTrue(clickRow(root, "ep1.mp4"))
        var play: Intent? = null
        assertTrue("the video plays", StandIns.waitFor(20_000) { started(list)?.also { play = it } != null })
        assertEquals(PlayerActivity::class.java.name, play!!.component?.className)
        val video = play!!.getStringExtra("UrlVideo")!!
        assertTrue("with its subtitle: $video", video.contains("ep1.srt"))

        // a signed-in user downloads it, past the warning for accounts without the disk's paid speed
        AccountSupport.signIn()
        AppSettings.isDownloadOnlyWifi = false
        // The download is started as a signed-in user with the Wi-Fi-only setting off.
        rowOf(root, "ep1.mp4").findViewById<View>(R.id.ivDownload).performClick()
        (AppDriver.shownDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue("the download finishes", StandIns.waitFor(30_000) {
            // Passes only when an "ep1" entry reaches status 2 and its file holds the full 4096
            // bytes written at the start.
            DownloadInfoStore.findAll().any { it.showTitle.startsWith("ep1") && it.status == 2 && File(it.filePath).length() == 4096L }
        })
        // into the disk's folder of the same path
        assertEquals("Show", File(DownloadInfoStore.findAll().first { it.showTitle.startsWith("ep1") }.filePath).parentFile!!.name)
    }

    @Test
    fun aSignedInUserSharesAFolderThatAnotherOpensWithTheSharedToken() {
        File(StandIns.netdiskFolder, "Shared course").mkdirs()
        // A file inside the folder gives the borrowed view something to list at the end.
        File(StandIns.netdiskFolder, "Shared course/notes.txt").writeText("notes")
        val hub = AppDriver.start(Intent(RuntimeEnvironment.getApplication(), NetdiskListActivity::class.java)).get()
        hub.findViewById<View>(R.id.stvBaiduNetdisk).performClick()
        var open: Intent? = null
        assertTrue(StandIns.waitFor { started(hub)?.also { open = it } != null })
        val list = AppDriver.start(open!!).get()
        val root = list.window.decorView
        assertTrue(StandIns.waitFor { "Shared course" in AppDriver.texts(root) })
        // Walks up from the label to the first long-clickable view; first throws if the label is
        // missing, so row is used only after the wait above.
        fun row(text: String) = AppDriver.views(root).filterIsInstance<android.widget.TextView>().first { it.text == text }
            .let { v -> generateSequence(v as View) { it.parent as? View }.first { it.isLongClickable } }
        // a guest is asked to sign in before anything is shared
        row("Shared course").performLongClick()
        (AppDriver.shownDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming as a guest must start some activity, found in either record; the test does
        // not check which one.
        assertTrue(StandIns.waitFor { AppDriver.nextStarted(list) != null || shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null })

        AccountSupport.signIn()
        // After signIn, the same long-click and confirmation is expected to store the share.
        row("Shared course").performLongClick()
        (AppDriver.shownDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The path carries a leading slash, so it is "/Shared course" for a folder at the netdisk
        // root.
        val shares = cn.leancloud.LCQuery<cn.leancloud.LCObject>("BdPanShares").whereEqualTo("path", "/Shared course")
        // await blocks on the background query, and waitFor retries until at least one share with
        // that path exists.
        assertTrue("the share is stored", StandIns.waitFor { AccountSupport.await(shares.findInBackground()).isNotEmpty() })

        AccountSupport.signIn()
        val sharesPage = AppDriver.start(Intent(RuntimeEnvironment.getApplication(),
            com.jallarix.kankan.ui.activity.BaiduNetdiskShareResourcesActivity::class.java)).get()
        assertTrue(StandIns.waitFor { clickRow(sharesPage.window.decorView, "Shared course") })
        // The intent to open the share must be the next one started from the shares page; the !!
        // fails the test if none was started.
        val borrowed = started(sharesPage)!!
        assertEquals("/Shared course", borrowed.getStringExtra("Path"))
        // The default passed here is true, so a missing IsMyToken extra would fail this assertion
        // rather than pass it.
        assertEquals(false, borrowed.getBooleanExtra("IsMyToken", true))
        val other = AppDriver.start(borrowed).get()
        // notes.txt appearing shows that the shared path opens with the borrowed token.
        assertTrue(StandIns.waitFor { "notes.txt" in AppDriver.texts(other.window.decorView) })
    }

    @Test
    fun aTokenTheServerNoLongerKnowsListsNothing() {
        File(StandIns.netdiskFolder, "Other").mkdirs()
        // The intent carries the same three extras the list normally receives, with a made-up
        // token.
        val list = AppDriver.start(Intent(RuntimeEnvironment.getApplication(), BaiduNetdiskFileListActivity::class.java)
            .putExtra("AccessToken", "not-a-token").putExtra("IsMyToken", true).putExtra("Path", "/")).get()
        // An absence cannot be polled for, so the test lets the list work for a fixed second
        // before checking.
        StandIns.settle(1000)
        assertTrue("Other" !in AppDriver.texts(list.window.decorView))
    }

    /**
     * Returns the first direct child of a shown RecyclerView that contains the text; first throws
     * if no row matches.
     */
    private fun rowOf(root: View, text: String): View =
        AppDriver.views(root).filterIsInstance<androidx.recyclerview.widget.RecyclerView>().filter { it.isShown }
            .flatMap { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }.first { text in AppDriver.texts(it) }

    /** Clicks the row (the nearest clickable parent) that shows [text]; false if none is shown. */
    private fun clickRow(root: View, text: String): Boolean {
        val label = AppDriver.views(root).firstOrNull { it is android.widget.TextView && it.isShown && it.text.toString().trim() == text } ?: return false
        // Clicks the nearest clickable ancestor of the trimmed, shown label, or returns false if
        // there is none.
        return generateSequence(label) { it.parent as? View }.firstOrNull { it.isClickable }?.performClick() ?: false
    }
}

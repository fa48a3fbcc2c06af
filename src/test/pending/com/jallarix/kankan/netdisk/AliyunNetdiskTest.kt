// Draft, never run: src/test/pending is not a source root. It moves to src/test/java once the
// files it reaches (DownloadManager, the netdisk screens, PlayerActivity and the core they need) build.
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
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import app.database.ObjectBoxManager
import testsupport.AppDriver
import testsupport.NetdiskStandIn
import testsupport.StandIns
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Aliyun Drive: the OAuth page's redirect is caught and exchanged, then the drive is browsed. */
@RunWith(RobolectricTestRunner::class)
class AliyunNetdiskTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIns.start()
        NetdiskStandIn.start()
        AppDriver.newProcess()
        if (ObjectBoxManager.boxStore == null) ObjectBoxManager.init(
            java.io.File(RuntimeEnvironment.getApplication().filesDir, "objectbox").absolutePath, "kankan")
        AliyunAuthManager.clearAuthInfo()
    }

    @Test
    fun theRedirectCodeIsExchangedAndTheDriveListsItsFolder() {
        File(NetdiskStandIn.folder, "Films").mkdirs()
        val hub = AppDriver.start(Intent(app, NetdiskListActivity::class.java)).get()
        hub.findViewById<View>(R.id.stvAliyunNetdisk).performClick()
        val authPage = AppDriver.start(AppDriver.nextStarted(hub)!!).get()
        val web = AppDriver.views(authPage.window.decorView).filterIsInstance<WebView>().first()
        // the page the WebView would load: its redirect carries the code
        val auth = URL(AliyunAuthManager.getAuthorizeUrl()).openConnection() as HttpURLConnection
        auth.instanceFollowRedirects = false
        val redirect = auth.getHeaderField("Location")
        assertTrue(redirect.startsWith(AliyunAuthManager.getAuthUrl()))
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, redirect)
        assertTrue("the code is exchanged", StandIns.waitFor { AliyunAuthManager.getValidAuthInfo() != null })
        var drives: Intent? = null
        assertTrue(StandIns.waitFor { (AppDriver.nextStarted(authPage) ?: shadowOf(app).nextStartedActivity)?.also { drives = it } != null })
        assertEquals(AliyunNetdiskDrivesActivity::class.java.name, drives?.component?.className)
        assertTrue(authPage.isFinishing)

        val drivesPage = AppDriver.start(drives!!).get()
        assertTrue("the drive info arrives", StandIns.waitFor { drivesPage.findViewById<View>(R.id.llBackupDrive).visibility == View.VISIBLE })
        drivesPage.findViewById<View>(R.id.llBackupDrive).performClick()
        val listIntent = AppDriver.nextStarted(drivesPage) ?: shadowOf(app).nextStartedActivity
        assertEquals(AliyunNetdiskFileListActivity::class.java.name, listIntent?.component?.className)
        val list = AppDriver.start(listIntent!!).get()
        assertTrue(StandIns.waitFor { "Films" in AppDriver.texts(list.window.decorView) })
        assertNotNull(AliyunAuthManager.getValidAuthInfo()?.accessToken)
    }
}

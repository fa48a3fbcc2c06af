/*
 * Drives the app's launcher under Robolectric and checks what follows each answer to its privacy
 * dialog. Each test launches the welcome activity through AppDriver and waits for the dialog. It
 * then acts on the dialog and checks the next activity started from the welcome screen, the stored
 * AppSettings.isPrivacyPolicyAccepted flag and whether the welcome screen is finishing.
 * StandIns.start runs once for the whole class, and AppDriver.newProcess runs before every test,
 * so each test begins from its own launch.
 */
package com.jallarix.kankan.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.widget.TextView
import app.config.AppEnvironment
import app.core.LinkSpan
import com.jallarix.common.ui.activity.webview.SystemWebviewActivity
import app.config2.StoragePaths
import app.media2.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppDriver
import testsupport.StandIns
import java.io.File

/**
 * The launcher (WelcomeActivity) with its privacy dialog, as MyApplication and the
 * manifest start it, against the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun servers() = StandIns.start()
    }

    @Before
    fun process() = AppDriver.newProcess()

    /**
     * Polls for up to 15 s for an activity started from the welcome screen. The intent is kept in
     * a local because waitFor only reports whether the condition held. The result is null if
     * nothing was started in time.
     */
    private fun mainStartedBy(welcome: Activity): Intent? {
        var next: Intent? = null
        StandIns.waitFor(15_000) { AppDriver.nextStarted(welcome)?.also { next = it } != null }
        return next
    }

    @Test
    fun firstLaunchAgreeingCopiesTheSamplesAndOpensTheMainScreen() {
        val welcome = AppDriver.launch().get()
        // The dialog may appear after launch returns, so the test waits up to 3 s for it before
        // clicking inside its decor view.
        assertTrue(StandIns.waitFor(3_000) { AppDriver.shownDialog() != null })
        assertTrue(AppDriver.clickText(AppDriver.shownDialog()!!.window!!.decorView, "同意"))

        assertEquals(MainActivity::class.java.name, mainStartedBy(welcome)?.component?.className)
        // Agreeing must store the flag, finish the welcome screen and copy both sample files into
        // the local resources folder with non-zero length.
        assertTrue(AppSettings.isPrivacyPolicyAccepted)
        assertTrue(welcome.isFinishing)
        val dir = StoragePaths.getLocalResourcesDir()
        assertTrue(File(dir, "Sample-zalberix.mp4").length() > 0)
        assertTrue(File(dir, "Sample-zalberix.srtx").length() > 0)
    }

    @Test
    fun thePolicyLinkInTheDialogOpensThePolicyPage() {
        val welcome = AppDriver.launch().get()
        assertTrue(StandIns.waitFor(3_000) { AppDriver.shownDialog() != null })
        val text = AppDriver.shownDialog()!!.findViewById<TextView>(com.zalberix.R.id.tvConnent)
        val spans = text.text as Spanned
        // single() fails the test unless exactly one LinkSpan in tvConnent covers exactly the text
        // 《隐私政策》. Calling onClick on that span acts like a tap on the link.
        spans.getSpans(0, spans.length, LinkSpan::class.java)
            .single { spans.subSequence(spans.getSpanStart(it), spans.getSpanEnd(it)).toString() == "《隐私政策》" }.onClick(text)

        // No polling here: the page must already be recorded as started once onClick returns.
        val page = AppDriver.nextStarted(welcome)!!
        assertEquals(SystemWebviewActivity::class.java.name, page.component!!.className)
        assertEquals(AppEnvironment.instance.privacyPolicy, page.getStringExtra("url"))
    }

    @Test
    fun refusingEndsTheApp() {
        val welcome = AppDriver.launch().get()
        assertTrue(StandIns.waitFor(3_000) { AppDriver.shownDialog() != null })
        AppDriver.clickText(AppDriver.shownDialog()!!.window!!.decorView, "不同意")
        // Refusing is expected to start nothing, so the test settles for a fixed 500 ms instead of
        // waiting for a condition.
        StandIns.settle(500)
        assertFalse(AppSettings.isPrivacyPolicyAccepted)
        assertTrue(welcome.isFinishing)
        assertNull(AppDriver.nextStarted(welcome))
    }

    @Test
    fun laterLaunchGoesStraightToTheMainScreen() {
        // Setting the flag before launch makes this a later launch: no dialog is shown and the
        // main screen is started straight away.
        AppSettings.isPrivacyPolicyAccepted = true
        val welcome = AppDriver.launch().get()
        assertNotNull(mainStartedBy(welcome))
        assertNull(AppDriver.shownDialog())
    }
}

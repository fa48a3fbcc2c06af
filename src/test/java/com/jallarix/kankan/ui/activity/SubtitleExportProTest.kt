/*
 * Runs the Pro export paths of the player's share sheet, with Pro switched on through the
 * ProByTest shadow and servers started once for the class. The test opens the downloaded sample
 * through the SubtitleToolsTest helpers. It answers the save-document request with a file in the
 * cache directory and polls until the subtitle text is written there. It then makes an importer
 * activity resolvable for the app scheme so the second export finds a target. Finally it checks
 * that the chooser wraps a SEND_MULTIPLE of the audio and subtitle files.
 */
package com.jallarix.kankan.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.net.Uri
import com.zalberix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.AppDriver
import testsupport.ProByTest
import testsupport.StandIns
import java.io.File

/** Exporting the subtitle and its audio behind their Pro gates [Pro 7, Pro 8], with Pro set by the test (a class of its own: its sandbox differs). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp", shadows = [ProByTest::class])
class SubtitleExportProTest {
    /**
     * Runs once for the class, before any test's setUp, so every test finds the servers up.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun servers() = StandIns.start()
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppDriver.newProcess()
        ProByTest.pro = true
    }

    /** Behind the gate: the subtitle saved where the user picks; audio and subtitle sent on to the companion app. */
    @Test
    fun aProUserExportsTheSubtitleAndSendsAudioAndSubtitleToTheCompanionApp() {
        val player = SubtitleToolsTest.openDownloaded()
        SubtitleToolsTest.share(player, R.id.lyExportSubtitle)
        // The export row starts a create-document request for a result; Robolectric records it,
        // and the test takes it here to answer as the user would.
        val save = shadowOf(player).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.intent.action)
        val picked = File(app.cacheDir, "picked.txt")
        // RESULT_OK with a file URI plays the user's pick; the subtitle is written to that file
        // afterwards, so the next check polls instead of reading once.
        shadowOf(player).receiveResult(save.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // Both conditions are polled together: an empty or partly written file fails until the
        // expected line appears or waitFor gives up.
        assertTrue(StandIns.waitFor { picked.exists() && picked.readText().contains("Tap a word to look it up.") })

        // the companion app is installed and takes imports
        val pm = shadowOf(app.packageManager)
        // A package plus an activity with a DEFAULT VIEW filter for scheme app and authority
        // importer.example (no port) lets a VIEW intent for that address resolve, as if the
        // importer were installed.
        pm.installPackage(PackageInfo().apply { packageName = "com.tinglee" })
        val importer = ComponentName("com.tinglee", "com.tinglee.Importer")
        pm.addActivityIfNotPresent(importer)
        pm.addIntentFilterForActivity(importer, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("app"); addDataAuthority("importer.example", null)
        })
        SubtitleToolsTest.share(player, R.id.lyExportToTinglee)
        val started = ArrayList<Intent>()
        // Each poll drains every activity started so far into started, for up to 20 seconds,
        // because other starts may come before the chooser; the list is the failure message.
        assertTrue("$started", StandIns.waitFor(20_000) {
            generateSequence { shadowOf(player).nextStartedActivity }.forEach { started.add(it) }
            started.any { it.action == Intent.ACTION_CHOOSER }
        })
        // The chooser carries the share intent itself in EXTRA_INTENT.
        val send = started.first { it.action == Intent.ACTION_CHOOSER }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        // Only the last path segments are compared, and the list comparison also fixes the order:
        // audio first, subtitle second.
        val names = send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.map { it.lastPathSegment }
        assertEquals(listOf("Lesson_one.m4a", "Lesson_one.srt"), names)
    }
}

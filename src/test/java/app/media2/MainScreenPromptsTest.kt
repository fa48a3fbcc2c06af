/*
 * Opens the main screen by way of the welcome activity and reads the texts of every dialog that is
 * showing. A per-test ApiServer, whose android config the test edits, backs each run. startServer
 * patches that config, then calls MyApplication.refreshEnvironment so the app uses the new server.
 * tearDown stops the server and starts the shared StandIns servers again for the tests that
 * follow. Before the main screen opens, the rating test seeds the usage values that RatingGuide
 * reads, setting two static fields by reflection.
 */
package app.media2

import android.content.Intent
import com.jallarix.kankan.MyApplication
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.api.ApiServer
import testsupport.AppDriver
import testsupport.StandIns

/**
 * The prompts the main screen runs as it resumes: the self-update check (UpgradeManager),
 * on the config of an API stand-in that announces a newer version, and the rating prompt (RatingGuide).
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenPromptsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun servers() = StandIns.start()
    }

    private val server = ApiServer()

    /** The stand-in's data, with the android channel announcing [version]. */
    private fun startServer(version: String) {
        // The lambda edits the JSON data before it is served. Only the version varies; the info
        // text and the force flag stay fixed.
        StandIns.startApi(server) { data ->
            data.getAsJsonObject("config").getAsJsonObject("android").apply {
                addProperty("upgradeVersion", version)
                addProperty("upgradeInfo", "Faster lists")
                // Forcing the upgrade matches the "需要升级才能使用" wording that newerVersionIsOffered
                // checks.
                addProperty("forceUpgrade", true)
            }
        }
        MyApplication.refreshEnvironment()
    }

    @Before
    fun setUp() {
        AppDriver.newProcess()
        AppSettings.isPrivacyPolicyAccepted = true
    }

    @After
    fun tearDown() {
        server.stop()
        StandIns.start()
    }

    private fun openMain(): android.app.Activity {
        val welcome = AppDriver.launch().get()
        var next: Intent? = null
        assertTrue(StandIns.waitFor(15_000) { AppDriver.nextStarted(welcome)?.also { next = it } != null })
        // settle(2_000) gives the prompts that run on resume time to show before the dialogs are
        // read.
        return AppDriver.start(next!!).get().also { StandIns.settle(2_000) }
    }

    /** The showing dialogs (the main screen may also show its one-time welcome). */
    private fun dialogs() = org.robolectric.shadows.ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }

    private fun mainScreenTexts(): List<String> {
        openMain()
        return dialogs().flatMap { AppDriver.texts(it) }
    }

    @Test
    fun newerVersionIsOffered() {
        // The offered version must compare above the app's own, so the check shows the prompt.
        // 0.0.1 in the next test must not.
        startServer("99.0.0")
        val texts = mainScreenTexts()
        // texts.toString() becomes the failure message, listing what the dialogs did show.
        assertTrue(texts.toString(), texts.contains("升级提醒"))
        assertTrue(texts.any { it.contains("V99.0.0") && it.contains("需要升级才能使用") })
    }

    @Test
    fun sameOrOlderVersionIsNotOffered() {
        startServer("0.0.1")
        assertFalse(mainScreenTexts().contains("升级提醒"))
    }

    @Test
    fun aSignedInLearnerWithLongUseIsAskedToRateAndFeedbackOpensItsScreen() {
        testsupport.AccountSupport.signIn()
        // 11 hours of total playback: 11 × 3_600_000 ms = 39_600_000 ms.
        AppSettings.videoTotalPlayTime = 11 * 3_600_000L
        app.utils2.Preferences.putString("TotalUseDays", "20200101;8")
        // Clears the static cache so AppSettings reads the TotalUseDays value just stored instead
        // of an earlier cached one.
        AppSettings::class.java.getDeclaredField("totalUseDaysCache").apply { isAccessible = true }.set(null, null)
        // 21 minutes watched in this session (the player counts them as it plays)
        app.http.callback.WatchTimeTracker::class.java.getDeclaredField("sessionWatchTime").apply { isAccessible = true }.set(null, 21 * 60_000L)
        val main = openMain()
        val feedback = dialogs().flatMap { AppDriver.views(it) }.first { it is android.widget.TextView && it.text.toString() == "没啥帮助，去反馈" }
        // Walks up from the label through its parents to the first view that has a click listener,
        // and clicks that view, since the label itself may have none.
        generateSequence(feedback) { it.parent as? android.view.View }.first { it.hasOnClickListeners() }.performClick()
        org.junit.Assert.assertEquals(
            com.jallarix.kankan.ui.activity.FeedbackActivity::class.java.name,
            AppDriver.nextStarted(main)?.component?.className
        )
    }
}

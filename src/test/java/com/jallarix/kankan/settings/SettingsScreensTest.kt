/*
 * Drives the settings, player settings, about, user test, developer and tasks screens and checks
 * what each click changes or starts. Each test begins with AppDriver.newProcess, and
 * StandIns.start runs once for the class before any test. Screens open through open(), and tap()
 * clicks a view and reports which activity it started. State is checked through AppSettings,
 * AccountManager, ApiConfig and files on disk. The written setting is then read back by a screen
 * opened again.
 */
package com.jallarix.kankan.settings

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import app.config2.StoragePaths
import app.media2.AppSettings
import app.utils2.AppInfoUtils
import com.allen.library.SuperTextView
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.kankan.ui.activity.DeveloperTestActivity
import com.jallarix.kankan.ui.activity.DownloadManagerActivity
import com.jallarix.kankan.ui.activity.FeedbackActivity
import com.jallarix.kankan.ui.activity.FileListShareActivity
import com.jallarix.kankan.ui.activity.MoreActivity
import com.jallarix.kankan.ui.activity.PlayerSetActivity
import com.jallarix.kankan.ui.activity.SetActivity
import com.jallarix.kankan.ui.activity.SubtitlePositionSetActivity
import com.jallarix.kankan.ui.activity.TasksActivity
import com.jallarix.kankan.ui.activity.UserTestActivity
import com.jallarix.kankan.ui.activity.VideoTranscodeManagerActivity
import com.jallarix.kankan.ui.view.BaseSelectView
import com.jallarix.logic.AccountManager
import com.zalberix.R
import config.ApiConfig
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
import testsupport.AccountSupport
import testsupport.AppDriver
import testsupport.StandIns
import java.io.File

/** Settings, player settings, about with its hidden pages, and the tasks hub. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    /**
     * Runs once before the first test of the class, so every test shares what StandIns.start sets
     * up.
     */
    companion object { @BeforeClass @JvmStatic fun servers() = StandIns.start() }
    /**
     * A getter, so each use reads the application of the test that is running at that moment.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun process() = AppDriver.newProcess()

    /**
     * The cast is unchecked: the caller's class decides T, and the screen that AppDriver.start
     * returns must be of that class.
     */
    private fun <T : Activity> open(cls: Class<T>): T = AppDriver.start(Intent(app, cls)).get() as T

    /** Clicks the view [id] on [screen] and returns the class name of the screen it started. */
    private fun tap(screen: Activity, id: Int): String? {
        // A start may show up on the screen's own queue, or on the application's when it goes
        // through the application context, so the loop below polls both.
        screen.findViewById<View>(id).performClick()
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so `also` keeps the first one found.
        // Polling stops after 2,000 ms, and the method then returns null.
        StandIns.waitFor(2_000) { (shadowOf(screen).nextStartedActivity ?: shadowOf(app).nextStartedActivity)?.also { next = it } != null }
        return next?.component?.className
    }

    /** Clear cache empties the app's folder; log out asks first; the sub-screens open. */
    @Test fun settingsClearTheCacheAndLogOut() {
        // Signing in first makes the logout button present, so the later steps can click it and
        // see it hidden.
        AccountSupport.signIn()
        // A 4,096-byte file in the external folder. The mkdirs call makes sure the folder exists
        // before writing, and the file's deletion is the sign that the cache was cleared.
        val cached = File(StoragePaths.externalDir, "cache.bin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(4096)) }
        val set = open(SetActivity::class.java)
        assertEquals(PlayerSetActivity::class.java.name, tap(set, R.id.stvPlayerSet))
        set.findViewById<View>(R.id.stvClearCache).performClick()
        assertTrue(StandIns.waitFor { !cached.exists() })
        set.findViewById<View>(R.id.tvLogout).performClick()
        // Logging out goes through a confirmation dialog, which is accepted by clicking its text
        // 继续.
        AppDriver.clickText(AppDriver.shownDialog()!!.window!!.decorView, "继续")
        // Both conditions must hold together: the account is gone and the logout row is hidden.
        assertTrue(StandIns.waitFor { AccountManager.getAccount() == null && set.findViewById<View>(R.id.tvLogout).visibility == View.GONE })
    }

    /** The subtitle position and a player switch are kept and read back when the screens open again. */
    @Test fun playerSettingsAreKept() {
        val screen = Robolectric.buildActivity(SubtitlePositionSetActivity::class.java).setup()
        val select = screen.get().findViewById<BaseSelectView>(R.id.vSelect)
        (select.findViewHolderForAdapterPosition(0) as BaseSelectView.SelectViewHolder).textView.performClick() // 顶部
        // The stored value is read only after the screen has gone through pause, stop and destroy.
        screen.pause().stop().destroy()
        assertEquals(0, AppSettings.subtitlePosition)
        // A fresh instance must preselect row 0, which shows the setting is read back when the
        // screen is built.
        assertEquals(0, Robolectric.buildActivity(SubtitlePositionSetActivity::class.java).setup().get()
            .findViewById<BaseSelectView>(R.id.vSelect).singleSelectPosition)

        val set = open(PlayerSetActivity::class.java)
        assertEquals("顶部", set.findViewById<SuperTextView>(R.id.stvSubtitlePosition).rightTextView.text.toString())
        // The switch sits inside the SuperTextView row, so the row's views are scanned. single()
        // fails unless exactly one SwitchCompat is found.
        val pause = AppDriver.views(set.findViewById(R.id.stvTabPause)).filterIsInstance<SwitchCompat>().single()
        // The switch's current state is recorded first, so the test passes whichever way the
        // setting starts.
        val was = pause.isChecked
        pause.performClick()
        assertEquals(!was, AppSettings.isTabScreenPause)
        val again = open(PlayerSetActivity::class.java)
        // A second PlayerSetActivity must show the flipped value, so the row reads the stored
        // setting when it is built.
        assertEquals(!was, again.findViewById<SuperTextView>(R.id.stvTabPause).switchIsChecked)
    }

    /** About shows the version and opens the pages; 3 logo taps open the user test page. */
    @Test fun aboutOpensItsPagesAndThreeLogoTapsTheUserTestPage() {
        val more = open(MoreActivity::class.java)
        val version = more.findViewById<android.widget.TextView>(R.id.tvVersion).text.toString()
        // The version text must contain the name and code joined by "-". The text itself is the
        // failure message.
        assertTrue(version, version.contains(AppInfoUtils.getVersionName() + "-" + AppInfoUtils.getVersionCode()))
        assertEquals(FeedbackActivity::class.java.name, tap(more, R.id.stvFeedback))
        assertEquals(WebviewActivity::class.java.name, tap(more, R.id.stvPrivicy))
        // Two logo taps must start nothing; the third tap, made inside tap(), must open
        // UserTestActivity.
        repeat(2) { more.findViewById<View>(R.id.ivLogo).performClick() }
        assertEquals(null, shadowOf(more).nextStartedActivity)
        assertEquals(UserTestActivity::class.java.name, tap(more, R.id.ivLogo))

        val page = open(UserTestActivity::class.java)
        val showAll = page.findViewById<CompoundButton>(R.id.swShowAllResources)
        // Setting isChecked in code fires the switch's listener, and the stored flag must follow
        // it.
        showAll.isChecked = !showAll.isChecked
        assertEquals(showAll.isChecked, AppSettings.isForceShowAllResources)
        assertEquals(FileListShareActivity::class.java.name, tap(page, R.id.btnShareLog))
    }

    /** 6 taps open the developer page, which closes itself unless the test environment or the config allows it. */
    @Test fun developerPageOpensOnlyWhereTheCodeLetsIt() {
        val more = open(MoreActivity::class.java)
        // Five taps here and a sixth inside tap(). The `!!` fails the test if the sixth tap starts
        // nothing.
        repeat(5) { more.findViewById<View>(R.id.vTest).performClick() }
        // The started class is loaded by name, so the same intent can be started again under
        // different settings.
        val intent = Intent(app, Class.forName(tap(more, R.id.vTest)!!))
        // With the test environment flag off, the page finishes itself at once.
        assertTrue(AppDriver.start(intent).get().isFinishing)

        // Only with this flag set does the same intent give a page that stays open.
        AppSettings.isTestEnvironment = true
        val dev = AppDriver.start(intent).get() as DeveloperTestActivity
        assertFalse(dev.isFinishing)
        val api = ApiConfig.baseUrl
        // Unchecking the switch must clear the flag while ApiConfig.baseUrl stays as it was.
        dev.findViewById<CompoundButton>(R.id.swTestEnv).isChecked = false // MyApplication.refreshEnvironment()
        assertFalse(AppSettings.isTestEnvironment)
        assertEquals(api, ApiConfig.baseUrl) // the stand-in setting still names the server
    }

    /** The tasks hub opens the transcode queue and downloads; AI tasks ask a guest to sign in. */
    @Test fun tasksHubAsksAGuestToSignInForAiTasks() {
        // Logging out first makes the app treat the user as a guest.
        AccountManager.logout()
        val tasks = open(TasksActivity::class.java)
        assertEquals(VideoTranscodeManagerActivity::class.java.name, tap(tasks, R.id.stvVideoTranscode))
        assertEquals(DownloadManagerActivity::class.java.name, tap(tasks, R.id.stvDownload))
        // A guest tapping the AI subtitle row is sent to the account registration screen instead
        // of the task.
        assertEquals(com.jallarix.ui.activity.account.AccountRegistActivity::class.java.name, tap(tasks, R.id.stvAiSubtitle))
    }
}

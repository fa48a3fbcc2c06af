package com.jallarix.kankan.ui.activity

import android.content.Intent
import app.kankan.fragment.ClipFragment
import app.kankan.fragment.FilmClassFragment
import app.kankan.fragment.FindFragment
import app.kankan.fragment.MineFragment
import app.kankan.fragment.NetdiskFragment
import app.media2.AppSettings
import com.jallarix.common.model.AppType
import com.jallarix.kankan.ui.fragment.LocalFragment
import com.zalberix.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppDriver
import testsupport.StandIns

/**
 * The main screen's tabs for the app type DeviceBrandHelper.resolveAppType()
 * gives, each tab's fragment created as the pager shows it, and back twice to leave.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun servers() = StandIns.start()
    }

    /**
     * JUnit builds a new instance for each test method, so this holds the value from before that
     * test changed it.
     */
    private val buildType = AppType.appType

    @Before
    fun setUp() {
        AppDriver.newProcess()
        // Set before any activity launches, so the welcome screen sees the policy as already
        // accepted.
        AppSettings.isPrivacyPolicyAccepted = true
    }

    @After
    fun tearDown() {
        // Without this restore, the children's-edition test would change the tabs that later tests
        // see.
        AppType.appType = buildType
    }

    /** Opens the main screen as the welcome screen does, after the config has been fetched. */
    private fun openMain(): MainActivity {
        val welcome = AppDriver.launch().get()
        var next: Intent? = null
        // Polls for up to 15 s until the welcome screen has started another activity, and keeps
        // that intent. The assertion fails the test if none starts, so next is non-null after it.
        assertTrue(StandIns.waitFor(15_000) { AppDriver.nextStarted(welcome)?.also { next = it } != null })
        // The cast fails the test if the welcome screen started anything other than MainActivity.
        return AppDriver.start(next!!).get() as MainActivity
    }

    /** Tab titles, and the fragment class each tab shows once selected. */
    private fun tabs(main: MainActivity): List<Pair<String, Class<*>>> {
        val root = main.window.decorView
        // The pairs follow the tab bar's order, so the expected lists below also fix the tab
        // order. The 200 ms settle gives the pager time to switch before its visible fragment is
        // read.
        return AppDriver.tabTitles(root).map { title ->
            AppDriver.clickTab(root, title)
            StandIns.settle(200)
            // the pager's current page is the one fragment it shows with its menu
            title to AppDriver.fragments(main).single { it.isMenuVisible }.javaClass
        }
    }

    @Test
    fun storeBuildWithTheServersConfigShowsTheFullAppsTabs() {
        val main = openMain()
        assertEquals(
            listOf("主页" to FindFragment::class.java, "文件" to LocalFragment::class.java,
                "鹦语" to app.kankan.fragment.WebViewFragment::class.java, "我的" to MineFragment::class.java),
            tabs(main)
        )
    }

    @Test
    fun childrensEditionShowsCourseClipsAndMe() {
        // Set before openMain, because the tabs are chosen when the main screen is built.
        AppType.appType = 101
        val main = openMain()
        assertEquals(
            listOf("课程" to FilmClassFragment::class.java, "动画百科" to ClipFragment::class.java, "我的" to MineFragment::class.java),
            tabs(main)
        )
    }

    @Test
    fun backTwiceLeavesTheApp() {
        val main = openMain()
        // The first back press must leave the activity running. Only the second one finishes it.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun meTabEntriesOpenTheirScreens() {
        val main = openMain()
        AppDriver.clickTab(main.window.decorView, "我的")
        StandIns.settle(200)
        // requireView throws if the Me tab's fragment has no view yet, which is why the tab is
        // clicked and settled first.
        val me = AppDriver.fragments(main).filterIsInstance<MineFragment>().single().requireView()
        val entries = mapOf(
            R.id.lyMyWord to com.jallarix.ui.activity.newword.NewWordActivity::class.java,
            R.id.lyMyNote to com.jallarix.common.ui.activity.note.MyNotesActivity::class.java,
            R.id.lyDownload to DownloadManagerActivity::class.java,
            R.id.stvMore to MoreActivity::class.java,
            R.id.stvSet to SetActivity::class.java,
            R.id.stvRecentlyWatchRecord to RecentlyWatchRecordActivity::class.java,
            R.id.stvTasks to TasksActivity::class.java,
            R.id.lyMyJifen to BuyPointsActivity::class.java,
            R.id.lyVip to BuyVipActivity::class.java,
            R.id.stvRecommender to BecomeRecommenderActivity::class.java,
            R.id.stvNetdisk to ImportExtraResourcesActivity::class.java,
            R.id.stvContactUs to KanKanWebviewActivity::class.java,
        )
        // Robolectric's nextStartedActivity takes intents off a queue. Each assertion therefore
        // sees the intent the latest click started, one click at a time.
        for ((id, screen) in entries) {
            me.findViewById<android.view.View>(id).performClick()
            StandIns.settle(100)
            assertEquals(screen.name, org.robolectric.Shadows.shadowOf(main).nextStartedActivity?.component?.className)
        }
    }

    /** Runs [block] against an API stand-in whose config is data.json's, changed by [edit]. */
    private fun withConfig(edit: (com.google.gson.JsonObject) -> Unit, block: () -> Unit) {
        val server = standin.api.ApiServer()
        try {
            // The edit callback receives the served data, and only its config object is handed to
            // edit.
            StandIns.startApi(server) { edit(it.getAsJsonObject("config")) }
            com.jallarix.kankan.MyApplication.refreshEnvironment()
            block()
        } finally {
            server.stop()
            StandIns.start()
            com.jallarix.kankan.MyApplication.refreshEnvironment()
        }
    }

    @Test
    fun inReviewTheStoreBuildShowsFilesNetdiskAndMeAndTheGatesClose() = withConfig({
        // the config names this build's version as the one under store review
        it.getAsJsonObject("android").addProperty("submitReviewVersion", "1.0.0")
    }) {
        val main = openMain()
        assertEquals(
            listOf("文件" to LocalFragment::class.java, "网盘" to NetdiskFragment::class.java, "我的" to MineFragment::class.java),
            tabs(main)
        )
        // Both checks test the name's "gates close": the runtime state is enabled and downloads
        // are not allowed.
        assertTrue(app.state.RuntimeState.enabled)
        assertFalse(app.http.callback.FeatureGate.isDownloadAllowed())
    }

    @Test
    fun withoutACommunityPageItsTabIsLeftOut() = withConfig({ it.getAsJsonObject("comm").remove("bbsUrl") }) {
        assertEquals(
            listOf("主页" to FindFragment::class.java, "文件" to LocalFragment::class.java, "我的" to MineFragment::class.java),
            tabs(openMain())
        )
    }
}

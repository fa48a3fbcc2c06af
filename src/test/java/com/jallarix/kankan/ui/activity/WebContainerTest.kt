/*
 * Exercises KanKanWebviewActivity and the web pages inside MainActivity's tabs. Pages are served
 * by a WebServer on this machine, and what the page would receive is read from the shadow
 * WebView's last loaded URL. Bridge calls are made directly on the JsBridge object registered as
 * "android", standing in for the page's script. Tests that rely on configured page addresses first
 * wait for AppConfigStore.fetchConfig. The signed-in or guest state decides whether the sign-up
 * screen starts.
 */
package com.jallarix.kankan.ui.activity

import android.app.Activity
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.content.Intent
import app.api.AppConfigStore
import app.config.AppEnvironment
import app.kankan.fragment.WebViewFragment
import app.media.JsonUtil
import cache.SrtxCache
import com.jallarix.common.model.HttpResult
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.kankan.model.WebAiData
import com.jallarix.model.JallarixAppConfig
import com.jallarix.ui.activity.account.AccountRegistActivity
import com.jallarix.logic.AccountManager
import org.robolectric.fakes.RoboMenuItem
import com.google.android.material.navigation.NavigationBarView
import testsupport.AccountSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.web.WebServer
import testsupport.AppDriver
import testsupport.StandIns
import web.bridge.JsBridge
import java.time.Duration

/**
 * The app's web container: KanKanWebviewActivity loads a page served on this
 * machine, and the calls its script makes on the "android" bridge reach their handlers. There is no
 * JavaScript engine under Robolectric, so the test calls the bridge object as the page's script would
 * (window.android.requestNativeTryLogin() ...) and reads the javascript: URLs the app answers with.
 */
@RunWith(RobolectricTestRunner::class)
class WebContainerTest {
    /**
     * Started once for the class, apart from the per-test web server.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun servers() = StandIns.start()
    }

    /**
     * JUnit makes a new instance per test, so each test gets its own server, started in this
     * initializer and stopped in tearDown; base is its address.
     */
    private val server = WebServer()
    private val base = server.start()
    /**
     * A getter, so the application is read on each use rather than once at construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AppDriver.newProcess()

    @After
    fun tearDown() = server.stop()

    /** Opens the container as KanKanWebviewActivity.start does; returns it, its WebView and the page's bridge. */
    private fun open(path: String, init: String? = null): Triple<Activity, WebView, JsBridge> {
        // Every path serves the same small page; its script never runs here, so the content
        // matters only as something to load.
        server.put(path, "<html><head><title>Course</title></head><body><script>window.android.requestNativeUserId()</script></body></html>".toByteArray())
        // The arguments are the full page URL, a title and optional init JSON.
        KanKanWebviewActivity.start(app, "$base$path", "电影课", init)
        // The start is recorded on the application's shadow; AppDriver.start then launches the
        // recorded intent.
        val activity = AppDriver.start(shadowOf(app).nextStartedActivity).get()
        // single() fails if the layout holds no WebView or more than one.
        val web = AppDriver.views(activity.window.decorView).filterIsInstance<WebView>().single()
        return Triple(activity, web, shadowOf(web).getJavascriptInterface("android") as JsBridge)
    }

    /**
     * Both the page load and the javascript: replies go through the WebView's loaded URL, so this
     * holds the latest of either.
     */
    private fun lastScript(web: WebView) = shadowOf(web).lastLoadedUrl

    @Test
    fun theContainerLoadsALocalPageAndTheBridgeCallsReachTheirHandlers() {
        val init = """{"subtitleId":7,"text":"Take that step today."}"""
        val (activity, web, bridge) = open("/course.html", init)
        // Before any time passes, the last URL is the page itself.
        assertEquals("$base/course.html", lastScript(web))
        // a second after start the page gets the user, the version state and the init info
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The init string is embedded unchanged inside JSON.stringify, so it has to be a valid
        // script literal already.
        assertEquals("javascript:nativeMessageInitInfo(JSON.stringify($init))", lastScript(web))

        // every bridge method is callable from the page (WebView exposes only annotated methods)
        for (m in JsBridge::class.java.methods) {
            // Each method is looked up on the bridge's concrete class, because the annotation has
            // to be on the implementation the WebView calls.
            assertTrue(m.name, bridge.javaClass.getMethod(m.name, *m.parameterTypes).isAnnotationPresent(JavascriptInterface::class.java))
        }

        bridge.requestNativeUserId()
        assertTrue(lastScript(web).startsWith("javascript:nativeMessageUserObjectUpdate(JSON.stringify({"))
        bridge.requestNativeVersionState()
        assertTrue(lastScript(web).startsWith("javascript:nativeMessageVersionStateUpdate(JSON.stringify({"))

        // Signed out, so the login request below counts as coming from a guest.
        AccountManager.logout()
        bridge.requestNativeTryLogin() // a guest is sent to sign in
        assertEquals(AccountRegistActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // A new window is another container activity, with its address in the "url" extra.
        bridge.requestNativeOpenNewWindow("$base/next.html")
        val window = shadowOf(app).nextStartedActivity
        assertEquals(KanKanWebviewActivity::class.java.name, window.component!!.className)
        assertEquals("$base/next.html", window.getStringExtra("url"))

        bridge.requestNativeFinish()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theAiGateAnswersThePageAndShowsTheProDialogOnceTheFreeUsesAreSpent() {
        val (_, web, bridge) = open("/ai.html")
        // Six requests, each given 50 ms for its asynchronous answer; the free uses run out within
        // six, so the first answer carries result 1 and the last result 0.
        val answers = (1..6).map {
            bridge.requestNativeOperateCanBePerform("""{"type":"canSendAiRequest","callBack":"onAi"}""")
            StandIns.settle(50)
            lastScript(web)
        }
        assertTrue(answers.all { it.startsWith("javascript:onAi(JSON.stringify({") })
        assertTrue("not Pro: the free uses run out", answers.last().contains("\"result\":0"))
        assertTrue(answers.first().contains("\"result\":1"))
        // Once a request is refused, the Pro dialog is up as well.
        assertTrue(AppDriver.shownDialog() != null)
    }

    /**
     * Blocks until the app config arrives; onFail leaves done false, so a failure surfaces as a
     * waitFor timeout. The tests that call this expect page addresses under the API base URL
     * afterwards.
     */
    private fun fetchConfig() {
        var done = false
        AppConfigStore.fetchConfig(object : HttpResult<JallarixAppConfig?> {
            override fun onSuccess(result: JallarixAppConfig?) { done = true }
            override fun onFail(error: String?, e: Exception?) {}
        })
        assertTrue(StandIns.waitFor { done })
    }

    @Test
    fun theAiExplanationPageGetsTheSentenceAndSavesItsResultAsTheLinesNote() {
        fetchConfig()
        // The frame is cached first, so the saved analysis has a frame to attach its note to.
        val frame = SubTitleFrame().apply { srtxObjectId = "lesson.srtx"; startTime = 1000; endTime = 3000 }
        SrtxCache.save(frame, false)
        // as the player's subtitle views open it: the configured page, the sentence as init info
        val init = JsonUtil.toJson(WebAiData(frame.id, "Take that step today.", "m1", "Start", "00:00:01", "00:00:03"))
        // Opened as the player's subtitle views do it: the configured analysis address, an empty
        // title and the sentence as init.
        KanKanWebviewActivity.start(app, AppEnvironment.analysisUrl, "", init)
        val activity = AppDriver.start(shadowOf(app).nextStartedActivity).get()
        val web = AppDriver.views(activity.window.decorView).filterIsInstance<WebView>().single()
        assertEquals(System.getProperty("zalberix.api.baseUrl") + "/pages/ai-analysis.html", lastScript(web))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("javascript:nativeMessageInitInfo(JSON.stringify($init))", lastScript(web))

        // the page's script answers with the explanation
        val bridge = shadowOf(web).getJavascriptInterface("android") as JsBridge
        // Adds a result field by rewriting every closing brace of init, which gives the intended
        // JSON only while init holds no nested objects.
        bridge.requestNativeSaveAnalysisInfo(init.replace("}", ",\"result\":\"Explained: a small step.\"}"))
        // The note is stored asynchronously, so it is polled through the cache.
        assertTrue(StandIns.waitFor { SrtxCache.getFrame(frame.id)?.note == "Explained: a small step." })
    }

    @Test
    fun theCommunityTabShowsTheConfiguredPageAndPublishingNeedsAnAccount() {
        fetchConfig()
        val main = AppDriver.start(Intent(app, MainActivity::class.java)).get()
        assertTrue(AppDriver.tabTitles(main.window.decorView).contains("鹦语"))
        // a tap on the tab (its label shows only when selected)
        AppDriver.views(main.window.decorView).filterIsInstance<NavigationBarView>().single().selectedItemId = com.zalberix.R.id.navigation_kk_bbs
        // Gives the fragment switch time to complete before the fragment is looked up.
        StandIns.settle(500)
        val bbs = AppDriver.fragments(main).filterIsInstance<WebViewFragment>().single()
        val web = AppDriver.views(bbs.requireView()).filterIsInstance<WebView>().single()
        assertEquals(System.getProperty("zalberix.api.baseUrl") + "/pages/bbs.html", lastScript(web))

        // The same menu item is passed straight to the fragment twice: as a guest it leads to
        // sign-up, once signed in it opens the publish page.
        val publish = RoboMenuItem(com.zalberix.R.id.action_publish)
        bbs.onOptionsItemSelected(publish)
        assertEquals(AccountRegistActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        AccountSupport.signIn()
        bbs.onOptionsItemSelected(publish)
        val page = shadowOf(app).nextStartedActivity
        assertTrue(page.getStringExtra("url")!!.startsWith(System.getProperty("zalberix.api.baseUrl") + "/pages/discussion/publish?app="))
    }

    @Test
    fun theCourseTabLoadsTheSignedInUsersCoursePage() {
        val user = AccountSupport.signIn()
        // the course page's address, pointed at this machine's web server
        AppEnvironment.classUrlPrefix = "$base/class?userId="
        // appType is process-wide; the build's value is saved and restored in finally so other
        // tests are unaffected, while 101 is the value under which the course tab is expected.
        val buildType = com.jallarix.common.model.AppType.appType
        com.jallarix.common.model.AppType.appType = 101
        try {
            val main = AppDriver.start(Intent(app, MainActivity::class.java)).get()
            AppDriver.clickTab(main.window.decorView, "课程")
            StandIns.settle(500)
            val course = AppDriver.fragments(main).filterIsInstance<app.kankan.fragment.FilmClassFragment>().single()
            val web = AppDriver.views(course.requireView()).filterIsInstance<WebView>().single()
            assertEquals("$base/class?userId=${user.objectId}", lastScript(web))
        } finally {
            com.jallarix.common.model.AppType.appType = buildType
        }
    }
}

package com.jallarix.kankan.ui.activity

import android.app.Activity
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.jallarix.ui.activity.account.AccountRegistActivity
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
 * The app's web container (issue 13, job 2): KanKanWebviewActivity loads a page served on this
 * machine, and the calls its script makes on the "android" bridge reach their handlers. There is no
 * JavaScript engine under Robolectric, so the test calls the bridge object as the page's script would
 * (window.android.requestNativeTryLogin() ...) and reads the javascript: URLs the app answers with.
 */
@RunWith(RobolectricTestRunner::class)
class WebContainerTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() = StandIns.start()
    }

    private val server = WebServer()
    private val base = server.start()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = AppDriver.newProcess()

    @After
    fun tearDown() = server.stop()

    /** Opens the container as KanKanWebviewActivity.start does; returns it, its WebView and the page's bridge. */
    private fun open(path: String, init: String? = null): Triple<Activity, WebView, JsBridge> {
        server.put(path, "<html><head><title>Course</title></head><body><script>window.android.requestNativeUserId()</script></body></html>".toByteArray())
        KanKanWebviewActivity.start(app, "$base$path", "电影课", init)
        val activity = AppDriver.start(shadowOf(app).nextStartedActivity).get()
        val web = AppDriver.views(activity.window.decorView).filterIsInstance<WebView>().single()
        return Triple(activity, web, shadowOf(web).getJavascriptInterface("android") as JsBridge)
    }

    private fun lastScript(web: WebView) = shadowOf(web).lastLoadedUrl

    @Test
    fun theContainerLoadsALocalPageAndTheBridgeCallsReachTheirHandlers() {
        val init = """{"subtitleId":7,"text":"Take that step today."}"""
        val (activity, web, bridge) = open("/course.html", init)
        assertEquals("$base/course.html", lastScript(web))
        // a second after start the page gets the user, the version state and the init info
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("javascript:nativeMessageInitInfo(JSON.stringify($init))", lastScript(web))

        // every bridge method is callable from the page (WebView exposes only annotated methods)
        for (m in JsBridge::class.java.methods) {
            assertTrue(m.name, bridge.javaClass.getMethod(m.name, *m.parameterTypes).isAnnotationPresent(JavascriptInterface::class.java))
        }

        bridge.requestNativeUserId()
        assertTrue(lastScript(web).startsWith("javascript:nativeMessageUserObjectUpdate(JSON.stringify({"))
        bridge.requestNativeVersionState()
        assertTrue(lastScript(web).startsWith("javascript:nativeMessageVersionStateUpdate(JSON.stringify({"))

        bridge.requestNativeTryLogin() // a guest is sent to sign in
        assertEquals(AccountRegistActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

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
        val answers = (1..6).map {
            bridge.requestNativeOperateCanBePerform("""{"type":"canSendAiRequest","callBack":"onAi"}""")
            StandIns.settle(50)
            lastScript(web)
        }
        assertTrue(answers.all { it.startsWith("javascript:onAi(JSON.stringify({") })
        assertTrue("not Pro: the free uses run out", answers.last().contains("\"result\":0"))
        assertTrue(answers.first().contains("\"result\":1"))
        assertTrue(AppDriver.shownDialog() != null)
    }
}

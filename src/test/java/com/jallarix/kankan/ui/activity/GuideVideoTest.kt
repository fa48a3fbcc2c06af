/*
 * Shows that GuideVideoActivity plays the guide video named by the app config, opened from the
 * welcome dialog and from the Me tab. Before any test, the API server's config sets guideVideo to
 * a file URL of the sample clip in the app's assets. guide() waits for the start intent, checks
 * its class and starts the screen. Each test then advances playback with PlayLocalVideoTest.play.
 */
package com.jallarix.kankan.ui.activity

import android.app.Activity
import android.content.Intent
import app.media2.AppSettings
import com.jallarix.kankan.ui.activity.PlayLocalVideoTest.Companion.play
import com.zalberix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.api.ApiServer
import testsupport.AppDriver
import testsupport.MeTab
import testsupport.StandIns
import java.io.File

/**
 * The guide video (GuideVideoActivity, ExoPlayer) plays the guide the app config
 * names, from the main screen's one-time welcome and from the Me tab.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class GuideVideoTest {
    companion object {
        private val server = ApiServer()

        /** The stand-ins; the API one's config names the app's sample clip (a local file URL) as the guide. */
        @BeforeClass @JvmStatic fun servers() {
            StandIns.start()
            // Only config.comm.guideVideo is changed, to an absolute file URL of the bundled
            // sample.
            StandIns.startApi(server) { data ->
                data.getAsJsonObject("config").getAsJsonObject("comm")
                    .addProperty("guideVideo", "file://" + File("src/main/assets/Sample-zalberix.mp4").absolutePath)
            }
        }
    }

    @Before fun setUp() = AppDriver.newProcess()

    private fun guide(from: Activity): GuideVideoActivity {
        var intent: Intent? = null
        // The intent may come after the click returns, so this polls until one is found.
        assertTrue(StandIns.waitFor { AppDriver.nextStarted(from)?.also { intent = it } != null })
        assertEquals(GuideVideoActivity::class.java.name, intent!!.component?.className)
        return AppDriver.start(intent!!).get() as GuideVideoActivity
    }

    @Test
    fun theWelcomeOffersTheGuideWhichPlaysToItsEndAndCloses() {
        val main = MeTab.open()
        // The welcome dialog is expected on the first opening of the Me tab in a new process.
        val welcome = AppDriver.shownDialog()!!.window!!.decorView
        assertTrue(AppDriver.texts(welcome).contains("欢迎使用"))
        assertTrue(AppDriver.clickText(welcome, "去看看"))
        val guide = guide(main)
        assertTrue(play(3_000) { guide.binding.videoView.isPlaying })
        // The screen must finish by itself once the clip ends, within 10,000 ms of playback.
        assertTrue(play(10_000) { guide.isFinishing })
        // After the welcome has been shown, the flag reads true.
        assertTrue(AppSettings.isShowWelcomeDialog)
    }

    @Test
    fun theMeTabOpensTheGuide() {
        val main = MeTab.open()
        // A safe call, since the welcome dialog may not be showing, so this test works either way.
        AppDriver.shownDialog()?.dismiss()
        main.findViewById<android.view.View>(R.id.stvGuideVideo).performClick()
        val guide = guide(main)
        assertTrue(play(3_000) { guide.binding.videoView.isPlaying })
        // The back button closes the screen while the video plays.
        guide.binding.ivBack.performClick()
        assertTrue(guide.isFinishing)
    }
}

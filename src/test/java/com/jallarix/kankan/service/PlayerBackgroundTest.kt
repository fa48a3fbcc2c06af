/*
 * Tests PlayerActivity playing a sample clip while PlayerService shows its notification.
 * openSample builds the service by hand and registers its binder before starting the player, so
 * the player's bind reaches that service instance. The notification tests inflate the service's
 * last foreground notification and click its buttons. The headset test calls
 * MediaSessionHelper.handleKeyEvent directly, and the volume test sends key events to the player.
 * Pro status comes from ProByTest.pro, which is off at the start of each test; waits go through
 * play(ms) { ... }, used as a bounded wait that returns whether its condition came true, and
 * overlay reads the shown line.
 */
package com.jallarix.kankan.service

import android.app.Activity
import android.app.Notification
import android.content.ComponentName
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.jallarix.kankan.model.VideoLocalFileInfo
import com.jallarix.kankan.ui.activity.PlayLocalVideoTest.Companion.overlay
import com.jallarix.kankan.ui.activity.PlayLocalVideoTest.Companion.play
import com.jallarix.kankan.ui.activity.PlayLocalVideoTest.Companion.sample
import com.jallarix.kankan.ui.activity.PlayerActivity
import com.zalberix.R
import app.media2.AppSettings
import app.media2.MediaSessionHelper
import com.jallarix.kankan.logic.VipFuncManager
import com.jallarix.kankan.receiver.MyReceiver
import com.jallarix.kankan.ui.activity.BuyVipActivity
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
import org.robolectric.annotation.Config
import testsupport.AppDriver
import testsupport.ProByTest
import testsupport.StandIns
import java.io.File

/**
 * Playing on in the background with the player's notification (PlayerService,
 * NotificationHelper, MyReceiver) and the headset (MediaSessionHelper) [Pro 12]; the volume keys
 * step through lines when that setting is on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp", shadows = [ProByTest::class], instrumentedPackages = ["com.jallarix.jni"])
class PlayerBackgroundTest {
    companion object {
        @BeforeClass @JvmStatic fun servers() = StandIns.start()
    }

    /**
     * Set by openSample; notificationView and tap read it, so they work only after openSample has
     * run.
     */
    private lateinit var service: PlayerService

    @Before
    fun setUp() {
        AppDriver.newProcess()
        // Each test starts without Pro; the notification-control test switches it on midway.
        ProByTest.pro = false
    }

    /** The sample clip in the player, with PlayerService running as Android would run it for the player's bind. */
    private fun openSample(): PlayerActivity {
        val app = RuntimeEnvironment.getApplication()
        service = Robolectric.buildService(PlayerService::class.java).create().get()
        // The binder is registered before the player starts, so the player's bind resolves to this
        // service.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlayerService::class.java), service.onBind(Intent()))
        // sample writes the clip and its .srt under the Movies folder of the external files dir;
        // both paths go to playLocalVideo.
        val (video, srt) = sample(File(app.getExternalFilesDir(null), "Movies"))
        val files = Robolectric.buildActivity(Activity::class.java).setup().get()
        PlayerActivity.playLocalVideo(VideoLocalFileInfo(video.path, srt.path))
        // The throwaway activity is where the player's intent is looked up; the !! fails the test
        // if nothing was started.
        return AppDriver.start(AppDriver.nextStarted(files)!!).get() as PlayerActivity
    }

    private fun notificationView(): View {
        // Reads the latest foreground notification each time, so repeated calls see the service's
        // newest post.
        val n: Notification = shadowOf(service).lastForegroundNotification
        val app = RuntimeEnvironment.getApplication()
        // The big content view is inflated into a fresh FrameLayout parent, which gives a real
        // view tree to search and click.
        return n.bigContentView.apply(app, FrameLayout(app))
    }

    /** What a new process starts with: no free uses counted yet (VipFuncManager keeps them in memory). */
    private fun freshUsageCounts() =
        (VipFuncManager::class.java.getDeclaredField("usageCounts").apply { isAccessible = true }.get(VipFuncManager) as MutableMap<*, *>).clear()

    /**
     * Each tap inflates the notification again, so it clicks a view built from the latest post.
     */
    private fun tap(id: Int) = assertTrue(notificationView().findViewById<View>(id).performClick())

    @Test
    fun notificationShowsTheLineAndItsPlayButtonPausesPlayback() {
        val player = openSample()
        assertTrue(play(5_000) { overlay(player) == "Tap a line to hear it again." })
        Thread.sleep(3_000) // the service reposts at most every 3 s (wall clock) as the position moves
        // The notification must show both the line and its second-language text.
        assertTrue(play(1_000) { AppDriver.texts(notificationView()).containsAll(listOf("Tap a line to hear it again.", "点按一句即可重听。")) })

        tap(R.id.ivPlay)
        assertTrue(play(300) { !player.videoView!!.isPlaying })
        // Pausing from the notification counts one use of feature 12.
        assertEquals(1, VipFuncManager.getUsageCount(12))
    }

    @Test
    fun notificationControlPastItsFreeUsesOpensTheProScreenAndWithProStepsToTheNextLine() {
        // Clearing the counts first keeps uses from earlier tests out of this one.
        freshUsageCounts()
        AppSettings.setVipFunc(12, 5) // [Pro 12]: the five free uses are spent
        val player = openSample()
        assertTrue(play(3_000) { overlay(player) == "Welcome to Zalberix." })
        tap(R.id.ivNext)
        play(100) { false } // the broadcast arrives
        // Drains every intent the player started, since the Pro screen may not be the first one.
        val started = generateSequence { AppDriver.nextStarted(player) }.map { it.component?.className }.toList()
        assertTrue(started.toString(), BuyVipActivity::class.java.name in started)
        // The line is unchanged, so the blocked control did not step forward.
        assertEquals("Welcome to Zalberix.", overlay(player))

        ProByTest.pro = true
        // The 2 ms pause lets the clock move past the earlier tap before the new intent is
        // created.
        Thread.sleep(2)
        RuntimeEnvironment.getApplication().sendBroadcast(MyReceiver.createIntent(3)) // what the button sends, stamped later
        // With Pro on, the same control now steps to the next line.
        assertTrue(play(1_000) { overlay(player) == "Tap a line to hear it again." })
    }

    @Test
    fun headsetButtonPausesOnOneClickAndStepsToTheNextLineOnTwo() {
        val player = openSample()
        assertTrue(play(3_000) { overlay(player) == "Welcome to Zalberix." })
        // what the service's media session callback hands on for a key (Robolectric routes no media keys to a session)
        fun click() = assertTrue(MediaSessionHelper.handleKeyEvent(player, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK), "Callback"))
        // Two clicks in a row step to the next line.
        click(); click()
        assertTrue(play(1_000) { overlay(player) == "Tap a line to hear it again." })
        // The pause keeps the single click below apart from the pair before it.
        Thread.sleep(500)
        click()
        assertTrue(play(1_000) { !player.videoView!!.isPlaying })
    }

    @Test
    fun volumeKeysStepThroughLinesOnlyWhenTheSettingIsOn() {
        val player = openSample()
        assertTrue(play(3_000) { overlay(player) == "Welcome to Zalberix." })
        // The infix and does not short-circuit, so the up event is sent even if the down event is
        // not handled; the result is true only if both are handled.
        fun press(code: Int) = player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code)) and player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        AppSettings.isSoundKeyDoubleClickNextSub = false
        // With the setting off, the player does not consume the volume key.
        assertFalse(press(KeyEvent.KEYCODE_VOLUME_UP))

        AppSettings.isSoundKeyDoubleClickNextSub = true
        try {
            assertTrue(press(KeyEvent.KEYCODE_VOLUME_UP) && press(KeyEvent.KEYCODE_VOLUME_UP))
            assertTrue(play(1_000) { overlay(player) == "Tap a line to hear it again." })
            Thread.sleep(500)
            // Two down presses step back to the earlier line, as two up presses stepped forward.
            assertTrue(press(KeyEvent.KEYCODE_VOLUME_DOWN) && press(KeyEvent.KEYCODE_VOLUME_DOWN))
            assertTrue(play(1_000) { overlay(player) == "Welcome to Zalberix." })
        } finally {
            // Restored in finally, so a failed assertion does not leave the setting on for later
            // tests.
            AppSettings.isSoundKeyDoubleClickNextSub = false
        }
    }
}

/*
 * Exercises the sleep timer. TimerCloseSelectActivity lists minute choices, and a click on a row
 * starts TimerCloseManager and finishes the screen. The manager then posts EventTimerCloseFinished
 * on the default EventBus when the time is up. Time is moved with the main looper's idleFor, so a
 * thirty-minute run passes instantly. The counting subscriber and the manager are process-wide, so
 * each test unregisters one and stops the other afterwards.
 */
package com.jallarix.kankan.ui.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.http.callback.TimerCloseManager
import com.jallarix.kankan.model.EventTimerCloseFinished
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppDriver
import java.time.Duration

/** Sleep timer: the player's timer entry opens the minute list; a choice runs the timer. */
@RunWith(RobolectricTestRunner::class)
class TimerCloseTest {

    class Finished {
        var count = 0
        @Subscribe
        fun onEvent(e: EventTimerCloseFinished) { count++ }
    }

    /**
     * One instance per test, registered only after the timer is set up.
     */
    private val finished = Finished()

    /**
     * Without this, a still-running timer could post into a later test, or the old subscriber
     * could count it.
     */
    @After
    fun tearDown() {
        EventBus.getDefault().unregister(finished)
        TimerCloseManager.stop()
    }

    /** Clicks the row that shows [text] (the row, not the label, holds the click listener). */
    private fun clickRow(root: View, text: String) {
        // Starts at the label's TextView and climbs parents until a view with a click listener is
        // found; the assertion fails if none takes the click.
        var v: View? = AppDriver.views(root).first { it is TextView && it.text.toString() == text }
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        assertTrue("no clickable row for $text", v!!.performClick())
    }

    @Test
    fun choosingMinutesStartsTheTimerAndItFinishesWhenTheTimeIsUp() {
        // A plain Activity is enough here: it only serves as the context that starts the selection
        // screen.
        val player = Robolectric.buildActivity(Activity::class.java).setup().get()
        TimerCloseSelectActivity.start(player)
        val screen = AppDriver.start(AppDriver.nextStarted(player)!!).get()
        val texts = AppDriver.texts(screen.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("5分钟", "30分钟", "60分钟")))

        EventBus.getDefault().register(finished)
        clickRow(screen.window.decorView, "30分钟")
        assertTrue(screen.isFinishing)
        assertTrue(TimerCloseManager.isRunning)
        assertEquals(30, TimerCloseManager.selectedMinutes)
        // 30 minutes × 60 = 1800 seconds, with no time elapsed yet.
        assertEquals(1800L, TimerCloseManager.remainingSeconds)

        // After 29 minutes, 60 seconds remain, so no event has come yet; the following 1 minute
        // and 1 second passes the end with a second to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29))
        assertEquals(0, finished.count)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1).plusSeconds(1))
        assertEquals(1, finished.count)
        assertFalse(TimerCloseManager.isRunning)
    }

    @Test
    fun choosingAgainRestartsFromTheNewChoice() {
        // The second start replaces the 60-minute run: minutes become 5 and remaining 300 seconds,
        // and exactly one finish event arrives after 5 minutes and 1 second.
        TimerCloseManager.start2(60)
        TimerCloseManager.start2(5)
        assertEquals(5, TimerCloseManager.selectedMinutes)
        assertEquals(300L, TimerCloseManager.remainingSeconds)
        EventBus.getDefault().register(finished)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).plusSeconds(1))
        assertEquals(1, finished.count)
        // 9000 seconds are 150 minutes and 0 seconds; minutes are not folded into hours.
        assertEquals("150:00", TimerCloseManager.formatTime(9000))
    }
}

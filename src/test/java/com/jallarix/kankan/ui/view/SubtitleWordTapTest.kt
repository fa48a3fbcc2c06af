package com.jallarix.kankan.ui.view

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.dict.lookup.WordDialog
import app.media2.AppSettings
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.common.model.SubTitleFrameLine
import com.jallarix.common.model.translation.net.NetTranslatorConfig
import com.jallarix.kankan.logic.VipFuncManager
import com.zalberix.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import standin.translation.TranslationServer
import testsupport.AppDriver
import testsupport.StandIns

/**
 * A word tapped in the playing subtitle line opens the lookup popup while the
 * function's free uses last [Pro 6].
 */
@RunWith(RobolectricTestRunner::class)
// Text is measured for real, so a touch point maps to a character as on a device.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SubtitleWordTapTest {
    private val translation = TranslationServer()

    @Before
    fun setUp() {
        AppDriver.newProcess()
        System.setProperty(NetTranslatorConfig.BASE_URL_PROPERTY, translation.start())
    }

    @After
    fun tearDown() {
        translation.stop()
        System.clearProperty(NetTranslatorConfig.BASE_URL_PROPERTY)
    }

    /** A short touch on [word] of [line], as a finger would make it. */
    private fun tap(line: TextView, word: String) {
        val layout = line.layout
        val from = line.text.indexOf(word)
        // the first point of the line that the layout maps into the word
        val x = line.paddingLeft.toFloat() + (layout.getLineLeft(0).toInt()..layout.getLineRight(0).toInt())
            .first { layout.getOffsetForHorizontal(0, it.toFloat()) in from + 1 until from + word.length }
        val y = line.paddingTop + (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f
        val t = SystemClock.uptimeMillis()
        line.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        line.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** The overlay showing "A lantern and a whistle" in an activity, laid out at 1080x1920. */
    private fun overlayLine(): Pair<AppCompatActivity, TextView> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val subtitles = VideoSubtitleView(activity, null)
        activity.setContentView(subtitles)
        subtitles.setSubTitle(SubTitleFrame(0, 2000, mutableListOf(SubTitleFrameLine("A lantern and a whistle", "en")), 0))
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        return activity to subtitles.findViewById(R.id.tvSubTitleLine1)
    }

    @Test
    fun aTappedWordIsLookedUpWhileFreeUsesLast() {
        val (activity, line) = overlayLine()
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource(NetTranslatorConfig.baseUrl("") + "/dictvoice?type=0&audio=lantern"), ShadowMediaPlayer.MediaInfo(500, 0)
        )

        // The last of the five free uses.
        AppSettings.setVipFunc(VipFuncManager.VipFunctionType.TypeWordTranslate, 4)
        tap(line, "lantern")
        val popup = { activity.supportFragmentManager.fragments.filterIsInstance<WordDialog>().firstOrNull() }
        assertTrue(StandIns.waitFor { popup() != null })
        assertEquals("lantern", popup()!!.requireView().findViewById<TextView>(R.id.tvWord).text.toString())
        popup()!!.dismiss()

        // The free uses are spent: the next tap brings the Pro dialog, no lookup.
        tap(line, "whistle")
        assertTrue(StandIns.waitFor { AppDriver.shownDialog() != null })
        assertEquals(null, popup())
        assertTrue(AppDriver.texts(AppDriver.shownDialog()!!.window!!.decorView).contains("字幕内词典查词 需要升级为Pro版解锁"))
    }
}

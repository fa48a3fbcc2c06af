package com.jallarix.kankan.ui.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.belrivex.BelriVexServer
import app.media2.AppSettings
import com.jallarix.kankan.service.BelriVexSeivice
import com.jallarix.kankan.model.VideoLocalFileInfo
import com.zalberix.R
import fi.iki.elonen.NanoHTTPD
import org.junit.Assert.assertEquals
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
import testsupport.StandIns
import java.io.File
import java.net.ServerSocket
import java.net.URL
import java.time.Duration

/**
 * ExoPlayer (media3) prepares a local file under Robolectric with no decoders and its position
 * follows the main looper's clock, which is why [play] advances that clock.
 *
 * A local video opens with the subtitle file beside it; the overlay and the
 * sentence list follow the position as it moves.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class PlayLocalVideoTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun servers() = StandIns.start()

        /** Copies the app's sample clip and its srtx, as the first launch does, into [dir]. */
        fun sample(dir: File): Pair<File, File> {
            val assets = RuntimeEnvironment.getApplication().assets
            dir.mkdirs()
            val out = listOf("Sample-zalberix.mp4", "Sample-zalberix.srtx").map { name ->
                File(dir, name).also { f -> assets.open(name).use { i -> f.outputStream().use { i.copyTo(it) } } }
            }
            return out[0] to out[1]
        }

        /**
         * Runs the player's clock (the main looper's, which the engine reads) in 100 ms steps,
         * giving its threads real time, until [condition] holds or [ms] have passed on that clock.
         */
        fun play(ms: Long, condition: () -> Boolean): Boolean {
            var left = ms
            while (left > 0) {
                if (condition()) return true
                Thread.sleep(30)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                left -= 100
            }
            return condition()
        }

        /** Starts the player on the sample clip as the files tab does (the tracker's top activity). */
        fun openSample(): Activity {
            val (video, srt) = sample(File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Movies"))
            val files = Robolectric.buildActivity(Activity::class.java).setup().get()
            PlayerActivity.playLocalVideo(VideoLocalFileInfo(video.path, srt.path))
            return AppDriver.start(AppDriver.nextStarted(files) ?: error("the player was not started")).get()
        }

        fun overlay(a: Activity): String = a.findViewById<TextView>(R.id.tvSubTitleLine1).text.toString()

        /** Line 1 of every row the sentence list (portrait) shows, and of the row it highlights. */
        fun rows(a: Activity): Pair<List<String>, String?> {
            val list = a.findViewById<View>(R.id.vSubListVertical).findViewById<RecyclerView>(R.id.rvSubTitle)
            val rows = (0 until list.childCount).map { list.getChildAt(it) }
            val line = { v: View -> v.findViewById<TextView>(R.id.tvLine1).text.toString() }
            return rows.map(line) to rows.firstOrNull { it.findViewById<View>(R.id.vCurBg).visibility == View.VISIBLE }?.let(line)
        }
    }

    @Before
    fun setUp() = AppDriver.newProcess()

    @Test
    fun localVideoPlaysWithTheSubtitleFileBesideIt() {
        val player = openSample()

        assertTrue(play(3_000) { overlay(player) == "Welcome to Zalberix." })
        val (lines, current) = rows(player)
        assertEquals(listOf("Welcome to Zalberix.", "Tap a line to hear it again.", "Tap a word to look it up."), lines)
        assertEquals("Welcome to Zalberix.", current)

        assertTrue(overlay(player), play(4_000) { overlay(player) == "Tap a line to hear it again." })
        assertEquals("Tap a line to hear it again.", rows(player).second)
    }

    /** The proxy that the other players read local videos through serves them to this device alone. */
    @Test
    fun theVideoProxyServesALocalVideoToThisDeviceAlone() {
        val (video, _) = sample(File(RuntimeEnvironment.getApplication().filesDir, "Proxy"))
        val service = Robolectric.buildService(BelriVexSeivice::class.java).create().get()
        val server = BelriVexSeivice::class.java.getDeclaredField("proxyServer").apply { isAccessible = true }.get(service) as NanoHTTPD
        try {
            assertTrue(StandIns.waitFor { server.isAlive })
            assertTrue(video.readBytes().contentEquals(URL(BelriVexServer.buildProxyUrl(video.path, null)).readBytes()))
            val socket = NanoHTTPD::class.java.getDeclaredField("myServerSocket").apply { isAccessible = true }.get(server) as ServerSocket
            assertTrue("${socket.inetAddress}", socket.inetAddress.isLoopbackAddress)
        } finally {
            server.stop()
        }
    }

    @Test
    fun tappingALineInTheListJumpsToIt() {
        val player = openSample()
        assertTrue(play(3_000) { overlay(player) == "Welcome to Zalberix." })
        val list = player.findViewById<View>(R.id.vSubListVertical).findViewById<RecyclerView>(R.id.rvSubTitle)
        // the row (inside the swipe menu's wrapper) takes the tap
        val row = AppDriver.views(list.findViewHolderForAdapterPosition(2)!!.itemView).first { it.hasOnClickListeners() }
        assertTrue(row.performClick())
        val at = { (player as PlayerActivity).videoView!!.mediaCurrentTime }
        assertTrue(play(2_000) { overlay(player) == "Tap a word to look it up." })
        assertTrue("${rows(player)}", play(1_000) { rows(player).second == "Tap a word to look it up." })
        assertTrue(at() >= 5_500)
    }

    @Test
    fun slowSpeedPastItsFreeUsesGoesBackToNormalWithTheProDialog() {
        AppSettings.setVipFunc(3, 5) // the five free uses of slow speed [Pro 3] are spent
        val player = openSample() as PlayerActivity
        assertTrue(play(1_000) { player.videoView!!.isPlaying })
        assertTrue(player.findViewById<View>(R.id.lyBottom).findViewById<View>(R.id.tvSpeed).performClick())
        val dialog = AppDriver.shownDialog()!!
        assertTrue(AppDriver.texts(dialog.window!!.decorView).toString(), AppDriver.texts(dialog.window!!.decorView).contains("语速调整"))
        repeat(2) { dialog.findViewById<View>(R.id.btnSlow).performClick() }
        assertEquals(0.8f, player.videoView!!.speed, 0.01f)

        assertTrue(AppDriver.clickText(dialog.window!!.decorView, "确定"))
        play(100) { false }
        assertEquals(1f, player.videoView!!.speed, 0.01f)
        assertTrue(AppDriver.texts(AppDriver.shownDialog()!!.window!!.decorView).contains("Pro版功能"))
    }
}

package com.jallarix.kankan.ui.activity

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.kankan.fragment.FindFragmentTest.Companion.openHome
import app.kankan.fragment.FindFragmentTest.Companion.tapItem
import app.media2.AppSettings
import com.jallarix.kankan.ui.activity.PlayLocalVideoTest.Companion.overlay
import com.jallarix.kankan.ui.activity.PlayLocalVideoTest.Companion.play
import com.jallarix.kankan.ui.activity.PlayLocalVideoTest.Companion.rows
import com.zalberix.R
import com.jallarix.logic.AccountManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.AccountSupport
import testsupport.AppDriver
import testsupport.RealTimeAudioTrack
import testsupport.StandIns
import java.net.URLEncoder

/**
 * Issue 5, job 1: official media and an episode from the home tab, and a URL, play with their
 * subtitles, all from the API stand-in. Its media are audio (WAV), played on the test's clock by
 * [RealTimeAudioTrack].
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp", shadows = [RealTimeAudioTrack::class])
class PlayerSourcesTest {
    companion object {
        @BeforeClass @JvmStatic fun servers() = StandIns.start()
    }

    @Before
    fun setUp() {
        AppDriver.newProcess()
        AppSettings.isPrivacyPolicyAccepted = true
    }

    @After
    fun signOut() = AccountManager.logout()

    private fun playerFromHome(row: Int): PlayerActivity {
        val (main, list) = openHome()
        tapItem(list, row, 0)
        return AppDriver.start(AppDriver.nextStarted(main) ?: error("no player started")).get() as PlayerActivity
    }

    private fun loaded(player: PlayerActivity, first: String, ms: Long = 20_000) =
        play(ms) { rows(player).first.firstOrNull() == first && player.videoView!!.mediaDuration > 0 }

    @Test
    fun officialMediaFromTheHomeTabPlaysWithItsSubtitles() {
        val player = playerFromHome(0) // Speech: m1, one episode of 24 s
        assertTrue(loaded(player, "Good morning, everyone."))
        assertEquals(24_000L, player.videoView!!.mediaDuration)
        assertTrue(play(3_000) { overlay(player) == "Good morning, everyone." })
        assertTrue(AppDriver.texts(player.window.decorView).contains("大家早上好。")) // both languages
        // the overlay and the list follow the position (lines of 6 s)
        assertTrue(overlay(player), play(40_000) { overlay(player) == "Big changes rarely happen overnight." })
        assertEquals("Big changes rarely happen overnight.", rows(player).second)
    }

    @Test
    fun anEpisodeChosenInThePlayerPlaysThatEpisode() {
        AccountSupport.signIn() // the home tab opens TV and movies for a signed-in user only
        val player = playerFromHome(1) // TV: m2, three episodes
        assertTrue(loaded(player, "We open at six every day."))
        val episodes = player.findViewById<RecyclerView>(R.id.rvEpisode)
        episodes.measure(View.MeasureSpec.makeMeasureSpec(1_000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1_000, View.MeasureSpec.EXACTLY))
        episodes.layout(0, 0, 1_000, 1_000)
        assertEquals(3, episodes.adapter!!.itemCount)
        assertTrue(episodes.findViewHolderForAdapterPosition(1)!!.itemView.performClick())
        assertTrue("${rows(player)}", loaded(player, "The oven broke this morning."))
    }

    @Test
    fun aVideoUrlOpenedThroughTheAppsLinkPlaysWithItsSubtitle() {
        val base = System.getProperty("zalberix.api.baseUrl")!!.trimEnd('/')
        fun enc(s: String) = URLEncoder.encode(s, "UTF-8")
        val link = "zalberix://play?streamurl=${enc("$base/media-files/e1.wav")}&suburl=${enc("$base/media-files/e1.en.srt")}&title=Small%20steps"
        val transfer = Robolectric.buildActivity(IntentTransferActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        val player = AppDriver.start(AppDriver.nextStarted(transfer) ?: error("no player started")).get() as PlayerActivity
        assertTrue(loaded(player, "Good morning, everyone."))
        assertEquals(24_000L, player.videoView!!.mediaDuration)
    }
}

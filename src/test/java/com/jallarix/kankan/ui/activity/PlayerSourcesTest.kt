package com.jallarix.kankan.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.kankan.fragment.FindFragmentTest.Companion.openHome
import app.kankan.fragment.FindFragmentTest.Companion.tapItem
import app.media2.AppSettings
import com.jallarix.kankan.model.KannMediaInfo
import com.jallarix.kankan.ui.activity.PlayLocalVideoTest.Companion.overlay
import com.jallarix.kankan.ui.activity.PlayLocalVideoTest.Companion.play
import com.jallarix.kankan.ui.activity.PlayLocalVideoTest.Companion.rows
import com.zalberix.R
import com.jallarix.logic.AccountManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import testsupport.AccountSupport
import testsupport.AppDriver
import testsupport.RealTimeAudioTrack
import testsupport.StandIns
import java.net.URLEncoder
import java.util.Locale

/**
 * Official media and an episode from the home tab, and a URL, play with their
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

    /**
     * Runs after every test, including those that never signed in.
     */
    @After
    fun signOut() = AccountManager.logout()

    /**
     * openHome gives the main screen and its list; tapping column 0 of the row must start an
     * activity, which is then run as the player.
     */
    private fun playerFromHome(row: Int): PlayerActivity {
        val (main, list) = openHome()
        tapItem(list, row, 0)
        return AppDriver.start(AppDriver.nextStarted(main) ?: error("no player started")).get() as PlayerActivity
    }

    /**
     * True once the list's first row reads first and the view reports a duration above zero,
     * waiting up to 20 s by default.
     */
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
        // The second part of rows matches the line on the overlay.
        assertEquals("Big changes rarely happen overnight.", rows(player).second)
    }

    @Test
    fun anEpisodeChosenInThePlayerPlaysThatEpisode() {
        AccountSupport.signIn() // the home tab opens TV and movies for a signed-in user only
        val player = playerFromHome(1) // TV: m2, three episodes
        assertTrue(loaded(player, "We open at six every day."))
        val episodes = player.findViewById<RecyclerView>(R.id.rvEpisode)
        // The list is measured and laid out by hand at 1,000 px square so its rows get view
        // holders to click.
        episodes.measure(View.MeasureSpec.makeMeasureSpec(1_000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1_000, View.MeasureSpec.EXACTLY))
        episodes.layout(0, 0, 1_000, 1_000)
        assertEquals(3, episodes.adapter!!.itemCount)
        // Position 1 is the second of the three episodes.
        assertTrue(episodes.findViewHolderForAdapterPosition(1)!!.itemView.performClick())
        assertTrue("${rows(player)}", loaded(player, "The oven broke this morning."))
    }

    @Test
    fun aVideoUrlOpenedThroughTheAppsLinkPlaysWithItsSubtitle() {
        // The API base URL comes from a system property; the trailing slash is trimmed so the
        // paths join with a single one.
        val base = System.getProperty("zalberix.api.baseUrl")!!.trimEnd('/')
        fun enc(s: String) = URLEncoder.encode(s, "UTF-8")
        // The stream and subtitle URLs are percent-encoded as query values, and the title uses %20
        // for its space.
        val link = "zalberix://play?streamurl=${enc("$base/media-files/e1.wav")}&suburl=${enc("$base/media-files/e1.en.srt")}&title=Small%20steps"
        // IntentTransferActivity receives the VIEW intent and starts the player from it.
        val transfer = Robolectric.buildActivity(IntentTransferActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        val player = AppDriver.start(AppDriver.nextStarted(transfer) ?: error("no player started")).get() as PlayerActivity
        assertTrue(loaded(player, "Good morning, everyone."))
        assertEquals(24_000L, player.videoView!!.mediaDuration)
    }

    @Test
    fun anExpiredStreamLinkShowsTheExpiredNoticeAndOpensNoPlayer() {
        val base = System.getProperty("zalberix.api.baseUrl")!!.trimEnd('/')
        // The stream URL carries XyExpireTimeMs=1000, which the app treats as expired; the whole
        // URL, with its own query, is encoded as one value.
        val expired = URLEncoder.encode("$base/media-files/e1.wav?q=hq&XyExpireTimeMs=1000", "UTF-8")
        val transfer = Robolectric.buildActivity(IntentTransferActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("zalberix://play?streamurl=$expired"))).setup().get()
        // Lets 100 ms pass so the check can finish before the test asserts that nothing was
        // started.
        StandIns.settle(100)
        assertNull(AppDriver.nextStarted(transfer))
        assertTrue(AppDriver.texts(AppDriver.shownDialog()!!.window!!.decorView).contains("视频流地址已失效"))
    }

    /**
     * A toast with a view has its TextViews joined by spaces, a toast without one gives its plain
     * text, and no toast gives null.
     */
    private fun toastText(): String? = ShadowToast.getLatestToast()?.let { t ->
        t.view?.let { v -> AppDriver.views(v).filterIsInstance<TextView>().joinToString(" ") { it.text } } ?: ShadowToast.getTextOfLatestToast()
    }

    /** Opens [media] as the list screens do and returns the player once it has finished. */
    private fun playerClosedOn(media: KannMediaInfo): PlayerActivity {
        // host is the activity that playKannMedia starts from; the player must be finishing within
        // 10 s.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PlayerActivity.playKannMedia(media, null, true)
        val player = AppDriver.start(AppDriver.nextStarted(host)!!).get() as PlayerActivity
        assertTrue(play(10_000) { player.isFinishing })
        return player
    }

    @Test
    fun mediaThePlayerCannotPlayClosesItWithTheReason() {
        // the server knows no such episode
        playerClosedOn(KannMediaInfo().apply { id = "m1"; episodeIDs = mutableListOf("gone") })
        // Only the fixed prefix of the failure toast is checked.
        assertTrue(toastText(), toastText()!!.startsWith("数据加载失败"))
        // not offered in the device's country
        playerClosedOn(KannMediaInfo().apply { id = "m1"; episodeIDs = mutableListOf("e1"); unavailableLocales = mutableListOf(Locale.getDefault().country) })
        // Listing the default locale's country as unavailable makes the player close with this
        // notice.
        assertEquals("因为版权原因该视频内容暂时无法提供，请换一个试试吧", toastText())
    }
}

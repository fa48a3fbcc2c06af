package com.jallarix.kankan.ui.activity

import android.app.Activity
import android.widget.TextView
import app.http.callback.KankanApi
import app.http.callback.PointsManager
import app.http.callback.openMediaPlayer
import com.google.gson.JsonObject
import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.MyApplication
import com.jallarix.kankan.model.KannMediaInfo
import com.jallarix.kankan.ui.activity.PlayLocalVideoTest.Companion.play
import com.jallarix.logic.AccountManager
import com.jallarix.ui.activity.account.AccountRegistActivity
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
import org.robolectric.shadows.ShadowToast
import standin.api.ApiServer
import testsupport.AccountSupport
import testsupport.AppDriver
import testsupport.StandIns

/**
 * Past its free minutes a paid film stops with the try-watch dialog
 * (PlayerControlHandler, PointsDialogResult); paying points unlocks it through the API stand-in's
 * `/buy` [login].
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class PaidMediaTest {
    companion object {
        private val server = ApiServer()

        /** The film m6 (30 points) with its one episode 200 s long, past the 3 free minutes. */
        private fun longFilm(data: JsonObject) = data.getAsJsonArray("media").map { it.asJsonObject }.first { it["id"].asString == "m6" }
            .getAsJsonArray("episodes")[0].asJsonObject.addProperty("seconds", 200)

        /** The stand-ins; the API one serves [longFilm]. */
        @BeforeClass @JvmStatic fun servers() {
            StandIns.start()
            StandIns.startApi(server, ::longFilm)
        }
    }

    class Answer<T> : HttpResult<T> {
        var value: T? = null
        var done = false
        override fun onSuccess(result: T) { value = result; done = true }
        override fun onFail(error: String?, e: Exception?) { done = true }
    }

    private fun <T> call(request: (HttpResult<T>) -> Unit): T? = Answer<T>().also { request(it); assertTrue(StandIns.waitFor { it.done }) }.value

    @Before fun setUp() = AppDriver.newProcess()
    @After fun signOut() = AccountManager.logout()

    private fun toastText(): String? = ShadowToast.getLatestToast()?.view?.let { v ->
        AppDriver.views(v).filterIsInstance<TextView>().joinToString(" ") { it.text }
    }

    private fun tryEndedDialog() = AppDriver.shownDialog()?.window?.decorView?.takeIf { AppDriver.texts(it).contains("试看结束") }

    /**
     * Moves to 3:01 as the seek bar does (PCM audio runs ahead of the clock under Robolectric, so the
     * player is stopped first), once the media's 3 s between try-watch checks (wall clock) have passed.
     */
    private fun seekPastTheTry(player: PlayerActivity) {
        player.videoView!!.stopPlay()
        Thread.sleep(3_000)
        player.playbackController.seekTo(181_000)
    }

    /** Opens the film as the home tab does and plays on from past its free minutes; returns the try-watch dialog. */
    private fun watchPastTheTry(): Pair<PlayerActivity, android.view.View> {
        val media = call<KannMediaInfo> { KankanApi.getMediaInfo("m6", it) }!!
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        openMediaPlayer(home, media)
        val player = AppDriver.start(AppDriver.nextStarted(home)!!).get() as PlayerActivity
        assertTrue(play(5_000) { player.videoView?.mediaDuration == 200_000L })
        seekPastTheTry(player)
        assertTrue(play(5_000) { tryEndedDialog() != null })
        return player to tryEndedDialog()!!
    }

    @Test
    fun pastTheTryPayingPointsUnlocksTheFilm() {
        // an account that holds 50 points, on an API stand-in of its own
        val url = System.getProperty("zalberix.api.baseUrl")
        val rich = ApiServer()
        StandIns.startApi(rich) { data -> longFilm(data); data.getAsJsonObject("newAccount").addProperty("points", 50) }
        MyApplication.refreshEnvironment()
        try { payingPointsUnlocksTheFilm() } finally {
            rich.stop()
            System.setProperty("zalberix.api.baseUrl", url)
            MyApplication.refreshEnvironment()
        }
    }

    private fun payingPointsUnlocksTheFilm() {
        AccountSupport.signIn()
        PointsManager.fetchAccountInfo()
        assertTrue(StandIns.waitFor { PointsManager.getPoints() == 50 })

        val (player, dialog) = watchPastTheTry()
        assertTrue(AppDriver.texts(dialog).containsAll(listOf("继续观看本片需要支付30积分", "当前账户剩余50积分")))
        assertTrue(AppDriver.clickText(dialog, "支付30积分"))
        assertTrue(StandIns.waitFor { toastText() == "购买成功" })
        assertTrue(StandIns.waitFor { PointsManager.getPoints() == 20 })
        assertEquals(true, call<Boolean> { KankanApi.checkMediaPurchased("m6", it) })

        // bought: playing on past the try shows the dialog no more
        seekPastTheTry(player)
        play(3_000) { false }
        assertEquals(null, tryEndedDialog())
    }

    @Test
    fun withTooFewPointsPayingOpensThePointsShop() {
        AccountSupport.signIn()
        val (player, dialog) = watchPastTheTry()
        assertTrue(AppDriver.clickText(dialog, "支付30积分"))
        val started = generateSequence { AppDriver.nextStarted(player) }.map { it.component?.className }.toList()
        assertTrue(started.toString(), BuyPointsActivity::class.java.name in started)
        assertEquals(false, call<Boolean> { KankanApi.checkMediaPurchased("m6", it) })
    }

    @Test
    fun aGuestIsAskedToSignUpToPay() {
        val (player, dialog) = watchPastTheTry()
        assertTrue(AppDriver.clickText(dialog, "支付30积分"))
        val started = generateSequence { AppDriver.nextStarted(player) }.map { it.component?.className }.toList()
        assertTrue(started.toString(), AccountRegistActivity::class.java.name in started)
    }
}

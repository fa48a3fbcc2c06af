/*
 * Runs Pro status, sale codes and the recommender page against the API servers started for the
 * class. Each test starts from AppDriver.newProcess and signs out afterwards. Answer turns a
 * callback API into a value or an error, and call blocks on StandIns.waitFor until the callback
 * fires, so each test reads results in sequence. Pro state is checked against the account token it
 * was fetched for.
 */
package com.jallarix.logic

import android.content.Intent
import android.widget.TextView
import app.account.ConfigStore
import app.api.AccountApi
import app.api.AppConfigStore
import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.VipProduct
import com.jallarix.kankan.ui.activity.BecomeRecommenderActivity
import com.jallarix.model.SaleCodeInfo
import com.jallarix.model.VipUser
import com.jallarix.ui.activity.account.AccountJobsTest.Companion.signUp
import com.zalberix.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import testsupport.AppDriver
import testsupport.StandIns

/** Pro state, sale codes and the recommender page against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
// A sandbox of their own (its config differs), so the app's singletons these tests fill (accounts,
// storage paths of a test's temporary folders) don't reach other areas' tests.
@Config(instrumentedPackages = ["com.jallarix.logic"])
class ProJobsTest {

    /**
     * Runs once, before any test, so every API call has a server to answer.
     */
    companion object {
        @BeforeClass @JvmStatic fun servers() = StandIns.start()
    }

    /** Collects the one answer of an API call. */
    class Answer<T> : HttpResult<T> {
        /**
         * Stays null when the call fails; error stays null when it succeeds.
         */
        var value: T? = null
        var error: String? = null
        var done = false
        override fun onSuccess(result: T) { value = result; done = true }
        /**
         * With no message, the exception's text is used; if both are null, Kotlin's nullable
         * toString gives "null", so error is never left null after a failure.
         */
        override fun onFail(error: String?, e: Exception?) { this.error = error ?: e.toString(); done = true }
    }

    /**
     * The request is handed the Answer as its callback; if neither onSuccess nor onFail runs
     * before waitFor gives up, the assertion fails there.
     */
    private fun <T> call(request: (HttpResult<T>) -> Unit): Answer<T> =
        Answer<T>().also { request(it); assertTrue(StandIns.waitFor { it.done }) }

    @Before fun app() = AppDriver.newProcess()

    /**
     * Logging out after each test lets the next test's signUp start from a guest.
     */
    @After fun signOut() = AccountManager.logout()

    @Test
    fun proRefreshFromTheServerIsNotPro() {
        signUp()
        // A fresh account's Pro info comes back with endTime 0, so it is not Pro, yet the stored
        // info still carries the current account's token.
        val answer = call<VipUser> { VipManager.refreshVipInfo(1, it) }
        assertEquals(0L, answer.value!!.endTime)
        assertEquals(AccountManager.account!!.token, VipManager.getVipInfo()!!.token)
        assertFalse(VipManager.isVipValid())
    }

    @Test
    fun storedProStateCountsOnlyForTheAccountItWasFetchedFor() {
        signUp()
        // Pro set by the test, to reach the token rule behind it.
        VipManager.setVipInfo(VipUser().apply { token = AccountManager.account!!.token; endTime = System.currentTimeMillis() + 86_400_000L })
        assertTrue(VipManager.isVipValid())
        AccountManager.logout()
        // A new account has a new token, so the stored info no longer matches: it does not count
        // as Pro, and getVipInfo returns null.
        signUp()
        assertFalse(VipManager.isVipValid())
        assertNull(VipManager.getVipInfo())
    }

    @Test
    fun saleCodeBindsTheRecommenderAndBringsThePromotionPrice() {
        signUp()
        val before = call<List<VipProduct>> { AccountApi.getVipProducts(1, it) }.value!!
        // Two products, neither with a promotion price before a code is bound.
        assertEquals(listOf(0, 0), before.map { it.promotionPrice })
        // An unknown code fails with an error that contains "not found".
        assertTrue(call<SaleCodeInfo> { AccountApi.bindSaleCode("NO-SUCH-CODE", it) }.error!!.contains("not found"))
        val bound = call<SaleCodeInfo> { AccountApi.bindSaleCode("FRIEND2024", it) }.value!!
        assertEquals("Sample recommender", bound.name)
        // The bound code is also stored locally under the account's objectId.
        assertEquals("Sample recommender", ConfigStore.getSaleCode(AccountManager.account!!.objectId)!!.name)
        val after = call<List<VipProduct>> { AccountApi.getVipProducts(1, it) }.value!!
        // Once bound, every promotion price lies from 1 to price − 1; for a price of 100 that
        // means 1 to 99.
        assertTrue(after.all { it.promotionPrice in 1 until it.price })
    }

    @Test
    fun recommenderPageShowsTheConfiguredText() {
        // Adapts the config callback to the Answer that call waits on, so the page below is only
        // opened once the config, which holds its text, has arrived.
        call<Any?> { h -> AppConfigStore.fetchConfig(object : HttpResult<com.jallarix.model.JallarixAppConfig?> {
            override fun onSuccess(result: com.jallarix.model.JallarixAppConfig?) = h.onSuccess(result)
            override fun onFail(error: String?, e: Exception?) = h.onFail(error, e)
        }) }
        val page = AppDriver.start(Intent(RuntimeEnvironment.getApplication(), BecomeRecommenderActivity::class.java)).get()
        assertTrue(page.findViewById<TextView>(R.id.tvInfo).text.startsWith("Recommend the app"))
    }
}

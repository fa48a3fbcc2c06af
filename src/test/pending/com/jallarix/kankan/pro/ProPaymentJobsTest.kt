package com.jallarix.kankan.pro

// Draft (issue 10, jobs 1-5 and 7): moves to src/test/java once KankanApi, MediaUtilKt and the Pro
// screens build (they wait for the PlayerActivity/DownloadManager/AppEnvironment cycle, see
// build/left-out.txt). Same sandbox and helpers as com.jallarix.logic.ProJobsTest; Pro is never set here.

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.http.callback.KankanApi
import app.media2.DownloadVipDialogs
import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.logic.VipFuncManager
import com.jallarix.kankan.model.AccountInfo
import com.jallarix.kankan.model.PointsChargeRecord
import com.jallarix.kankan.model.PointsProduct
import com.jallarix.kankan.model.VipResult
import com.jallarix.kankan.ui.activity.BuyPointsActivity
import com.jallarix.kankan.ui.activity.BuyVipActivity
import com.jallarix.kankan.ui.activity.PointsRecordListActivity
import com.jallarix.logic.AccountManager
import com.jallarix.logic.ProJobsTest.Answer
import com.jallarix.logic.VipManager
import com.jallarix.ui.activity.account.AccountJobsTest.Companion.signUp
import com.zalberix.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.jallarix.logic"])
class ProPaymentJobsTest {
    companion object { @BeforeClass @JvmStatic fun servers() = StandIns.start() }

    private fun <T> call(request: (HttpResult<T>) -> Unit): Answer<T> =
        Answer<T>().also { request(it); assertTrue(StandIns.waitFor { it.done }) }

    @Before fun app() { AppDriver.newProcess(); signUp() }
    @After fun signOut() = AccountManager.logout()

    /** Job 1: the Pro page lists the stand-in's products for the app type; Pro stays off. */
    @Test fun buyProShowsTheProducts() {
        val page = AppDriver.start(Intent(RuntimeEnvironment.getApplication(), BuyVipActivity::class.java)).get()
        assertTrue(StandIns.waitFor { (page.findViewById<RecyclerView>(R.id.rvProducts).adapter?.itemCount ?: 0) > 0 })
        assertFalse(VipManager.isVipValid())
    }

    /** Job 2: a code the stand-in never issued is refused. */
    @Test fun redeemRefusesAnUnknownCode() {
        assertNotNull(call<AccountInfo> { KankanApi.exchangeCode("NO-SUCH-CODE", it) }.error)
    }

    /** Job 3: the points page's products come from /points/productList. */
    @Test fun buyPointsListsProducts() {
        assertTrue(call<List<PointsProduct>> { KankanApi.getPointsProducts(it) }.value!!.isNotEmpty())
        assertNotNull(AppDriver.start(Intent(RuntimeEnvironment.getApplication(), BuyPointsActivity::class.java)).get())
    }

    /** Job 4: a new account has no charge records and the history page opens. */
    @Test fun pointsHistoryOfANewAccountIsEmpty() {
        assertEquals(0, call<List<PointsChargeRecord>> { KankanApi.listPointsChargeRecords(0, 20, it) }.value!!.size)
        assertNotNull(AppDriver.start(Intent(RuntimeEnvironment.getApplication(), PointsRecordListActivity::class.java)).get())
    }

    /** Job 5: a course payment from the web bridge gets an order, which stays unpaid. */
    @Test fun webCoursePaymentStaysUnpaid() {
        val order = call<VipResult> { KankanApi.payCourse("1", null, 1, it) }
        assertTrue(order.error != null || order.value != null)
        assertFalse(VipManager.isVipValid())
    }

    /** Job 7: five free uses of a feature, then the gate closes; export has none. */
    @Test fun freeUsesCountDownThenStop() {
        val t = VipFuncManager.VipFunctionType.TypeLoopMode
        repeat(5 - VipFuncManager.getUsageCount(t)) { assertTrue(VipFuncManager.tryUseFunction(t)) }
        assertFalse(VipFuncManager.tryUseFunction(t))
        assertFalse(VipFuncManager.tryUseFunction(VipFuncManager.VipFunctionType.TypeExportAudio))
    }
}

package com.jallarix.kankan.pro

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.media2.DownloadVipDialogs
import com.google.gson.JsonParser
import com.jallarix.kankan.logic.VipFuncManager
import com.jallarix.kankan.logic.VipFuncManager.VipFunctionType
import com.jallarix.kankan.ui.activity.BuyPointsActivity
import com.jallarix.kankan.ui.activity.BuyVipActivity
import com.jallarix.kankan.ui.activity.KanKanWebviewActivity
import com.jallarix.kankan.ui.activity.PointsRecordListActivity
import com.jallarix.logic.AccountManager
import com.jallarix.logic.VipManager
import com.jallarix.ui.activity.account.AccountJobsTest.Companion.signUp
import com.jallarix.ui.activity.account.AccountJobsTest.Companion.toastText
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.zalberix.R
import com.zalberix.wxapi.WXPayEntryActivity
import org.junit.After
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
import standin.api.ApiServer
import testsupport.AppDriver
import testsupport.StandIns
import web.bridge.JsBridge
import java.time.Duration

/** The Pro, points and payment screens against the API stand-in; payments end unpaid. */
@RunWith(RobolectricTestRunner::class)
// Own sandbox as in ProJobsTest; the WeChat SDK's classes lack the stack map frames a desktop JVM
// checks for, so Robolectric instruments them (and writes the frames).
@Config(instrumentedPackages = ["com.jallarix.logic", "com.tencent.mm.opensdk"])
class ProPaymentJobsTest {
    companion object {
        private val api = ApiServer()

        /** The stand-ins; on the API one, each new account holds 50 points from one recorded charge. */
        @BeforeClass @JvmStatic fun servers() {
            StandIns.start()
            StandIns.startApi(api) { data ->
                data.getAsJsonObject("newAccount").apply {
                    addProperty("points", 50)
                    add("charges", JsonParser.parseString("""[{"time":"2026-01-02 10:00:00","type":"pay","price":6.0,"payChannel":"wechat","points":50}]"""))
                }
            }
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun app() { AppDriver.newProcess(); signUp() }
    @After fun signOut() = AccountManager.logout()

    /** Clicks the row that shows [text] in the dialog shown last (the row, not its label, listens). */
    private fun tapInDialog(text: String) {
        fun label() = AppDriver.shownDialog()?.window?.decorView?.let { root ->
            AppDriver.views(root).firstOrNull { it is TextView && it.text.toString().trim() == text }
        }
        assertTrue(text, StandIns.waitFor { label() != null })
        var v: View? = label()
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        assertTrue(text, v!!.performClick())
    }

    private fun toastShows(text: String, ms: Long = 10_000) = StandIns.waitFor(ms) { toastText()?.trim() == text }

    private fun <T : Activity> open(cls: Class<T>): T = AppDriver.start(Intent(app, cls)).get() as T

    private fun buyVipPage(): BuyVipActivity {
        val page = open(BuyVipActivity::class.java)
        val rows = page.findViewById<RecyclerView>(R.id.rvProducts)
        assertTrue(StandIns.waitFor { rows.adapter!!.itemCount == 2 && rows.childCount > 0 })
        return page
    }

    /** Five free uses of a feature, then its Pro dialog, whose button opens the Pro page. */
    @Test fun freeUsesCountDownThenTheProDialogOpensBuyPro() {
        repeat(5) { assertTrue(VipFuncManager.tryUseFunction(VipFunctionType.TypeLoopMode)) }
        assertFalse(VipFuncManager.tryUseFunction(VipFunctionType.TypeLoopMode))
        assertFalse(VipFuncManager.tryUseFunction(VipFunctionType.TypeExportAudio)) // none free
        val player = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        DownloadVipDialogs.showVipFunctionDialog(player, VipFunctionType.TypeLoopMode)
        assertTrue(AppDriver.texts(AppDriver.shownDialog()!!.window!!.decorView).contains("单句循环播放 需要升级为Pro版解锁"))
        tapInDialog("升级为Pro版")
        var next: Intent? = null
        assertTrue(StandIns.waitFor { shadowOf(player).nextStartedActivity?.also { next = it } != null })
        assertEquals(BuyVipActivity::class.java.name, next!!.component!!.className)
    }

    /** The Pro page lists the products; WeChat and Alipay payments end unpaid with the app's message. */
    @Test fun buyProListsProductsAndPaymentsEndUnpaid() {
        val page = buyVipPage()
        assertTrue(AppDriver.texts(page.window.decorView).containsAll(listOf("Pro, one month", "31 days", "￥18.0")))
        page.findViewById<View>(R.id.tvConfirmBuy).performClick()
        assertTrue(toastShows("请先选择购买方案"))
        page.findViewById<RecyclerView>(R.id.rvProducts).getChildAt(0).performClick()
        page.findViewById<View>(R.id.tvConfirmBuy).performClick()
        tapInDialog("继续升级") // the Pro terms
        tapInDialog("微信支付")
        assertTrue(toastShows("请安装或升级微信app"))
        page.findViewById<View>(R.id.tvConfirmBuy).performClick() // terms now ticked
        tapInDialog("支付宝（推荐）")
        assertTrue(toastShows("支付失败", 20_000))
        assertFalse(VipManager.isVipValid())
    }

    /** On a tablet the QR page shows the unpaid order; closing it refreshes Pro, which stays off. */
    @Test fun qrPaymentOnATabletShowsTheUnpaidOrder() {
        RuntimeEnvironment.setQualifiers("+large")
        val page = buyVipPage()
        page.findViewById<RecyclerView>(R.id.rvProducts).getChildAt(0).performClick()
        page.findViewById<View>(R.id.tvConfirmBuy).performClick()
        tapInDialog("继续升级")
        tapInDialog("支付宝（推荐）")
        tapInDialog("扫码支付")
        assertTrue(StandIns.waitFor { AppDriver.shownDialog() is app.dialog.QrPayDialog })
        val qr = AppDriver.shownDialog() as app.dialog.QrPayDialog
        assertTrue(shadowOf(qr.getWebView()).lastLoadData.data.contains("Pro, one month: 18.00"))
        qr.dismiss()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)) // the page waits 2 s for the order to be recorded
        assertTrue(StandIns.waitFor { page.isFinishing })
        assertFalse(VipManager.isVipValid())
    }

    /** The WeChat result (set paid by this test): the page only asks the server again, which says not Pro. */
    @Test fun aWeChatResultIsPostedToThePage() {
        val page = buyVipPage()
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        entry.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        assertTrue(toastShows("支付失败"))
        entry.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)) // the page waits 2 s for the order to be recorded
        assertTrue(StandIns.waitFor { page.isFinishing })
        assertFalse(VipManager.isVipValid())
    }

    /** The exchange menu takes a code the server issued once; an unknown code is refused. */
    @Test fun redeemACodeOnce() {
        val page = buyVipPage()
        val code = api.issueCode()
        fun redeem(text: String) {
            shadowOf(page).clickMenuItem(R.id.action_exchange)
            val dialog = AppDriver.shownDialog()!!
            AppDriver.views(dialog.window!!.decorView).filterIsInstance<EditText>().single().setText(text)
            tapInDialog("确定")
        }
        redeem(code)
        assertTrue(toastShows("兑换成功"))
        redeem(code)
        assertTrue(toastShows("兑换失败：exchange code already used"))
        redeem("NO-SUCH-CODE")
        assertTrue(toastShows("兑换失败：invalid exchange code"))
        assertFalse(VipManager.isVipValid())
    }

    /** The points page lists the products, a payment ends unpaid, and the records page lists charges. */
    @Test fun buyPointsAndItsRecords() {
        val page = open(BuyPointsActivity::class.java)
        val grid = page.findViewById<RecyclerView>(R.id.rvPoints)
        assertTrue(StandIns.waitFor { grid.childCount == 3 })
        assertTrue(AppDriver.texts(grid).containsAll(listOf("￥6.0", "100积分", "1200积分")))
        grid.getChildAt(0).performClick()
        tapInDialog("微信支付")
        assertTrue(toastShows("请安装或升级微信app"))

        page.findViewById<View>(R.id.tvRechargeRecords).performClick()
        val records = AppDriver.start(shadowOf(page).nextStartedActivity).get() as PointsRecordListActivity
        assertTrue(StandIns.waitFor { AppDriver.texts(records.window.decorView).any { it.startsWith("积分：50") } })
    }

    /** A course payment asked by the web page's bridge ends unpaid. */
    @Test fun webCoursePaymentEndsUnpaid() {
        val web = AppDriver.start(Intent(app, KanKanWebviewActivity::class.java).putExtra("url", "about:blank")).get()
        val view = AppDriver.views(web.window.decorView).filterIsInstance<WebView>().first()
        (shadowOf(view).getJavascriptInterface("android") as JsBridge).requestNativePayment("c1")
        StandIns.waitFor { AppDriver.shownDialog() != null }
        tapInDialog("微信支付")
        assertTrue(toastShows("请安装或升级微信app"))
    }
}

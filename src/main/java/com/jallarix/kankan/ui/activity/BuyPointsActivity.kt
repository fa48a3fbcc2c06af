/*
 * Shows the points products for sale in a three-column grid and runs the purchase flow for the one
 * the user taps. Products load once on first start and are filtered by isOpenBuy unless developer
 * view is on. A tap checks login and purchase limits, then asks for Alipay or WeChat; tablets
 * without a dual screen also get a QR option. App payment creates an order through KankanApi and
 * passes its orderStr to PaymentHelper, while QR payment signs its own OkHttp request and shows
 * the reply in QrPayDialog. Completed payments end in refreshAccountPoints, and EventBus events
 * for WeChat results and account changes redraw the balance.
 */
package com.jallarix.kankan.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.callback.KankanApi
import app.http.callback.showLoginIfNeeded
import app.http.callback.PointsManager
import com.solratra.common.ui.activity.base.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalberix.R
import com.zalberix.databinding.ActivityBuyPointsBinding
import com.jallarix.common.model.HttpResult
import com.jallarix.common.ui.view.VerticalChoiceButtonView
import com.jallarix.jni.JallarixNative
import com.jallarix.kankan.model.AccountInfo
import com.jallarix.kankan.model.EventWeixinPayResult
import com.jallarix.kankan.model.PointsProduct
import com.jallarix.kankan.model.PointsResult
import com.jallarix.logic.AccountManager
import com.jallarix.model.EventAccountChanged
import com.jallarix.model.EventAccountUpdated
import config.ApiConfig
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration as PointsDecoration
import app.dialog.QrPayDialog
import ext.orFalse
import ext.orZero
import app.media2.AppSettings
import app.media2.DeviceBrandHelper
import app.media2.DeviceUtil
import app.media2.PaymentHelper
import app.media2.TextUtils2
import app.dict.newword.HttpClientUtil.getHttpClient
import app.translation.showStyledDialog
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import app.media.UrlSigner
import app.toast.view.ToastFactory as ToastUtils
import app.utils2.AppContextHolder
import app.utils2.AppInfoUtils
import app.utils2.AppLogger
import app.utils2.DpUtils
import app.utils2.MainThreadExecutor
import app.utils2.UrlParams
import java.io.IOException

/**
 * 积分充值页面
 */
class BuyPointsActivity : BaseActivity() {
    /**
     * Assigned in onCreate; every view access below depends on that having run first.
     */
    private lateinit var binding: ActivityBuyPointsBinding

    /**
     * Channel codes sent to the server when ordering and compared with the payChannel it returns
     * to choose the payment SDK.
     */
    val alipayChannel = 1
    val wechatChannel = 2

    /**
     * Stays null until loadProducts succeeds; the adapter reports zero items while it is null, so
     * no bind happens before then.
     */
    private var products: List<PointsProduct>? = null
    private val pointsAdapter = PointsAdapter()


    /**
     * Alipay is always offered first; the WeChat option is left out when
     * DeviceBrandHelper.isOppo() is true, and cancel just closes the dialog.
     */
    private fun showPayMethodDialog(product: PointsProduct) {
        val activity = this
        VerticalChoiceButtonView(this)
            .setTitle("请选择支付平台")
            .addDoubleButton("支付宝（推荐）", R.color.app_yellow, "可获随机金额减免", R.color.text_color_invalid) {
                activity.payWithChannel(product, activity.alipayChannel)
            }
            .apply {
                if(!DeviceBrandHelper.isOppo()) {
                    addButton("微信支付", R.color.app_yellow) {
                        activity.payWithChannel(product, activity.wechatChannel)
                    }
                }
            }
            .addButton("取消", R.color.app_blue) {
            }
            .createDialog()
    }
    
    /**
     * 使用指定支付渠道支付
     */
    private fun payWithChannel(product: PointsProduct, payChannel: Int) {
        // The choice happens inside the display-features callback; a tablet that is not
        // dual-screen gets a choice between QR and in-app payment, and every other device goes
        // straight to an in-app order.
        DeviceUtil.observeDisplayFeatures(this) { isDualScreen ->
            if (DeviceUtil.isTablet() && !isDualScreen) {
                VerticalChoiceButtonView(this)
                    .setTitle("请选择支付方式")
                    .addButton("扫码支付", R.color.app_yellow) {
                        requestQrCodePay(product, payChannel)
                    }
                    .addButton("app支付", R.color.app_yellow) {
                        createOrder(product, payChannel)
                    }
                    .addButton("取消", R.color.app_blue) {
                    }
                    .createDialog()

            } else {
                createOrder(product, payChannel)
            }
        }
    }

    /**
     * The loading dialog stays up until the order query answers; success then picks the payment
     * SDK from the payChannel in the server's result, not from the argument passed in.
     */
    private fun createOrder(product: PointsProduct, payChannel: Int) {
        showLoading("正在查询订单信息")

        KankanApi.payPointsProduct(product.id, payChannel, object :
            HttpResult<PointsResult> {
            override fun onSuccess(result: PointsResult) {
                dismissLoading()
                if (result.payChannel == alipayChannel) {
                    showLoading("支付中")
                    // The Alipay SDK call runs off the main thread, and uiThread returns to the
                    // main thread before views or toasts are touched; a non-null result counts as
                    // paid.
                    doAsync {
                        val resultData = PaymentHelper.payWithAlipay(activity, result.orderStr)
                        uiThread {
                            dismissLoading()
                            if (resultData != null) {
                                refreshAccountPoints()
                            } else {
                                ToastUtils.makeText(activity,"支付失败", 1).show()
                            }
                        }
                    }

                }else if (result.payChannel == wechatChannel) {
                    // For WeChat the loading stays up after a successful launch and is only
                    // dismissed by the EventWeixinPayResult handler; it is dismissed here only if
                    // the launch itself fails.
                    showLoading("支付中")
                    PaymentHelper.payWithWechat(activity, result.orderStr ?: "").also { success ->
                        if (!success) {
                            dismissLoading()
                        }
                    }
                } else {
                    // A channel code other than 1 or 2 is reported as a payment failure.
                    ToastUtils.makeText(activity,"支付失败", 1).show()
                }
            }

            override fun onFail(error: String?, e: Exception?) {
                dismissLoading()
                // Appends the server message after a Chinese comma only when one exists, e.g.
                // error "timeout" gives "查询失败，timeout", and null gives "查询失败".
                val errorMsg = if (!error.isNullOrBlank()) "，$error" else ""
                ToastUtils.makeText(activity,"查询失败$errorMsg", 1).show()
            }
        })
    }

    /**
     * Builds and sends the QR payment request itself instead of going through KankanApi; the
     * callback defined here runs on the main thread because PayOrderCallback posts to it.
     */
    private fun requestQrCodePay(product: PointsProduct, payChannel: Int) {
        showLoading("")

        val params = hashMapOf(
            "payChannel" to payChannel.toString(),
            "productId" to product.id.toString()
        )
        val callback: HttpResult<String> = object :
            HttpResult<String> {
            override fun onSuccess(result: String) {
                dismissLoading()
                showPayWebDialog(result)
            }

            override fun onFail(error: String?, e: Exception?) {
                dismissLoading()
                ToastUtils.makeText(activity,"支付失败", 1).show()
            }
        }

        // With no login token the request is never sent; calling onFail directly dismisses the
        // loading and shows the failure toast.
        val token = AccountManager.getAccount()?.token
        if ((token ?: "").isBlank()) {
            callback.onFail("accountToken is null")
        } else {
            // 拼接参数后签名
            val url = UrlSigner.sign(
                UrlParams.appendParams(ApiConfig.baseUrl + "/points/qrCodePay", params),
                JallarixNative.getApiKey(AppContextHolder.getAppContext())
            )
            // Authorization carries the token as a Bearer value, followed by app version and
            // device info headers.
            val builder = Request.Builder()
            builder.header("Authorization", "Bearer " + (AccountManager.getAccount()?.token ?: ""))
                .header("VersionName", AppInfoUtils.getVersionName())
                .header("User-Client", AppInfoUtils.getDeviceInfo())
            // The LCuid header is only added when the account has a non-blank objectId.
            val uid = AccountManager.getAccount()?.objectId ?: ""
            if (uid.isNotBlank()) {
                builder.header("LCuid", uid)
            }
            val request = builder.get().url(url).build()
            // enqueue runs asynchronously, so PayOrderCallback is called on an OkHttp worker
            // thread.
            getHttpClient().newCall(request).enqueue(PayOrderCallback(url, callback))
        }
    }

    /**
     * Called after every payment path; it fetches the new balance, shows it and stores it through
     * PointsManager.uploadPoints, with a null result treated as 0 points.
     */
    private fun refreshAccountPoints() {
        showLoading("查询支付结果")

        KankanApi.fetchAccountInfo(object : HttpResult<AccountInfo> {
            override fun onSuccess(result: AccountInfo?) {
                dismissLoading()
                updatePointsDisplay(result?.pointsBalance.orZero())

                PointsManager.uploadPoints(result?.pointsBalance.orZero())
            }

            override fun onFail(error: String?, e: Exception?) {
                dismissLoading()
                // If the balance cannot be fetched after a payment, the page closes rather than
                // showing a stale count.
                finish()
            }
        })
    }

    /**
     * Closing the QR dialog always triggers a balance refresh, whether or not the user actually
     * paid.
     */
    private fun showPayWebDialog(content: String) {
        QrPayDialog(this, content).apply {
            setOnDismissListener {
                refreshAccountPoints()
            }
            show()
        }
    }
    
    /**
     * Shows which account the purchase goes to (phone number when present, otherwise email) and
     * hides the tip when logged out; it ends by redrawing the points from PointsManager's locally
     * held value.
     */
    private fun updateAccountTips() {
        val account = AccountManager.getAccount()
        if (account != null) {
            binding.tvAccountTips.visibility = View.VISIBLE

            val accountName = if(!account.mobilePhoneNumber.isNullOrBlank()) {
                account.mobilePhoneNumber ?: ""
            }else {
                account.email
            }
            val accountTips = TextUtils2.formatWithColor(R.string.buy_point_account_tips, accountName.toString(), getColor(
                R.color.app_blue
            ))
            binding.tvAccountTips.text = accountTips

        } else {
            binding.tvAccountTips.visibility = View.GONE
        }
        updatePointsDisplay(PointsManager.getPoints())
    }

    /**
     * The totalPoint argument is only shown while someone is logged in; otherwise the text asks
     * the user to log in.
     */
    fun updatePointsDisplay(totalPoint: Int) {
        val account = AccountManager.getAccount()
        if (account != null) {
            // 更新剩余积分
            val pointsText = TextUtils2.formatWithColor(R.string.remaind_points, totalPoint.toString(), getColor(R.color.orange1))
            binding.tvCurPoints.text = pointsText
        } else {
            // 未登录
            binding.tvCurPoints.text = "请先登录"
        }
    }

    /**
     * Sets up the grid and record links, then fills in the account tip and cached points before
     * any network data arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityBuyPointsBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()

        setTitle("积分充值")

        // Three products per row, separated by transparent 5dp and 8dp gaps from the item
        // decoration.
        binding.rvPoints.layoutManager = GridLayoutManager(this, 3)
        binding.rvPoints.addItemDecoration(PointsDecoration(
            ContextCompat.getColor(this,R.color.transparent),
            DpUtils.dpToPx(this,5f),
            DpUtils.dpToPx(this,8f)
        ))
        binding.rvPoints.adapter = pointsAdapter

        binding.tvRechargeRecords.setOnClickListener {
            PointsRecordListActivity.launch(PointsRecordListActivity.typeCharge)
        }
        binding.tvConsumeRecords.setOnClickListener {
            PointsRecordListActivity.launch(PointsRecordListActivity.typeConsume)
        }

        updateAccountTips()
    }

    /**
     * Runs once, when the page is first shown; the shared no-op callback ignores both the result
     * and any failure.
     */
    override fun onFirstResume() {
        super.onFirstResume()

        // 页面首次显示时拉取账号信息
        KankanApi.fetchAccountInfo(EmptyAccountInfoCallback)
    }

    /**
     * Products are loaded only on the first start, so returning to the page does not reload them.
     */
    override fun onFirstStart() {
        super.onFirstStart()
        loadProducts()
    }

    /**
     * A null or empty list, or a failed request, closes the page after a toast; a non-empty list
     * is filtered before the adapter is refreshed.
     */
    private fun loadProducts() {
        showLoading("")

        KankanApi.getPointsProducts(object : HttpResult<List<PointsProduct>> {
            override fun onSuccess(result: List<PointsProduct>?) {
                dismissLoading()
                if (!result.isNullOrEmpty()) {
                    val isDeveloper = AppSettings.isDeveloperViewEnabled
                    val realProducts = mutableListOf<PointsProduct>()
                    for( product in result) {
                        // Without developer view, products whose isOpenBuy is false or null are
                        // dropped; with developer view on, every product is kept.
                        if(!isDeveloper && !product.isOpenBuy.orFalse()) {
                            continue
                        }
                        realProducts.add(product)
                    }
                    this@BuyPointsActivity.products = realProducts
                    this@BuyPointsActivity.pointsAdapter.notifyDataSetChanged()
                } else {
                    ToastUtils.makeText(activity, "数据查询失败", 1).show()
                    finish()
                }
            }

            override fun onFail(error: String?, e: Exception?) {
                dismissLoading()
                val errorMsg = if (!error.isNullOrBlank()) "，$error" else ""
                ToastUtils.makeText(activity, "数据查询失败$errorMsg", 1).show()
                finish()
            }
        })
    }

    /**
     * Reads the activity's products list directly; loadProducts replaces that list and calls
     * notifyDataSetChanged.
     */
    private inner class PointsAdapter: RecyclerView.Adapter<PointsViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointsViewHolder {
            return PointsViewHolder(
                LayoutInflater.from(this@BuyPointsActivity)
                    .inflate(R.layout.itemview_points_product, parent, false)
            )
        }

        override fun onBindViewHolder(holder: PointsViewHolder, position: Int) {
            // The non-null assertion relies on getItemCount returning 0 while products is null.
            holder.bindProduct(products!![position])
        }

        override fun getItemCount(): Int {
            return products?.size.orZero()
        }

    }

    /**
     * Remembers the product it was last bound to so a click can start the purchase for that
     * product.
     */
    private inner class PointsViewHolder : RecyclerView.ViewHolder {
        private var product: PointsProduct? = null
        private val priceView: TextView
        private val pointsView: TextView

        constructor(itemView: View) : super(itemView) {
            priceView = itemView.findViewById(R.id.tvPrice) as TextView
            pointsView = itemView.findViewById(R.id.tvPoints) as TextView

            // The listener is set once, when the holder is created; the product it buys is
            // whichever was last bound.
            itemView.setOnClickListener {onItemClick (itemView) }
        }

        /**
         * A click before any bind (product null) does nothing; a logged-out user is offered the
         * login screen instead of a purchase.
         */
        private fun onItemClick(view: View) {
            val product = this@PointsViewHolder.product
            if (product != null) {
                if (AccountManager.getAccount() == null) {
                    MaterialAlertDialogBuilder(view.context)
                        .setTitle("登录")
                        .setMessage("购买积分需要先登录，是否去登录？")
                        .setPositiveButton("确定") { dialog, _ ->
                            showLoginIfNeeded()
                            dialog.dismiss()
                        }
                        .setNegativeButton("取消") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .showStyledDialog()
                } else {

                    // Refuses a product priced under 100 (the same unit that bindProduct divides
                    // by 100) once the local balance is at least 500, e.g. price 99 with 600
                    // points is refused.
                    if (product.price < 100 && PointsManager.getPoints() >= 500) {
                        ToastUtils.makeText(
                            this@BuyPointsActivity,
                            "测试产品，不能再购买了！",
                            1
                        ).show()
                    } else if (!AppSettings.isDeveloperViewEnabled
                        && product.isOpenBuy.orFalse().not()
                    ) {
                        ToastUtils.makeText(
                            this@BuyPointsActivity,
                            "测试产品，不能购买！",
                            1
                        ).show()
                    } else {
                        // Only reached when logged in and both purchase limits pass.
                        showPayMethodDialog(product)
                    }
                }
            }
        }

        /**
         * Price is stored in hundredths and shown divided by 100, e.g. 600 becomes "￥6.0"; points
         * are shown with the 积分 suffix.
         */
        fun bindProduct(data: PointsProduct) {
            product = data
            priceView.text = "￥" + (data.price / 100f).toString()
            pointsView.text = "" + data.points.toString() + "积分"
        }

    }

    /**
     * Shared callback that ignores both outcomes, used by onFirstResume so the fetch needs no
     * per-call object.
     */
    private companion object EmptyAccountInfoCallback : HttpResult<AccountInfo> {
        override fun onSuccess(result: AccountInfo?) {
        }

        override fun onFail(error: String?, e: Exception?) {
        }
    }

    /**
     * Ends the WeChat flow started in createOrder: it always clears the loading left open there,
     * then refreshes points or reports failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventWeixinPayResult) {
        dismissLoading()

        if (event.isSuccess) {
            refreshAccountPoints()
        } else {
            ToastUtils.makeText(activity,"支付失败", 1).show()
        }
    }

    /**
     * A login or account switch redraws the account tip and the cached points.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(@Suppress("UNUSED_PARAMETER") event: EventAccountChanged) {
        updateAccountTips()
    }

    /**
     * Only the points text is redrawn, using PointsManager's cached value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(@Suppress("UNUSED_PARAMETER") event: EventAccountUpdated) {
        updatePointsDisplay(PointsManager.getPoints())
    }

    /**
     * OkHttp callback for the QR request; it runs on a worker thread and posts every outcome to
     * the main thread so the HttpResult can touch views.
     */
    private class PayOrderCallback(
        private val url: String,
        private val callback: HttpResult<String>
    ) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            e.printStackTrace()
            MainThreadExecutor.post(FailureRunnable(callback, e))
            AppLogger.debug("jallarix api getCommon  $url  onFailure")
        }

        /**
         * A successful status with an unreadable body is routed to onFailure, so it reports as a
         * network error; a failing status reports the HTTP status message.
         */
        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                // A body read that throws IOException is handed to onFailure, and the return stops
                // the success path from running as well.
                val responseText = try { response.body!!.string() } catch (e: IOException) { onFailure(call, e); return }
                AppLogger.debug("jallarix api getCommon  $url  onResponse  $responseText")
                MainThreadExecutor.post(SuccessRunnable(callback, responseText))
            } else {
                // The response is closed after the runnable is posted, and the runnable later
                // reads only its status message.
                MainThreadExecutor.post(HttpErrorRunnable(callback, response))
                response.close()
            }
        }

        /**
         * Reports a network failure with no message, only the exception.
         */
        private class FailureRunnable(
            private val callback: HttpResult<String>,
            private val e: IOException
        ) :
            Runnable {
            override fun run() {
                callback.onFail(null, e)
            }
        }

        /**
         * Delivers the raw response text as the result, which requestQrCodePay passes to
         * QrPayDialog.
         */
        private class SuccessRunnable(
            private val callback: HttpResult<String>,
            private val text: String
        ) :
            Runnable {
            override fun run() {
                callback.onSuccess(text)
            }
        }

        /**
         * Passes the HTTP status message as the error text and no exception.
         */
        private class HttpErrorRunnable(
            private val callback: HttpResult<String>,
            private val response: Response
        ) :
            Runnable {
            override fun run() {
                callback.onFail(response.message, null)
            }
        }
    }

}

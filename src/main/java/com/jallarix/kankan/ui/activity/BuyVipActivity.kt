/*
 * Shows the screen for buying a Pro upgrade: it lists the products the server returns, lets the
 * user pick one, and runs payment through Alipay, WeChat or a QR code. Once a payment finishes,
 * the screen asks the server for the user's VIP state again and closes if a record comes back.
 * onFirstResume refreshes VIP info first and loads products only after that, so the two loading
 * steps never overlap. The field selectedProduct holds the current pick. The confirm button, the
 * product cards and the adapter all share it. The sale-code state from ConfigStore decides whether
 * each product shows its promotion price or its regular price.
 */
package com.jallarix.kankan.ui.activity

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.text.util.Linkify
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.api.AccountApi
import app.account.ConfigStore
import app.http.callback.getDimenPixelSize
import app.http.callback.showLoginIfNeeded
import app.config.AppEnvironment
import app.dialog.QrPayDialog
import util.NumberUtils
import app.dict.newword.HttpClientUtil.getHttpClient
import app.translation.showStyledDialog
import app.media.DialogFactory
import app.media.UrlSigner
import app.media2.AppSettings
import app.media2.DeviceBrandHelper
import app.media2.DeviceUtil
import app.media2.DownloadVipDialogs
import app.media2.PaymentHelper
import app.toast.view.ToastFactory as ToastUtils
import app.utils2.AppContextHolder
import app.utils2.AppInfoUtils
import app.utils2.AppLogger
import app.utils2.DateFormats
import app.utils2.MainThreadExecutor
import app.utils2.MathUtils
import app.utils2.UrlParams
import com.solratra.common.ui.activity.base.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zalberix.R
import com.zalberix.databinding.ActivityBuyVipBinding
import com.jallarix.common.model.AppType
import com.jallarix.common.model.HttpResult
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.common.ui.view.VerticalChoiceButtonView
import com.jallarix.jni.VipNative
import com.jallarix.jni.JallarixNative
import com.jallarix.kankan.model.EventWeixinPayResult
import com.jallarix.kankan.util.layoutmanager.CenterLinearLayoutManager
import com.jallarix.logic.AccountManager
import com.jallarix.logic.VipManager
import com.jallarix.model.EventSaleCodeChanged
import com.jallarix.model.SaleCodeInfo
import com.jallarix.kankan.model.VipProduct
import com.jallarix.kankan.model.VipResult
import com.jallarix.model.VipUser
import config.ApiConfig
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.ArrayList

class BuyVipActivity : BaseActivity() {

    /**
     * Channel codes passed to createVipOrder and payWithQrCode. createOrder compares the
     * payChannel the server returns against these codes to pick the payment SDK to launch.
     */
    val alipayChannel = 1//支付宝
    val wechatChannel = 2//微信支付
    /**
     * Stays null until a product card is tapped, and the confirm button refuses to continue while
     * it is null. Cards match against it by id, not by reference.
     */
    var selectedProduct: VipProduct? = null
    /**
     * Lazy, so the first use creates the adapter. onCreate attaches it, and the view holders reach
     * it through this field to rebind every card after a selection.
     */
    private val productAdapter by lazy { ProductAdapter() }

    private lateinit var binding: ActivityBuyVipBinding

    /**
     * Handles the WeChat payment result. It dismisses the loading indicator that createOrder left
     * showing for the WeChat branch. On success it starts the delayed status refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: EventWeixinPayResult) {
        dismissLoading()
        if (e.isSuccess){
            refreshProStatus()
        } else{
            ToastUtils.error(activity,"支付失败",Toast.LENGTH_LONG).show()
        }
    }
    /**
     * Prices on the cards and the sale-code banner both depend on ConfigStore.getSaleCode(), so
     * both are redrawn when the bound code changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(e: EventSaleCodeChanged){
        updateSaleCodeText()
        productAdapter.notifyDataSetChanged()
    }
    /**
     * Shows a loading indicator and waits 2000 ms before refreshVipStatus, which dismisses it.
     * This delay gives the server time to record the order before the status is read.
     */
    private fun refreshProStatus(){
        showLoading("更新pro状态")
        MainThreadExecutor.postDelayed({
            refreshVipStatus()
        },2000)
    }

    /**
     * Pressing the button closes the screen. scheduleVipRefresh is started whether or not the user
     * reacts, so background refreshes continue while the dialog is open.
     */
    private fun showRefreshFailDialog(){
        MaterialAlertDialogBuilder(this)
                .setTitle("刷新失败")
                .setMessage("Pro状态刷新失败，可能是订单状态同步有延迟，您可以稍后重新进入购买页面刷新pro状态。如果一直不刷新，可以联系我们解决。")
                .setPositiveButton("知道了") { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }.showStyledDialog()
        scheduleVipRefresh()
    }
    /**
     * Makes at most two more refresh attempts: one 5 s after the dialog, and one 5 s after that
     * only if the first returns null or fails. The results of the second attempt are ignored.
     */
    private fun scheduleVipRefresh(){
        fun retryRefresh(){
            VipManager.INSTANCE.refreshVipInfo(AppEnvironment.appType,object : HttpResult<VipUser>{
                override fun onSuccess(result: VipUser?) {
                }

                override fun onFail(error: String?, e: Exception?) {
                }
            })
        }

        // 5秒后再刷新一次，仍未成功时再补刷一次
        MainThreadExecutor.postDelayed({
            // First background attempt. A null user or a failure schedules the single retry
            // defined above.
            VipManager.INSTANCE.refreshVipInfo(AppEnvironment.appType,object : HttpResult<VipUser>{
                override fun onSuccess(result: VipUser?) {
                    if (result == null){
                        MainThreadExecutor.postDelayed({retryRefresh()},5000)
                    }
                }

                override fun onFail(error: String?, e: Exception?) {
                    MainThreadExecutor.postDelayed({retryRefresh()},5000)
                }
            })
        },5000)
    }
    /**
     * Reads the current VIP record from the server. A non-null result is treated as a successful
     * upgrade and closes the screen. A null result or a failure opens the refresh-failure dialog.
     */
    private fun refreshVipStatus() {
        VipManager.INSTANCE.refreshVipInfo(AppEnvironment.appType,object :HttpResult<VipUser> {
            override fun onSuccess(result: VipUser?) {
                dismissLoading()
                if (result != null){
                    finish()
                }else{
                    showRefreshFailDialog()
                }
            }
            override fun onFail(error: String?, e: Exception?) {
                dismissLoading()
                showRefreshFailDialog()
            }
        })
    }

    /**
     * An empty or null list, or a request failure, shows an error and closes the screen. Otherwise
     * only purchasable products are kept, unless AppSettings.isTest() is set, in which case every
     * product is shown.
     */
    private fun loadProducts() {
        showLoading("")
        AccountApi.getVipProducts(AppEnvironment.appType, object : HttpResult<List<VipProduct>> {
            override fun onSuccess(result: List<VipProduct>?) {
                dismissLoading()
                if (result == null || result.isEmpty()) {
                    ToastUtils.error(activity,"数据查询失败", Toast.LENGTH_LONG).show()
                    finish()
                } else {
                    // If no product passes the filter, the adapter gets an empty list and the
                    // screen stays open with no cards.
                    val isTest = AppSettings.isTest()
                    val retainProducts = ArrayList<VipProduct>()
                    for (item in result){
                        if (isTest || NumberUtils.isTrue(item.isOpenBuy)){
                            retainProducts.add(item)
                        }
                    }
                    setProducts(retainProducts)
                }
            }

            override fun onFail(error: String?, e: Exception?) {
                dismissLoading()
                // The server message is appended after a full-width comma only when it is
                // non-blank. Otherwise just the base text is shown.
                ToastUtils.error(activity,"数据查询失败${if (error != null&&!error.isBlank())"，$error" else ""}",
                    Toast.LENGTH_LONG).show()
                finish()//失败则退出界面
            }
        })
    }

    private fun scrollToPosition(position: Int) {
        binding.rvProducts.smoothScrollToPosition(position)
    }

    /**
     * The content is the body string returned by the QR-code request. Closing the dialog in any
     * way runs the delayed status refresh, because the app cannot tell whether the scan was paid.
     */
    private fun showMessageDialog(content: String) {
        val dialog = QrPayDialog(this, content)
        dialog.setOnDismissListener {
            onResultDialogDismissed()
        }
        dialog.show()
    }

    private fun onResultDialogDismissed() {
        refreshProStatus()
    }

    /**
     * Built once when the activity is constructed. The first two entries depend on
     * AppEnvironment.isOpen_book_mode and on AppType.appType being 1 or 2. The remaining entries
     * are always present, in this order.
     */
    private val benefitList = ArrayList<String>(16).apply {
        if (AppEnvironment.isOpen_book_mode){
            add("✅ 句子讲解;")
        }
        if (listOf(1, 2).contains(AppType.appType)) {
            add("✅ 流畅观看全部TED演讲;")
        }
        add("✅ 录音跟读;")
        add("✅ 无级变速播放;")
        add("✅ 中英字幕切换显示;")
        add("✅ 台词笔记、句子收藏;")
        add("✅ 字幕内词典查词;")
        add("✅ 单句循环播放;")
        add("✅ 视频离线下载;")
        add("✅ 导出字幕和音频;")
        add("✅ 直接输入视频链接进行播放;")
    }

    /**
     * DeviceUtil decides the flow. On a tablet that is not in the expanding state, the user
     * chooses between QR-code payment and in-app payment, and "cancel" does nothing. On any other
     * device the app order is created directly.
     */
    fun choosePayChannel(product: VipProduct,payChannel:Int){
        DeviceUtil.observeDisplayFeatures(this) { isExpanding ->
            if (DeviceUtil.isTablet()&&!isExpanding){
                VerticalChoiceButtonView(this)
                    .setTitle("请选择支付方式")
                    .addButton("扫码支付",R.color.app_yellow){
                        payWithQrCode(product,payChannel)//扫码支付
                    }
                    .addButton("app支付",R.color.app_yellow){
                        createOrder(product,payChannel)
                    }
                    .addButton("取消",R.color.app_blue){
                        //取消支付
                    }.createDialog()
            }else {
                createOrder(product,payChannel)//用app支付
            }
        }
    }

    /**
     * Only the second string is clickable. With the defaults, "我已同意" is 4 characters and the title
     * is 10, so the span covers indices 4 to 14. The concatenated text is returned without the
     * span wrapping the first part.
     */
    private fun buildProtocolSpan(first: String = "我已同意", second: String = "《Pro版服务协议》"): SpannableString {
        val spannableString = SpannableString(first+second)
        // Opens the agreement in WebviewActivity. updateDrawState colours the span and underlines
        // it no matter what style the TextView uses.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(tView: View) {
                val url = "http://www.app.example/privacy/pro_privacy.html"
                if (!url.isBlank()) {
                    WebviewActivity.start(
                        tView.context,
                        url,
                        null,
                        0,
                        false
                    )
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = getColor(R.color.app_light_blue)
                ds.isUnderlineText = true
            }
        }, first.length, first.length+second.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }
    /**
     * 选择支付平台对话框
     */
    private fun showPaymentChoice(product: VipProduct) {
        // Alipay is always offered, with a second line of hint text. Cancel only closes the
        // dialog.
        VerticalChoiceButtonView(this)
            .setTitle("请选择支付平台")
            .addDoubleButton("支付宝（推荐）",R.color.app_yellow, "可获随机金额减免",R.color.text_color_invalid){
                choosePayChannel(product,alipayChannel)
            }
            .apply {
                // WeChat Pay is left out on devices DeviceBrandHelper reports as Oppo, and when
                // resolveAppType() returns 3.
                if (!DeviceBrandHelper.isOppo()&&DeviceBrandHelper.resolveAppType()!= 3) {
                    addButton("微信支付", R.color.app_yellow) {
                        choosePayChannel(product, wechatChannel)
                    }
                }
            }
            .addButton("取消",R.color.app_blue){
            }.createDialog()
    }

    /**
     * Sends a GET request straight through OkHttp instead of AccountApi. The response body, as a
     * raw string, goes to QrPayDialog. Every outcome is delivered to httpResult on the main
     * thread.
     */
    private fun payWithQrCode(product: VipProduct,payChannel: Int) {
        showLoading("")
        val data = hashMapOf(
            "payChannel" to payChannel.toString(),
            "productId" to product.id.toString()
        )
        val httpResult = object :HttpResult<String>{
            override fun onSuccess(result: String) {
                dismissLoading()
                showMessageDialog(result)
            }

            override fun onFail(error: String?, e: Exception?) {
                dismissLoading()
                ToastUtils.error(activity,"支付失败",Toast.LENGTH_LONG).show()
            }
        }
        // A missing account or a blank token fails immediately, without a network call. The same
        // token is read again below for the header.
        val accountToken = AccountManager.INSTANCE.account?.token ?: ""
        if (accountToken.isBlank()){
            httpResult.onFail("accountToken is null")
        }else{
            // Query parameters are appended first, then the whole URL is signed with the native
            // API key. Any parameter added after signing would not be covered by the signature.
            val originUrl = UrlParams.appendParams(ApiConfig.baseUrl + "/vip/qrCodePay", data)
            val apiKey = JallarixNative.getApiKey(AppContextHolder.getAppContext())
            val url = UrlSigner.sign(originUrl, apiKey)
            val builder = Request.Builder()
            builder.header("Authorization", "Bearer ${AccountManager.INSTANCE.account?.token ?: ""}")
            builder.header("VersionName", AppInfoUtils.getVersionName())
                .header("User-Client", AppInfoUtils.getDeviceInfo())
            val objectId = AccountManager.INSTANCE.account?.objectId ?: ""
            if (!objectId.isBlank()){
                builder.header("LCuid", objectId)
            }
            val request = builder.get().url(url).build()

            // OkHttp runs these callbacks on a background thread. That is why each result is
            // posted to MainThreadExecutor before it touches the UI.
            getHttpClient().newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    e.printStackTrace()
                    MainThreadExecutor.post {
                        httpResult.onFail(null,e)
                    }
                    AppLogger.debug("jallarix api getCommon  ${url}  onFailure")
                }

                override fun onResponse(call: Call, response: Response) {
                    if (response.isSuccessful){
                        // If reading the body fails, the code reuses onFailure and returns early,
                        // so the success path never runs with a partial result.
                        val result = try { response.body!!.string() } catch (e: IOException) { onFailure(call, e); return }
                        AppLogger.debug("jallarix api getCommon  ${url}  onResponse  $result")
                        MainThreadExecutor.post {
                            httpResult.onSuccess(result)
                        }
                    }else{
                        // Closes the unused body of a failed response to release the connection,
                        // then reports the HTTP status message.
                        response.close()
                        MainThreadExecutor.post {
                            httpResult.onFail(response.message,null)
                        }
                    }
                }
            })
        }
    }

    /**
     * The server creates the order and echoes back a payChannel. That returned value, not the
     * argument, decides which SDK runs. Any other channel code shows a payment-failure toast.
     */
    private fun createOrder(product: VipProduct,payChannel: Int) {
        showLoading("正在生成订单信息")
        AccountApi.createVipOrder(product.id,payChannel,object : HttpResult<VipResult> {
            override fun onSuccess(result: VipResult) {
                dismissLoading()
                if (result.payChannel == alipayChannel) {
                    showLoading("支付中")
                    doAsync {
                        // The Alipay call blocks, so it runs in doAsync and the result is handled
                        // in uiThread. A null payResult counts as failure. Any non-null result
                        // starts the status refresh.
                        val payResult = PaymentHelper.payWithAlipay(activity, result.orderStr)
                        uiThread {
                            dismissLoading()
                            if (payResult != null) {
                                refreshProStatus()
                            } else {
                                ToastUtils.error(activity,"支付失败", Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                } else if (result.payChannel == wechatChannel){
                    // The loading indicator stays up after a successful launch. It is dismissed
                    // only by onEvent(EventWeixinPayResult), or right here when the WeChat launch
                    // returns false.
                    showLoading("支付中")
                    if (!PaymentHelper.payWithWechat(activity, result.orderStr ?: "")) {
                        dismissLoading()
                    }
                } else{
                    ToastUtils.error(activity,"支付失败", Toast.LENGTH_LONG).show()
                }
            }

            override fun onFail(error: String?, e: Exception?) {
                dismissLoading()
                ToastUtils.error(activity,"生成订单失败${if (error != null&&!error.isBlank())"，$error" else ""}",
                    Toast.LENGTH_LONG).show()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBuyVipBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        title = "升级为Pro版"

        // A horizontal list of product cards. The adapter is empty until loadProducts delivers
        // data after the VIP refresh in onFirstResume.
        binding.rvProducts.layoutManager = CenterLinearLayoutManager(this,RecyclerView.HORIZONTAL,false)
        binding.rvProducts.adapter = productAdapter

        // Checks run in order. First, a product must be selected. Second, the user must be logged
        // in, or is offered the login flow. Third, a product priced under 1 is refused when the
        // VIP expiry is already at least 90 days away. Fourth, a product not open for sale is
        // refused outside test mode. Last, the agreement checkbox is checked, and then the payment
        // platform dialog opens.
        binding.tvConfirmBuy.setOnClickListener {
            val choosedProduct = selectedProduct
            if (choosedProduct == null) {
                ToastUtils.error(this,"请先选择购买方案", Toast.LENGTH_LONG).show()
            }else {
                val saleCode = ConfigStore.getSaleCode()
                // Same price rule as the cards. The promotion price is used only when a sale code
                // is bound and it is positive, and the result is divided by 100. Example: price
                // 9900 with no sale code gives 99.0.
                val priceF = choosedProduct.run {
                    if (saleCode != null && promotionPrice > 0)
                        promotionPrice * 1f
                    else
                        price * 1f
                } / 100
                // In the expiry check, 3*30*24*3600 is evaluated as Int (7,776,000) before the
                // multiplication by 1000L. This gives 7,776,000,000 ms, or 90 days, without Int
                // overflow.
                if (AccountManager.INSTANCE.account == null) {
                    //提示先登录
                    MaterialAlertDialogBuilder(binding.tvConfirmBuy.context)
                        .setTitle("登录")
                        .setMessage("升级为Pro版需要先登录，是否去登录？")
                        .setPositiveButton("确定") { dialog, _ ->
                            showLoginIfNeeded()
                            dialog.dismiss()
                        }
                        .setNegativeButton("取消") { dialog, _ ->
                            dialog.dismiss()
                        }.showStyledDialog()
                }else if (priceF < 1 &&
                    VipNative.getVipExpireDate(AppContextHolder.getAppContext(), AppEnvironment.appType)
                    >= System.currentTimeMillis() + 3*30*24*3600*1000L){
                    ToastUtils.error(this,"测试产品，不能再购买了！", Toast.LENGTH_LONG).show()
                }else if (!AppSettings.isTest()&&!NumberUtils.isTrue(choosedProduct.isOpenBuy)){
                    ToastUtils.error(this,"测试产品，不能购买！", Toast.LENGTH_LONG).show()
                }
                else{
                    // An unchecked agreement box opens a confirmation dialog with a tappable
                    // agreement link. "Continue" checks the box for the user and goes straight to
                    // the payment platform choice.
                    if (!binding.cbProtocol.isChecked){
                        //提示确认
                        val protocolSpan = TextView(binding.tvConfirmBuy.context).let {
                            val paddingVer = getDimenPixelSize(R.dimen.margin_small)
                            val paddingHor = getDimenPixelSize(R.dimen.margin_medium_large)
                            it.setPadding(paddingHor,paddingVer,paddingHor,paddingVer)
                            it.setTextColor(getColor(R.color.text_color_invalid))
                            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenPixelSize(R.dimen.textsize_button).toFloat());
                            it.setAutoLinkMask(Linkify.ALL); // 启用自动链接
                            it.movementMethod = LinkMovementMethod.getInstance(); // 启用点击效果
                            it.setText(buildProtocolSpan("我已阅读并同意", "《Pro版服务协议》"))
                            it
                        }
                        MaterialAlertDialogBuilder(binding.tvConfirmBuy.context)
                            .setTitle("确认升级")
                            .setView(protocolSpan)
                            .setPositiveButton("继续升级") { dialog, _ ->
                                binding.cbProtocol.isChecked = true
                                showPaymentChoice(choosedProduct)
                                dialog.dismiss()
                            }
                            .setNegativeButton("取消") { dialog, _ ->
                                dialog.dismiss()
                            }.showStyledDialog()
                    }else{
                        showPaymentChoice(choosedProduct)
                    }
                }
            }
        }

        // LinkMovementMethod is what makes the ClickableSpan from buildProtocolSpan respond to
        // taps inside the checkbox label.
        binding.cbProtocol.setAutoLinkMask(Linkify.ALL); // 启用自动链接
        binding.cbProtocol.movementMethod = LinkMovementMethod.getInstance(); // 启用点击效果
        binding.cbProtocol.text = buildProtocolSpan()

        updateSaleCodeText()
        // Passes null as the callback. The banner set just above is updated later only if an
        // EventSaleCodeChanged event arrives.
        AccountApi.fetchSaleCode(null)
        //加载权益
        binding.tvProList.text = "Pro版权益:\n${benefitList.joinToString("\n")}"
    }

    /**
     * The menu adds the exchange-code action that onOptionsItemSelected handles.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.let { menuInflater.inflate(R.menu.menu_exchange, menu) }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Refreshes VIP info before anything else. Products are loaded on both success and failure, so
     * the product list is shown even when the VIP refresh fails.
     */
    override fun onFirstResume() {
        super.onFirstResume()
        showLoading("")
        VipManager.INSTANCE.refreshVipInfo(AppEnvironment.appType, object : HttpResult<VipUser> {
            override fun onSuccess(result: VipUser?) {
                dismissLoading()
                //展示会员信息
                if (AccountManager.INSTANCE.account == null){
                    binding.tvExpiredTime.visibility = View.GONE
                }else {
                    val vipExpireDate = VipNative.getVipExpireDate(
                        this@BuyVipActivity,
                        AppEnvironment.appType
                    )
                    updateVipExpireText(vipExpireDate)
                }
                // Called on every success, including when the user is not logged in and the expiry
                // line is hidden.
                loadProducts()
            }

            override fun onFail(error: String?, e: Exception?) {
                dismissLoading()
                loadProducts()
            }
        })
    }

    /**
     * The exchange action needs a logged-in user. The dialog's callback passes the new expiry
     * timestamp on to updateVipExpireText.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_exchange -> {
                if (AccountManager.INSTANCE.account == null) {
                    showLoginIfNeeded()
                }else {
                    DownloadVipDialogs.showExchangeCodeDialog(activity) {
                        updateVipExpireText(it)
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Holds its own copy of the product list. setDatas replaces the list in full and redraws every
     * card.
     */
    inner class ProductAdapter : RecyclerView.Adapter<ProductViewHolder>() {

        private val products = ArrayList<VipProduct>(16)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
            val itemView = LayoutInflater.from(activity).inflate(R.layout.view_vip_product, parent, false)
            return ProductViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
            holder.bind(products[position],position)
        }

        override fun getItemCount(): Int {
            return products.size
        }

        /**
         * A null argument clears the list instead of keeping the old items.
         */
        fun setDatas(products: List<VipProduct>?) {
            this@ProductAdapter.products.clear()
            this@ProductAdapter.products.addAll(products ?: emptyList())
            notifyDataSetChanged()
        }

    }

    /**
     * The view ids are looked up once per holder. bind is called again for every product it shows
     * as the list scrolls.
     */
    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName1: TextView = itemView.findViewById(R.id.tvName1)
        val tvName2: TextView = itemView.findViewById(R.id.tvName2)
        val tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
        val tvPerMonth: TextView = itemView.findViewById(R.id.tvPerMonth)
        val tvPromotion: TextView = itemView.findViewById(R.id.tvPromotion)
        val vSelected: View = itemView.findViewById(R.id.vSelected)

        /**
         * Recomputes the displayed price on each bind from the current sale-code state. This is
         * why a sale-code change only needs notifyDataSetChanged.
         */
        fun bind(item: VipProduct, position: Int) {
            val saleCode = ConfigStore.getSaleCode()
            val priceF = item.run {
                if (saleCode != null && promotionPrice > 0)
                    promotionPrice * 1f
                else
                    price * 1f
            } / 100
            tvName1.text = item.name
            tvName2.text = item.productDesc
            tvPrice.text = "￥$priceF"
            // Products with periodNum under 30 show no monthly price.
            if (item.periodNum < 30) {
                tvPerMonth.text = ""
            } else {
                // The monthly price divides by periodNum/30, rounded to 2 decimals. Example: price
                // 29.9 with periodNum 90 gives 29.9 / 3 ≈ 9.97.
                val perMonth = MathUtils.round(priceF / (item.periodNum / 30), 2)
                tvPerMonth.text = "= ￥$perMonth / 1个月"
            }
            // The discount line shows only when a sale code is bound, the promotion price is
            // positive and it is lower than the regular price.
            if (saleCode != null&& item.promotionPrice > 0 && item.price > item.promotionPrice) {
                tvPromotion.visibility = View.VISIBLE
                val sb = SpannableStringBuilder()
                val sp = StyleSpan(Typeface.BOLD)
                // The bold span covers only the "saved" part, from 0 to the builder's length after
                // that append. Its end is exclusive, so the original-price text appended next
                // stays plain. Example: 9900 and 6900 give "已减￥30.0/" in bold, followed by
                // "原价￥99.0".
                sb.append("已减￥${item.price/100f - item.promotionPrice/100f}/").setSpan(sp,0,sb.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                sb.append("原价￥${item.price/100f}")
                tvPromotion.text = SpannedString(sb)
            } else {
                tvPromotion.visibility = View.GONE
                tvPromotion.text = ""
            }
            // Selection is matched by id, so the highlight survives a list reload that creates new
            // VipProduct objects.
            vSelected.visibility =
                if (item.id == selectedProduct?.id) View.VISIBLE else View.GONE
            // position is captured at bind time. The click stores the item, rebinds every card to
            // move the highlight, and scrolls to that index.
            itemView.setOnClickListener {
                selectedProduct = item
                productAdapter.notifyDataSetChanged()
                scrollToPosition(position)
            }
        }
    }

    fun setProducts(products: List<VipProduct>?) {
        productAdapter.setDatas(products)
    }

    /**
     * There are three display states. An active VIP shows "permanent" or an end date in green. A
     * non-VIP with a positive timestamp shows the date it ran out in yellow. Any other case hides
     * the line.
     */
    fun updateVipExpireText(vipExpireDate: Long) {
        val isVip = VipNative.isVip(this,AppEnvironment.appType)
        if (isVip){
            binding.tvExpiredTime.visibility = View.VISIBLE
            // Whether the expiry counts as permanent is decided by VipNative from the timestamp.
            // Otherwise the timestamp is formatted with the shared date format and zone.
            val time = if (VipNative.isVipValidPermanently(this, vipExpireDate))
                "永久"
            else
                DateFormats.formatUtcTime(vipExpireDate, DateFormats.dateFormat, DateFormats.defaultZone, "")
            binding.tvExpiredTime.text = "Pro版有效期至$time"
            binding.tvExpiredTime.setTextColor(resources.getColor(R.color.light_green2))
        }else if (vipExpireDate > 0){
            // Only timestamps greater than 0 reach this branch, so a never-purchased account (0 or
            // a negative value) shows nothing.
            binding.tvExpiredTime.visibility = View.VISIBLE
            binding.tvExpiredTime.text = "Pro版已失效于${DateFormats.formatUtcTime(vipExpireDate, DateFormats.dateFormat, DateFormats.defaultZone, "")}"
            binding.tvExpiredTime.setTextColor(resources.getColor(R.color.app_light_yellow))
        }else {
            binding.tvExpiredTime.visibility = View.GONE
        }

    }


    /**
     * A bound code produces a coloured sentence with the referrer's name and an optional deadline,
     * and tapping it calls onSaleCodeInfoClicked. No code produces an underlined prompt, and
     * tapping it calls onBindSaleCodeClicked.
     */
    fun updateSaleCodeText() {
        ConfigStore.getSaleCode()?.apply {
            binding.tvSaleCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenPixelSize(R.dimen.sw_11dp).toFloat())
            binding.tvSaleCode.text = SpannedString(SpannableStringBuilder().apply {
                // This is a local extension on a colour resource id. Inside it, this is the id,
                // while length and append refer to the builder. The start index is read before the
                // append so the colour covers just the new text.
                fun Int.add(text:String){
                    val color = ForegroundColorSpan(getColor(this))
                    val start = length
                    append(text)
                    this@apply.setSpan(color, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }

                R.color.app_green.add("您已绑定·")
                append(name)
                R.color.app_green.add("·的推荐码，")
                if (expireDate != null) {
                    // expireDate is multiplied by 1000 before formatting, so the stored value is
                    // taken as seconds and converted to milliseconds.
                    val time = DateFormats.formatUtcTime(expireDate!! * 1000L, DateFormats.dateFormat, DateFormats.defaultZone, "")
                    R.color.text_color_white_invalid.add(time ?: "")
                    R.color.app_green.add("前")
                }
                R.color.app_green.add("购买可")
                R.color.app_yellow.add("享受优惠价")
            })

            binding.tvSaleCode.setOnClickListener {
                onSaleCodeInfoClicked(it)
            }

        }?:run {
            // The prompt uses the button text size, because the bound-code branch changes the size
            // to the smaller dimension.
            binding.tvSaleCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenPixelSize(R.dimen.textsize_button).toFloat())
            binding.tvSaleCode.text = SpannedString(SpannableStringBuilder().apply {
                val underlineSpan = UnderlineSpan()
                var startIndex = length
                append("输入推荐码")
                setSpan(underlineSpan,startIndex, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            })
            binding.tvSaleCode.setOnClickListener {
                onBindSaleCodeClicked(it)
            }

        }
    }

    /**
     * Binding needs a logged-in user. The input dialog is closed after any confirm, whether or not
     * the input was sent to the server.
     */
    private fun onBindSaleCodeClicked(tView: View) {
        if (AccountManager.INSTANCE.account == null) {
            showLoginIfNeeded()
        } else {
            DialogFactory.createInputDialog(this, R.style.Widget_App_MyMaterialAlertDialog,
                "输入您从推荐人处获得的推荐码", null, "", null,
                1,
                "确定",
                { dialog, content ->
                    if (content.length >= 1) {
                        // A successful bind with a null result shows nothing. A non-null result
                        // shows the referrer's name, plus a deadline when expireDate is set.
                        AccountApi.bindSaleCode(content, object : HttpResult<SaleCodeInfo> {
                            override fun onSuccess(result: SaleCodeInfo?) {
                                if (result != null) {
                                    val expireTimeTxt = if (result.expireDate != null)
                                        DateFormats.formatUtcTime(result.expireDate!! * 1000L, DateFormats.dateFormat, DateFormats.defaultZone, "") + "前"
                                    else
                                        ""
                                    MaterialAlertDialogBuilder(this@BuyVipActivity)
                                        .setTitle("绑定成功")
                                        .setMessage("您已绑定·${result.name}·的推荐码，${expireTimeTxt}购买可享受优惠价")
                                        .setNegativeButton("好的") { d, _ ->
                                            d.dismiss()
                                        }.showStyledDialog()
                                }
                            }

                            override fun onFail(error: String?, e: Exception?) {
                                ToastUtils.error(this@BuyVipActivity,"推荐码绑定失败${if (error != null&&!error.isBlank())"：$error" else ""}",
                                    Toast.LENGTH_LONG).show()
                            }
                        })
                    } else {
                        ToastUtils.warning(this@BuyVipActivity,"请输入正确的推荐码",Toast.LENGTH_LONG).show()
                    }
                    dialog.dismiss()
                },
                "取消",
                { dialog ->
                    dialog.dismiss()
                })
        }
    }

    private fun onSaleCodeInfoClicked(view: View) {

    }
}

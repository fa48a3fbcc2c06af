/*
 * Hosts a system web view inside this layout and links it to the app in both directions: pages
 * call native code through the object registered as "android", and native code answers by loading
 * javascript: URLs that call named global functions in the page. Bridge methods run off the UI
 * thread, so replies switch to the UI thread before callJsCallback touches the web view. Payments
 * go through showPayChannelChooser and requestPayment, then either the Alipay result or the
 * EventWeixinPayResult event, and are reported through notifyPaymentStatus, except when the order
 * request fails or WeChat cannot be launched. File uploads hold the page's callback until
 * onActivityResult hands back a URI or null. Account, WeChat pay and network events reach the view
 * only while it is attached to a window.
 */
package com.jallarix.kankan.ui.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.annotation.UiThread
import app.http.callback.KankanApi
import app.http.callback.isReviewMode
import app.http.callback.showLoginIfNeeded
import web.bridge.JsBridge
import com.zalberix.R
import com.zalberix.databinding.JallaRixWebviewBinding
import com.jallarix.common.model.EventNetworkUseableChanged
import com.jallarix.common.model.HttpResult
import com.jallarix.common.ui.view.VerticalChoiceButtonView
import com.jallarix.common.ui.view.webview.BaseWebLayout
import com.jallarix.common.ui.view.webview.SystemWebView
import com.jallarix.kankan.logic.VipFuncManager
import com.jallarix.kankan.model.EventWeixinPayResult
import com.jallarix.kankan.model.FilmClassInfo
import com.jallarix.kankan.model.UniversalPaymentInfo
import com.jallarix.kankan.model.VideoUrlInfo
import com.jallarix.kankan.model.WebAiData
import com.jallarix.kankan.model.WebCanAiData
import com.jallarix.kankan.model.WebStatusData
import com.jallarix.kankan.model.WebUpdateData
import com.jallarix.kankan.ui.activity.KanKanWebviewActivity
import com.jallarix.kankan.ui.activity.PlayerActivity
import com.jallarix.logic.AccountManager
import com.jallarix.model.EventAccountChanged
import com.jallarix.kankan.model.VipResult
import app.api.AppConfigStore
import app.utils2.AppActivityTracker
import app.utils2.MainThreadExecutor
import util.NumberUtils
import app.media2.DeviceBrandHelper
import app.media2.DownloadVipDialogs
import app.media2.PaymentHelper
import util.StringUtils
import cache.SrtxCache
import app.toast.view.ToastFactory as ToastUtils
import app.media.JsonUtil
import app.media.SequenceCounter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.uiThread

class JallaRixWebView(context: Context, attr: AttributeSet?) : RelativeLayout(context, attr) {

    /**
     * Lets the view be built in code without XML attributes.
     */
    constructor(context: Context) : this(context, null)

    /**
     * Inflated with attachToRoot true, so the binding's layout becomes this view's child and
     * lyWebViewContainer exists before init adds the web view.
     */
    private val binding = JallaRixWebviewBinding.inflate(LayoutInflater.from(context), this, true)
    private var webLayout: BaseWebLayout? = null

    /** The page view inside, for its history, title and load listener. */
    val webView: BaseWebLayout?
        @JvmName("webLayoutView") get() = webLayout
    /**
     * Drawn once per instance, so onActivityResult ignores results for any other request code.
     */
    private val fileChooserRequestCode = SequenceCounter.nextId()
    // 上传点回调
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    // 初始化信息
    var nativeMessageInitInfoJson: String? = null

    /**
     * Receives each non-empty page title reported to the chrome client.
     */
    var onCallback: ((String) -> Unit)? = null

    var text = ""

    // 待回调uri
    private var pendingFileCallback: ValueCallback<Array<Uri>>? = null

    init {
        // webLayout is always a SystemWebView from here on, which the casts to SystemWebView
        // elsewhere in this class depend on; it fills the container in both directions.
        webLayout = SystemWebView(context).apply {
            this@JallaRixWebView.binding.lyWebViewContainer.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))
        }
        // Runs before any page loads, so the "android" object is in place for the first page's
        // scripts.
        addJsBridge()
        (webLayout as SystemWebView).getWebView().webChromeClient = object : WebChromeClient() {

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                if (!TextUtils.isEmpty(title)) {
                    onCallback?.invoke(title?:"")
                }
            }

            // Returning true takes ownership of valueCallback, which must later receive a value
            // (possibly null) in onActivityResult; the callback is kept until then.
            override fun onShowFileChooser(webView: WebView, valueCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
                fileCallback = valueCallback
                openFileChooser()
                return true
            }
        }
        // 延迟发送
        MainThreadExecutor.postDelayed({ sendInitialMessages() }, 1000L)
    }


    /**
     * The three pushes are independent; the user info falls back to an empty id when no account is
     * signed in.
     */
    private fun sendInitialMessages() {
        // 延迟调用
        sendUserInfo(WebUpdateData(AccountManager.account?.objectId?:""))
        sendVersionState()
        sendInitInfo()
    }


    @UiThread
    private fun addJsBridge() {
        (webLayout as SystemWebView).getWebView().addJavascriptInterface(object : JsBridge {
            // Like every bridge method here, this runs on a background thread, not the UI thread.
            @JavascriptInterface
            override fun requestNativeRefreshUserInfo() {
                AccountManager.updateFromLeancloud()
            }

            @JavascriptInterface
            override fun requestNativeSaveAnalysisInfo(data: String) {
                processSubtitleNote(data)
            }

            @JavascriptInterface
            override fun requestNativeInitInfo() {
                sendInitInfo()
            }

            @JavascriptInterface
            override fun requestNativeVersionState() {
                sendVersionState()
            }

            @JavascriptInterface
            override fun requestNativePlayResources(data: String) {
                // Malformed JSON that yields null is ignored, so nothing plays.
                val info: FilmClassInfo? = JsonUtil.instance.fromJson(data, FilmClassInfo::class.java)
                info?.let {
                    PlayerActivity.playUrlVideo(VideoUrlInfo(it))
                }
            }

            @JavascriptInterface
            override fun requestNativeFinish() {
                AppActivityTracker.instance.topActivity?.finish()
            }

            @JavascriptInterface
            override fun requestNativeCloseWindow() {
                AppActivityTracker.instance.topActivity?.finish()
            }

            @JavascriptInterface
            override fun requestNativeOpenNewWindow(url: String) {
                // Each request opens a new activity with a fixed title, whatever page asked.
                KanKanWebviewActivity.start(context, url, "电影课")
            }

            @JavascriptInterface
            override fun requestNativePayment(productId: String) {
                showPayChannelChooser(productId)
            }

            @JavascriptInterface
            override fun requestNativeUniversalPayment(data: String) {
                // Stores id and typeKey in the fields first, so the later payment status report
                // can echo them back to the page.
                val info: UniversalPaymentInfo? = JsonUtil.instance.fromJson(data, UniversalPaymentInfo::class.java)
                info?.let {
                    productId = it.id
                    typeKey = it.typeKey
                    showPayChannelChooser(productId ?: "", it.payUrl ?: "")
                }
            }

            @JavascriptInterface
            override fun requestNativeTryLogin() {
                showLoginIfNeeded()
            }

            @JavascriptInterface
            override fun requestNativeUserId() {
                // sendUserInfo does not switch threads itself, so the hop to the UI thread happens
                // here.
                context.runOnUiThread { sendUserInfo(WebUpdateData(AccountManager.account?.objectId ?: "")) }
            }

            @JavascriptInterface
            override fun requestNativeOperateCanBePerform(data: String) {
                // 处理一些零散功能
                handleAiRequest(data)
            }
        }, "android")
    }


    /**
     * payChannelType 1 and 2 come from the chooser; the server's payChannel in the result picks
     * the branch below, not the requested type.
     */
    private fun requestPayment(productId: String, payChannelType: Int, payUrl: String?) {
        AppActivityTracker.instance.topMvpActivity?.showLoading("正在生成订单信息")
        KankanApi.payCourse(productId, payUrl, payChannelType, object : HttpResult<VipResult> {
            override fun onSuccess(result: VipResult) {
                AppActivityTracker.instance.topMvpActivity?.dismissLoading()
                // Alipay runs on a background thread because payWithAlipay returns only when the
                // payment ends; a null result counts as failure.
                if (result.payChannel == 1) {
                    AppActivityTracker.instance.topMvpActivity?.showLoading("支付中")
                    doAsync {
                        val payInfo = PaymentHelper.instance.payWithAlipay(AppActivityTracker.instance.topActivity, result.orderStr)
                        uiThread {
                            AppActivityTracker.instance.topMvpActivity?.dismissLoading()
                            if (payInfo != null) {
                                notifyPaymentStatus(true)
                            } else {
                                ToastUtils.makeText(context, "支付失败", Toast.LENGTH_LONG).show()
                                notifyPaymentStatus(false)
                            }
                        }
                    }
                } else if (result.payChannel == 2) {
                    AppActivityTracker.instance.topMvpActivity?.showLoading("支付中")
                    // For WeChat the loading stays up after a successful launch; it is dismissed
                    // when EventWeixinPayResult arrives and calls notifyPaymentStatus.
                    val payUid = PaymentHelper.instance.payWithWechat(context, result.orderStr ?: "")
                    if (!payUid) {
                        AppActivityTracker.instance.topMvpActivity?.dismissLoading()
                    }
                } else {
                    AppActivityTracker.instance.topMvpActivity?.dismissLoading()
                    ToastUtils.makeText(context, "支付失败", Toast.LENGTH_LONG).show()
                    notifyPaymentStatus(false)
                }
            }

            // The page is not notified here; only a toast is shown, with the server error appended
            // when it is non-empty.
            override fun onFail(error: String?, e: Exception?) {
                AppActivityTracker.instance.topMvpActivity?.dismissLoading()
                ToastUtils.makeText(context, "生成订单失败" + (if (error != null && !StringUtils.isEmpty(error)) "，$error" else ""), Toast.LENGTH_LONG).show()
            }
        })

    }


    /**
     * Set only by requestNativeUniversalPayment; requestNativePayment does not change them, so a
     * status report carries whatever values were stored last.
     */
    var productId: String? = null
    var typeKey: String? = null

    private fun notifyPaymentStatus(isSuccess: Boolean) {
        AppActivityTracker.instance.topMvpActivity?.dismissLoading()
        // Status 1 means success and 2 means failure.
        val data = JsonUtil.instance.toJson(WebStatusData(if (isSuccess) 1 else 2, productId, typeKey))
        callJsCallback(data?:"", "nativeMessagePaymentStatusUpdate")
    }


    // AI的一些一次性功能
    private fun handleAiRequest(data: String) {
        // Only type "canSendAiRequest" is handled; any other type, or JSON that parses to null,
        // gets no reply.
        val aiData: WebCanAiData? = JsonUtil.instance.fromJson(data, WebCanAiData::class.java)
        aiData?.let {
            if (it.type == "canSendAiRequest") {
                // 检测AI
                if (VipFuncManager.tryUseFunction(16)) {
                    it.result = 1
                } else {
                    it.result = 0
                    context.runOnUiThread {
                        DownloadVipDialogs.showVipFunctionDialog(context, 16)
                    }
                }
                context.runOnUiThread {
                    val dataJson = JsonUtil.instance.toJson(aiData)
                    callJsCallback(dataJson?:"", it.callBack)
                }
            }
        }
    }

    private fun showPayChannelChooser(productId: String, payUrl: String? = null) {
        context.runOnUiThread {
            val choiceButtonView = VerticalChoiceButtonView(context).setTitle("请选择支付方式")
            val db = choiceButtonView.addDoubleButton("支付宝（推荐）", R.color.app_yellow, "可获随机金额减免", R.color.text_color_invalid) {
                requestPayment(productId, 1, payUrl)
            }
            // WeChat is not offered on Oppo devices; Alipay and cancel always are.
            if (!DeviceBrandHelper.instance.isOppo) {
                db.addButton("微信支付", R.color.app_yellow) {
                    requestPayment(productId, 2, payUrl)
                }
            }
            db.addButton("取消", R.color.app_blue) {
            }.createDialog()
        }
    }


    /**
     * Does nothing if webLayout is null.
     */
    fun loadPage(extraUrl: String, extraTitle: String) {
        webLayout?.let {
            it.setUrl(BaseWebLayout.WebUrl(extraUrl, extraTitle))
        }
    }

    fun releaseWebLayout() {
        webLayout?.release()
    }

    @UiThread
    private fun callJsCallback(dataJson: String, callBack: String?) {
        // With a null callback name nothing is sent. For dataJson {"a":1} and callBack f the
        // loaded URL is javascript:f(JSON.stringify({"a":1})), so the page gets a JSON string; an
        // empty dataJson yields JSON.stringify(), which passes undefined.
        if (callBack != null) {
            try {
                val url = "javascript:$callBack(JSON.stringify($dataJson))"
                (webLayout as SystemWebView).getWebView().loadUrl(url)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun sendVersionState() {
        context.runOnUiThread {
            val dataJson = JsonUtil.instance.toJson(WebStatusData(getAppConfigFlag()))
            callJsCallback(dataJson?:"", "nativeMessageVersionStateUpdate")
        }
    }

    /**
     * Must be called on the UI thread, because callJsCallback uses the web view directly.
     */
    fun sendUserInfo(data: WebUpdateData) {
        val dataJson = JsonUtil.instance.toJson(data)
        callJsCallback(dataJson?:"", "nativeMessageUserObjectUpdate")
    }


    private fun sendInitInfo() {
        // The stored text is pasted into the script unchanged, so it must be a valid JavaScript
        // expression; nothing is sent while it is null.
        nativeMessageInitInfoJson?.let { init ->
            context.runOnUiThread { callJsCallback(init, "nativeMessageInitInfo") }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == fileChooserRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // pendingFileCallback is served before fileCallback. A RESULT_OK with no data URI
                // leaves the callback set and uncalled.
                if (pendingFileCallback != null) {
                    data?.data?.let {
                        pendingFileCallback?.onReceiveValue(arrayOf(it))
                        pendingFileCallback = null
                    }
                } else if (fileCallback != null) {
                    data?.data?.let {
                        fileCallback?.onReceiveValue(arrayOf(it))
                        fileCallback = null
                    }
                }
            } else {
                // On cancel or failure both callbacks receive null and are cleared, which ends the
                // page's pending file request.
                pendingFileCallback?.let {
                    pendingFileCallback?.onReceiveValue(null)
                    pendingFileCallback = null
                }
                fileCallback?.let {
                    fileCallback?.onReceiveValue(null)
                    fileCallback = null
                }
            }
        }
    }

    /**
     * 处理物理返回按钮事件
     * @return true表示内部消耗该事件，false表示应该继续传递到下一级
     */
    fun handleBackPressed(): Boolean {
        return if (NumberUtils.isTrue(webLayout?.canGoForward())) {
            webLayout?.goForward()
            true
        } else {
            false
        }
    }

    fun onWebLayoutPause() {
        webLayout?.reload()
    }

    fun onWebLayoutResume() {
        webLayout?.stopLoading()
    }


    //打开图片选择器
    private fun openFileChooser() {
        // Accepts a single openable image; the chooser result comes back through onActivityResult
        // with fileChooserRequestCode.
        val i = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "image/*"
        }

        AppActivityTracker.instance.topActivity?.startActivityForResult(Intent.createChooser(i, "选择图片"), fileChooserRequestCode)
    }


    /**
     * Runs on a background thread: parses the note, looks up the subtitle frame (a null subtitleId
     * becomes 0) and appends the result on a new line, so note "A" plus result "B" becomes "A\nB".
     * Nothing is saved when the frame is missing or the result is empty.
     */
    private fun processSubtitleNote(note: String) {
        doAsync {
            val data: WebAiData? = JsonUtil.instance.fromJson(note, WebAiData::class.java)
            val frame = SrtxCache.getFrame(NumberUtils.orZero(data?.subtitleId))
            if (frame != null && !data?.result.isNullOrEmpty()) {
                if (!frame.note.isNullOrEmpty()) {
                    frame.note = frame.note + "\n" + (data?.result)
                } else {
                    frame.note = data?.result
                }
                SrtxCache.saveFrame(frame, true)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration is paired with the unregister in onDetachedFromWindow, so events only reach
        // the view while it is attached.
        EventBus.getDefault().register(this)
        AppActivityTracker.instance.topMvpActivity?.dismissLoading()
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
        AppActivityTracker.instance.topMvpActivity?.dismissLoading()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAccountChanged) {
        // Nothing is sent when no account is signed in.
        AccountManager.account?.let {
            sendUserInfo(WebUpdateData(it.objectId ?: ""))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventWeixinPayResult) {
        // Notifies the page for both outcomes and also dismisses the loading left up by the WeChat
        // branch of requestPayment.
        notifyPaymentStatus(event.isSuccess)
        if (!event.isSuccess) {
            ToastUtils.makeText(context, "支付失败", Toast.LENGTH_LONG).show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventNetworkUseableChanged) {
        // Reloads the current URL with an empty title once the network state changes; it is
        // skipped when no URL has been loaded.
        val url = (webLayout as SystemWebView).getWebView().url
        if (url != null && url.isNotEmpty()) {
            loadPage(url, "")
        }
    }

    /**
     * Same value as the webView property; that property's getter is renamed with JvmName so the
     * two do not clash on the JVM.
     */
    fun getWebView(): BaseWebLayout? {
        return webLayout
    }

    companion object {
        /**
         * Returns 1 when the config is not in review mode and 0 when it is.
         */
        fun getAppConfigFlag(): Int {
            val config = AppConfigStore.config
            return if (!NumberUtils.isTrue(config?.let { it.isReviewMode(false) })) 1 else 0
        }

        /** The review flag the web pages get (WebAiData.review reads it under this name). */
        fun getReviewStatus(): Int = getAppConfigFlag()

    }
}

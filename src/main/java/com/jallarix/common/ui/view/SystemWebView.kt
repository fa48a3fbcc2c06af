/*
 * Wraps a platform WebView in a FrameLayout that inflates its own layout with a progress bar and a
 * not-found panel, and reports page events to two optional listener interfaces. The init block
 * runs initWebView, which configures settings, cookies and both clients; setUrl then loads the
 * stored address, or shows the panel when the address is empty. The clients post their UI changes
 * back to this view, switching the progress and error views. The currentUrl recorded in
 * onPageStarted is used for the Referer header and for the download handoff. Cache mode follows
 * network state, at setup and through event bus events received while attached.
 */
package com.jallarix.common.ui.view

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.annotation.UiThread
import app.utils2.EventBusHelper
import app.util2.ActivityNavigator.INSTANCE as ActivityNavigator
import app.util2.AppLogger.INSTANCE as AppLogger
import app.viewbinding.SystemWebviewBinding
import com.solratra.common.util.NetworkUtil
import com.jallarix.common.model.EventNetworkUseableChanged
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 给View布局中使用的WebView 有页面加载和新标题的回调接口
 */
class SystemWebView(
    context: Context,
    attr: AttributeSet?,
) :
    FrameLayout(context, attr) {

    /**
     * Created in initWebView, so it is ready before any public method can be called.
     */
    private lateinit var binding: SystemWebviewBinding
    /**
     * Read by loadWebUrl; a null value or an empty url makes it show the not-found panel instead
     * of loading.
     */
    private var webUrl: WebUrl? = null

    /**
     * The history clear is delayed 1000 ms, so entries still present after one second are removed
     * and goBack falls through to onBackExhausted from the first page.
     */
    fun setUrl(webUrl: WebUrl) {
        this.webUrl = webUrl
        loadWebUrl()
        binding.wvWeb.postDelayed({
            //延迟清除历史记录
            binding.wvWeb.clearHistory()
        }, 1000)
    }

    init {
        initWebView()
    }

    /**
     * These properties are declared after the init block, so their initializers run after
     * initWebView. That order works only because initWebView just installs callbacks that read
     * these properties later.
     */
    private var title: String = ""
    private var currentUrl: String = ""
    private var pageListener: PageListener? = null
    private var loadListener: LoadListener? = null

    /**
     * Returns the last non-empty title from onReceivedTitle, or "" before any arrives, so it never
     * actually returns null.
     */
    fun getTitle(): String? {
        return title
    }

    fun setPageListener(pageListener: PageListener) {
        this.pageListener = pageListener
    }

    fun setLoadListener(loadListener: LoadListener) {
        this.loadListener = loadListener
    }

    fun canGoBack(): Boolean {
        return binding.wvWeb.canGoBack()
    }

    /**
     * When no web history is left, the owner is told through onBackExhausted instead of anything
     * being navigated.
     */
    fun goBack() {
        if (binding.wvWeb.canGoBack()) {
            binding.wvWeb.goBack()
        } else {
            pageListener?.onBackExhausted()
        }
    }

    /**
     * Assigned in initWebView and reused by onEventMainThread to switch the cache mode after
     * setup.
     */
    lateinit var webSettings: WebSettings

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        binding = SystemWebviewBinding.inflate(LayoutInflater.from(context))
        addView(binding.root)

        // A retry happens only when the network is usable; tapping the text while offline does
        // nothing.
        binding.loadFailText.setOnClickListener {
            if (NetworkUtil.instance.isNetworkUsable()) {
                reloadPage()
            }
        }

        binding.progressBar.visibility = INVISIBLE
        // Alpha 0 makes the page background fully transparent, so whatever lies behind the
        // container shows through.
        binding.wvWeb.setBackgroundColor(
            Color.argb(
                0,
                0,
                0,
                0,
            )
        )// 此处使得WebView透明
        webSettings = binding.wvWeb.settings
        webSettings.apply {
            setSupportZoom(false)
            defaultTextEncodingName = "UTF-8"
            setTextSize(WebSettings.TextSize.NORMAL)
            // Replaces one substring of the platform agent and appends a fixed suffix, so every
            // request carries the rewritten agent string.
            userAgentString =
                webSettings.userAgentString.replace(
                    Regex(
                        "QQBrowser"
                    ),
                    "demoapp"
                ) + "-demoapp-android"
            pluginState = WebSettings.PluginState.ON
            setGeolocationEnabled(true)
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            setAllowFileAccess(true)
            javaScriptCanOpenWindowsAutomatically = true
            builtInZoomControls = false
            javaScriptEnabled = true
            domStorageEnabled = true
            // 1024 * 1024 * 50 = 52,428,800 bytes, a 50 MiB app cache limit.
            setAppCacheMaxSize(1024 * 1024 * 50)
            setAppCacheEnabled(true)
            setSupportMultipleWindows(true)

            databaseEnabled = true
            // The mode is chosen once here from the current network state; later changes arrive
            // only through onEventMainThread while the view is attached.
            if (NetworkUtil.instance.isNetworkUsable()) {
                cacheMode = WebSettings.LOAD_DEFAULT // 默认的缓存使用模式,缓存未过期(根据Header判断)时使用缓存
            } else {
                cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK//有缓存时使用缓存(即使已过期)，否则从网络加载
            }
        }
        // setAcceptThirdPartyCookies exists from API 21, so older devices skip it and keep the
        // platform default.
        if (Build.VERSION.SDK_INT >= 21) {
            val cookieManager = CookieManager.getInstance()
//第三方cookies默认禁用，调用以下方法启用
            cookieManager.setAcceptThirdPartyCookies(binding.wvWeb, true)
        }

        binding.wvWeb.apply {
            // Supports window.open and target=_blank. A throwaway WebView is handed back through
            // WebViewTransport, and its client catches the first navigation. That URL is loaded in
            // the main wvWeb instead, so popups replace the current page rather than opening a
            // second view.
            webChromeClient = object : WebChromeClient() {
                override fun onCreateWindow(
                    view: WebView,
                    isDialog: Boolean,
                    isUserGesture: Boolean,
                    resultMsg: Message
                ): Boolean {

                    //创建承接新窗口的WebView
                    val newWebView = WebView(view.context)
                    //由新WebView的WebViewClient接管新窗口的跳转
                    newWebView.webViewClient = object : WebViewClient() {
                        override fun shouldOverrideUrlLoading(
                            view: WebView,
                            url: String
                        ): Boolean {
                            //在当前WebView中打开新窗口的链接
                            binding.wvWeb.loadUrl(url)
                            // Destroying is posted because the code is still inside the temporary
                            // view's own callback.
                            binding.wvWeb.post { view.destroy() }
                            return true
                        }
                    }
                    //将WebView设置到Message之中
                    (resultMsg.obj as WebView.WebViewTransport).webView = newWebView
                    resultMsg.sendToTarget()

                    return true
                }

                override fun onProgressChanged(webView: WebView, i: Int) {
                    super.onProgressChanged(webView, i)
                    // The progress value, 0 to 100, is posted so the bar updates on the view's
                    // message queue.
                    binding.progressBar.post { binding.progressBar.progress = i }
                }

                override fun onReceivedTitle(view: WebView, titleStr: String) {
                    super.onReceivedTitle(view, titleStr)
                    // Empty titles are ignored, so the previous title and listener value are kept.
                    if (!TextUtils.isEmpty(titleStr)) {
                        this@SystemWebView.title = titleStr
                        loadListener?.onTitleReceived(this@SystemWebView.title)
                    }
                }

                // Only logs the request and defers to the default chooser behaviour; the callback
                // is not used here.
                override fun onShowFileChooser(
                    webView: WebView,
                    valueCallback: ValueCallback<Array<Uri>>,
                    fileChooserParams: FileChooserParams
                ): Boolean {
                    AppLogger.info("onShowFileChooser")
                    return super.onShowFileChooser(
                        webView,
                        valueCallback,
                        fileChooserParams
                    )
                }
            }

            webViewClient = object : WebViewClient() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                override fun onPageFinished(
                    view: WebView,
                    url: String
                ) {
                    super.onPageFinished(
                        view,
                        url
                    )
                    // Posted, like the other page callbacks, so the listener and the view changes
                    // run after the client callback returns.
                    this@SystemWebView.post {
                        loadListener?.onPageFinished3(url)
                        binding.progressBar.visibility = INVISIBLE
                    }
                }

                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                override fun onPageStarted(
                    view: WebView,
                    url: String,
                    favicon: Bitmap?
                ) {
                    // Set synchronously, before posting, so shouldInterceptRequest and
                    // shouldOverrideUrlLoading for this page already see the new address.
                    currentUrl = url
                    super.onPageStarted(
                        view,
                        url,
                        favicon
                    )
                    // Each new page start clears any error panel left from an earlier failure and
                    // shows the web view again.
                    this@SystemWebView.post {
                        loadListener?.onPageStarted3(url, favicon)
                        binding.progressBar.visibility = VISIBLE
                        binding.notFoundLayout.visibility = GONE
                        binding.wvWeb.visibility = VISIBLE
                    }
                }

                // On a load error, the listener is notified, the not-found panel replaces the page
                // and the progress bar is hidden.
                override fun onReceivedError(
                    view: WebView,
                    errorCode: Int,
                    description: String,
                    failingUrl: String
                ) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    this@SystemWebView.post {
                        loadListener?.onReceivedError2(errorCode, description, failingUrl)
                        showErrorView()
                        binding.progressBar.visibility = INVISIBLE
                    }
                }

                // Can run off the main thread. An empty URL gets a response with null MIME type,
                // encoding and data, so nothing is fetched for it. Otherwise it falls through to
                // super, also after a caught exception.
                override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest?
                ): WebResourceResponse? {
                    try {
                        var url = request?.getUrl()?.toString()
                        AppLogger.error("BaseWebView  shouldInterceptRequest  $url")
                        if (TextUtils.isEmpty(url)) {
                            return WebResourceResponse(
                                null,
                                null,
                                null
                            )
                        }
                        if (currentUrl.isNotBlank()) {
                            if (url?.contains("zimuku.") == true || url?.contains("zmk.") == true) {
                                //设置来源
                                request?.requestHeaders?.put("Referer", currentUrl)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return super.shouldInterceptRequest(view, request)
                }

                // Checks run in order: empty, download patterns, web addresses, then other
                // schemes. Returning false lets the WebView load the URL itself; returning true
                // means this code handled it.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                    AppLogger.error("BaseWebView  shouldOverrideUrlLoading  $url")
                    if (TextUtils.isEmpty(url)) {
                        return true
                    }
                    // A URL containing any pattern from BaseWebView.urlList is passed with the
                    // current page URL to BaseWebView.startDownload and never loaded.
                    for (h in BaseWebView.urlList) {
                        if (url.contains(h)) {
                            BaseWebView.startDownload(url, currentUrl)
                            return true
                        }
                    }
                    if (url.startsWith("http") || url.startsWith("www.")) {
                        if (url.contains("forward")) {
                            if (binding.wvWeb.canGoBack()) {
                                this@SystemWebView.goBack()
                                return true
                            } else {
                                return false
                            }
                        }
                        return false
                    } else {
                        // Non-web schemes such as "mailto:x" are never loaded in the WebView; the
                        // code tries an external app instead.
                        var url1: Uri? = null
                        try {
                            url1 = Uri.parse(url)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        if (url1 != null) {
                            if (!TextUtils.isEmpty(url1.scheme)) {
                                // Component and selector are cleared, so resolution depends only
                                // on the action, the browsable category and the URI.
                                val intent = Intent(Intent.ACTION_VIEW, url1)
                                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                intent.component = null
                                intent.selector = null
                                // URIs that no app can open are dropped silently, and true is
                                // still returned.
                                if (ActivityNavigator.isIntentResolvable(intent)) {
                                    ActivityNavigator.startActivitySafely(this@SystemWebView.context, intent)
                                }
                            }
                        }
                        return true
                    }
                }
            }
        }
    }

    private fun loadWebUrl() {
        if (webUrl == null || TextUtils.isEmpty(
                webUrl?.url
            )
        ) {
            showEmptyView()
        } else {
            binding.wvWeb.loadUrl(webUrl?.url)
        }
    }

    /**
     * clearCache(false) clears only the in-memory cache, and any error is ignored. The listeners
     * are then cleared, so later posted callbacks reach no listener.
     */
    fun destroyWebView() {
        if (binding.wvWeb != null) {
            try {
                binding.wvWeb.clearCache(false)
            } catch (e: Throwable) {
            }

            binding.wvWeb.destroy()
        }

        pageListener = null
        loadListener = null
    }

    fun pauseWebView() {
        binding.wvWeb.onPause()
    }

    fun reloadPage() {
        if (binding.wvWeb != null) {
            binding.wvWeb.reload()
        }
    }

    fun resumeWebView() {
        binding.wvWeb.onResume()
    }

    private fun showErrorView() {
        binding.wvWeb.visibility = GONE
        binding.notFoundLayout.visibility = VISIBLE
    }

    /**
     * Shows the same panel as showErrorView, here used for a missing address.
     */
    private fun showEmptyView() {
        binding.wvWeb.visibility = GONE
        binding.notFoundLayout.visibility = VISIBLE
    }

    val url: String?
        @UiThread
        get() {
            // Falls back to originalUrl when getUrl is empty, for example before the first page
            // has committed.
            var url: String? = binding.wvWeb.getUrl()
            if (TextUtils.isEmpty(
                    url
                )
            ) {
                url = binding.wvWeb.originalUrl
            }
            return url
        }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering here and unregistering on detach limits network events to the time the view
        // is in a window.
        EventBusHelper.register(this)
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusHelper.unregister(this)
        // The WebView is destroyed on detach, so a detached instance can't be reused; a new
        // SystemWebView is needed.
        destroyWebView()
    }

    /**
     * Runs on the main thread, so the settings are changed on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventNetworkUseableChanged) {
        if (event.currentNetworkUseable) {
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
    }

    /**
     * Called only from goBack, when no web history is left.
     */
    interface PageListener {
        fun onBackExhausted()
    }

    /**
     * The page start, finish and error callbacks are delivered through post; onTitleReceived is
     * called directly from the chrome client.
     */
    interface LoadListener {
        fun onPageStarted3(
            url: String?,
            favicon: Bitmap?
        )

        fun onPageFinished3(url: String?)
        fun onTitleReceived(title: String)
        fun onReceivedError2(
            errorCode: Int,
            description: String?,
            failingUrl: String?
        )
    }

    /**
     * Only url is kept as a property; loadWebUrl reads it.
     */
    class WebUrl(var url: String, url1: String?) {

    }

    /**
     * An accessibility or programmatic click acts as a back press and reports the click as not
     * handled.
     */
    override fun performClick(): Boolean {
        goBack()
        return false
    }
}

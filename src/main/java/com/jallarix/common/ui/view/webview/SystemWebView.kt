/*
 * Wraps a WebView inflated from WebLayoutBinding inside a BaseWebLayout, configures its settings,
 * installs chrome, page and download callbacks, and switches between the page and an error layout.
 * Both constructors run initWebView, so binding and webSettings are set before any other method
 * reads them. Page events go from the WebViewClient through shouldOverrideUrlLoading2,
 * shouldOpenExternally and handleLoadRequest. They are then posted to update the progress bar,
 * curPageUrl, title and loadListener. setUrl stores webUrl and starts loading through loadWebUrl,
 * while the network event handler switches cache mode as connectivity changes.
 */
package com.jallarix.common.ui.view.webview

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.UiThread
import app.databinding.WebLayoutBinding
import app.media.FileDownloader
import app.utils2.AppIntents
import app.utils2.AppLogger
import com.solratra.common.util.NetworkUtil
import com.jallarix.common.model.EventNetworkUseableChanged
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Web layout.
 */
open class SystemWebView : BaseWebLayout {
    
    /**
     * Set once in initWebView, which both constructors call; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: WebLayoutBinding
    /**
     * Kept after setup so onEventMainThread can change the cache mode later without going back
     * through the binding.
     */
    lateinit var webSettings: WebSettings

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        // Set before initWebView inflates the child views, so this container is drawn into a
        // hardware layer from the start.
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        initWebView()
    }

    /**
     * Delegates with a null AttributeSet, so both construction paths share the same setup.
     */
    constructor(context: Context) : this(context, null)

    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView() {
        // Inflated without a parent and then attached with addView, which makes the layout root a
        // child of this view.
        binding = WebLayoutBinding.inflate(LayoutInflater.from(context))
        addView(binding.root)

        // Retry does nothing while NetworkUtil reports no usable network; otherwise it reloads
        // through reload2, which subclasses may override.
        binding.retryView.setOnClickListener {
            if (NetworkUtil.isNetworkUsable()) {
                reload2()
            }
        }
        // Stays hidden until onPageStarted shows it; onPageFinished and onReceivedError hide it
        // again.
        binding.progressBar.visibility = View.INVISIBLE

        //init browser
        binding.wvWeb.setBackgroundColor(Color.argb(0, 0, 0, 0))

        webSettings = binding.wvWeb.settings
        webSettings.setSupportZoom(false)
        webSettings.setDefaultTextEncodingName("UTF-8")
        webSettings.setTextSize(WebSettings.TextSize.NORMAL)

        // Every match of the regex token is replaced by exampleapp, then a suffix is appended with
        // no space, e.g. "Mozilla/5.0 ... Chrome/x" becomes "Mozilla/5.0 ...
        // Chrome/x-exampleapp-android".
        var userAgent = webSettings.userAgentString
        userAgent = Regex("QQBrowser").replace(userAgent, "exampleapp")
        userAgent += "-exampleapp-android"
        webSettings.userAgentString = userAgent
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.setGeolocationEnabled(true)
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        webSettings.allowFileAccess = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.builtInZoomControls = false
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.setSupportMultipleWindows(true)
        webSettings.databaseEnabled = true

        // With a usable network the WebView always fetches fresh content; without one it serves
        // cached copies even when stale. onEventMainThread keeps this in step afterwards.
        if (NetworkUtil.isNetworkUsable()) {
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        } else {
            webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }

        CookieManager.getInstance().setAcceptThirdPartyCookies(binding.wvWeb, true)

        binding.wvWeb.setWebChromeClient(object : WebChromeClient() {
            // Holds the last URL that went through the title checks, so a run of titles for the
            // same URL triggers the handlers at most once.
            private var lastUrl: String? = null

            override fun onProgressChanged(webView: WebView, progress: Int) {
                super.onProgressChanged(webView, progress)
                binding.progressBar.post {
                    binding.progressBar.progress = progress
                }
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                if (!TextUtils.isEmpty(title)) {
                    if (title != this@SystemWebView.title) {
                        // Deferred with post so getUrl is read after this callback returns. A null
                        // URL becomes "", which skips the handlers but is still stored in lastUrl.
                        post {
                            val url = getUrl() ?: ""
                            if (url != lastUrl) {
                                if (!url.isBlank()) {
                                    // When a handler returns true for the URL, the WebView steps
                                    // back one history entry if it can.
                                    if (title.contains("YouTube")
                                        && handleYoutubeUrl(context, url)
                                    ) {
                                        if (binding.wvWeb.canGoBack()) {
                                            binding.wvWeb.goBack()
                                        }
                                    } else if (title.contains("ted", true)
                                        && handleTedTalkUrl(context, url)
                                    ) {
                                        if (binding.wvWeb.canGoBack()) {
                                            binding.wvWeb.goBack()
                                        }
                                    }
                                }
                                lastUrl = url
                            }
                        }
                    }
                    // Runs for every non-empty title, including unchanged ones, so the listener
                    // may receive the same title repeatedly.
                    this@SystemWebView.title = title
                    loadListener?.onTitleChanged(this@SystemWebView.title)
                }
            }

            // A temporary WebView is handed to the engine through the transport message. Its
            // navigation is loaded into wvWeb instead of a new window, unless
            // shouldOverrideUrlLoading2 claims it. The temporary view is then destroyed on a later
            // loop turn. Always returns true, so the engine uses the supplied view.
            override fun onCreateWindow(view: WebView, dialog: Boolean, userGesture: Boolean, resultMsg: Message): Boolean {
                val newWebView = WebView(view.context)
                newWebView.webViewClient = object : WebViewClient() {

                    @Suppress("OVERRIDE_DEPRECATION")
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        if (shouldOverrideUrlLoading2(url)) {
                            return true
                        }
                        binding.wvWeb.loadUrl(url)
                        binding.wvWeb.post { view.destroy() }
                        return true
                    }

                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                        // A request without a URL returns false, so the temporary view loads it
                        // itself.
                        val url = request.url?.toString() ?: return false
                        if (shouldOverrideUrlLoading2(url)) {
                            return true
                        }
                        binding.wvWeb.loadUrl(url)
                        binding.wvWeb.post { view.destroy() }
                        return true
                    }
                }
                // The engine requires the new view to be set on this transport and the message
                // sent; without sendToTarget the popup never opens.
                val transport = resultMsg.obj as WebView.WebViewTransport
                transport.webView = newWebView
                resultMsg.sendToTarget()

                return true
            }

            override fun onShowFileChooser(
                webView: WebView,
                valueCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // Returns false when no fileChooserListener is set, which hands the request back
                // to the WebView's default handling.
                AppLogger.error("onShowFileChooser")
                return fileChooserListener?.onShowFileChooser(FileChooserRequest(valueCallback, fileChooserParams)) ?: false
            }

        })

        binding.wvWeb.setWebViewClient(object : WebViewClient() {

            @Suppress("OVERRIDE_DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Both overloads defer to shouldOverrideUrlLoading2; true cancels the load in
                // wvWeb, false lets it proceed.
                return shouldOverrideUrlLoading2(url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url?.toString() ?: return false
                return shouldOverrideUrlLoading2(url)
            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            override fun onPageFinished(view: WebView, url: String) {
                AppLogger.debug("SystemWebView  onPageFinished  $url")
                super.onPageFinished(view, url)
                // Listener and view updates are posted to this view's message queue rather than
                // run inside the client callback.
                post {
                    loadListener?.onPageFinished(url)
                    binding.progressBar.visibility = View.INVISIBLE
                }
            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                AppLogger.debug("SystemWebView  onPageStarted  $url")
                // URLs claimed by shouldOpenExternally go to AppIntents.openWebUri and the in-view
                // load is stopped. curPageUrl and the listener are not updated for these URLs.
                if (shouldOpenExternally(url)) {
                    AppIntents.openWebUri(context, url)
                    view.stopLoading()
                    if (this@SystemWebView.canGoForward()) {
                        this@SystemWebView.goForward()
                    }
                } else {
                    // Read later by the download listener, which passes it to confirmDownload as
                    // the page the download came from.
                    curPageUrl = url
                    super.onPageStarted(view, url, favicon)
                    post {
                        loadListener?.onPageStarted(url, favicon)
                        binding.progressBar.visibility = View.VISIBLE
                        binding.errorLayout.visibility = View.GONE
                        binding.wvWeb.visibility = View.VISIBLE
                    }
                }
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // Every reported error switches to the error layout and hides wvWeb until the next
                // onPageStarted makes it visible again.
                post {
                    loadListener?.onReceivedError(errorCode, description, failingUrl)
                    showErrorPage(this@SystemWebView)
                    binding.progressBar.visibility = View.INVISIBLE
                }
            }

            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                try {
                    val uri = request?.url
                    val url: String? = uri?.toString()
                    val isForMainFrame = request?.isForMainFrame
                    val requestHeaders = request?.requestHeaders
                    AppLogger.debug("SystemWebView  shouldInterceptRequest  $url  isForMainFrame=$isForMainFrame")
                    // When handleLoadRequest claims the request, an empty response with no MIME
                    // type, encoding or body is returned in place of the real content. Exceptions
                    // are printed and fall through to the default loading.
                    if (handleLoadRequest(url, isForMainFrame, requestHeaders)) {
                        return WebResourceResponse(null, null, null)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return super.shouldInterceptRequest(view, request)
            }

        })

        binding.wvWeb.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            AppLogger.debug("SystemWebView  DownloadListener  $url  $contentDisposition  $mimetype  $contentLength")
            // A download needs both a non-blank URL and a non-blank Content-Disposition. Responses
            // without that header are ignored, as are those for which FileDownloader derives no
            // file name.
            if (url != null && !url.isBlank() && contentDisposition != null && !contentDisposition.isBlank()) {
                val fileName = FileDownloader.guessFileName(url, contentDisposition, mimetype)
                if (fileName != null && !fileName.isBlank()) {
                    confirmDownload(url, fileName, curPageUrl)
                }
            }
        }
    }

    /**
     * 显示一个错误页面
     */
    private fun showErrorPage(sv: SystemWebView) {
        // Delegates to the given view, so the error can be shown on an instance other than this
        // one.
        sv.showWebErrorView()
    }

    fun loadWebUrl() {
        val url = webUrl
        // Shows the error layout instead of loading when webUrl is null or its url is empty.
        if (url == null || TextUtils.isEmpty(url.url)) {
            showErrorLayout()
            return
        }

        val url2 = url.url
        binding.wvWeb.loadUrl(url2)
    }

    fun showWebErrorView() {
        binding.wvWeb.visibility = View.GONE
        binding.errorLayout.visibility = View.VISIBLE
    }

    open fun reload2() {
        if (binding.wvWeb != null) {
            binding.wvWeb.reload()
        }
    }

    fun showErrorLayout() {
        binding.wvWeb.visibility = View.GONE
        binding.errorLayout.visibility = View.VISIBLE
    }

    override fun setUrl(webUrl: WebUrl) {
        this.webUrl = webUrl
        loadWebUrl()
        // History is cleared one second after loading starts, so the back stack drops earlier
        // pages. Entries added after that delay remain.
        binding.wvWeb.postDelayed(
            { binding.wvWeb.clearHistory() }, 1000)
    }

    /**
     * Falls back to originalUrl when url is null or empty, and can still return null. WebView
     * getters have to be called on the UI thread.
     */
    @UiThread
    override fun getUrl(): String? {
        var url = binding.wvWeb.url
        if (TextUtils.isEmpty(url)) {
            url = binding.wvWeb.originalUrl
        }
        return url
    }

    /**
     * clearCache(false) clears only the in-memory cache and keeps disk files. Errors from destroy
     * are printed, not rethrown, and both listeners are always cleared so no further callbacks
     * reach them.
     */
    override fun release() {
        if (binding.wvWeb != null) {
            try {
                binding.wvWeb.clearCache(false)
                binding.wvWeb.destroy()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        pageListener = null
        loadListener = null
    }

    override fun reload() {
        binding.wvWeb.onPause()
    }

    override fun stopLoading() {
        binding.wvWeb.onResume()
    }

    override fun canGoForward(): Boolean {
        return binding.wvWeb.canGoBack()
    }

    override fun goForward() {
        if (binding.wvWeb.canGoBack()) {
            binding.wvWeb.goBack()
        } else {
            pageListener
        }
    }

    fun getWebView(): WebView {
        return binding.wvWeb
    }

    /**
     * Delivered by EventBus on the main thread, and only while this object is registered. The new
     * cache mode applies to later loads, not the current page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventNetworkUseableChanged) {
        if (event.currentNetworkUseable) {
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        } else {
            webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
    }

    /**
     * D-pad up and down scroll the page by 50 pixels on key release and consume the event; every
     * other key goes to the superclass.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                binding.wvWeb.scrollBy(0, -50)
                return true
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                binding.wvWeb.scrollBy(0, 50)
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun performClick(): Boolean {
        goForward()
        return false
    }

    /**
     * Passes the WebView's callback and parameters to fileChooserListener. A listener that returns
     * true must later deliver a result through valueCallback.
     */
    class FileChooserRequest(
        val valueCallback: ValueCallback<Array<Uri>>,
        val fileChooserParams: WebChromeClient.FileChooserParams
    )
}

/*
 * Wraps a web view in a FrameLayout that loads a page, shows a progress bar or an error layout,
 * and reports page events to a LoadListener and final back presses to a PageListener. Links that
 * contain an entry of urlList are not loaded. They go to startDownload instead, which downloads on
 * a background thread with the page URL as Referer. It then extracts archives into
 * AppPaths.zimukuDir with ZipExtractor or 7-Zip, and on success finishes the top activity and
 * posts EventSubTitleDownloaded. currentUrl, set in onPageStarted, is shared by the request
 * interceptor and the download path, while attach and detach drive event-bus registration and
 * release.
 */
package com.jallarix.common.ui.view

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.UiThread
import com.solratra.common.util.NetworkUtil
import com.hzy.libp7zip.P7ZipApi
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.jallarix.common.model.EventNetworkUseableChanged
import com.jallarix.common.model.EventSubTitleDownloaded
import app.download.Downloader
import app.download.EncodingDetector
import app.download.MediaFormatDetector.INSTANCE as MediaFormatDetector
import app.utils2.EventBusHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import app.paths.AppPaths.INSTANCE as AppPaths
import app.util2.ActivityNavigator.INSTANCE as ActivityNavigator
import app.utils2.AppActivityTracker as ActivityStack
import app.util2.AppLogger.INSTANCE as AppLogger
import app.util2.ZipExtractor
import app.viewbinding.BaseWebviewBinding
import java.io.File
import java.nio.charset.Charset
import java.util.Locale

class BaseWebView(context: Context, attr: AttributeSet?) : FrameLayout(context, attr) {


  /**
   * Holds the address that loadCurrentUrl opens; title is only a constructor parameter and is not
   * kept.
   */
  class WebUrl(val url: String, title: String?)

  private lateinit var binding: BaseWebviewBinding

  /**
   * Address of the page last started, used as the Referer for downloads and matching requests;
   * while empty, no Referer is added.
   */
  private var currentUrl: String = ""

  /**
   * Last non-empty title reported by onReceivedTitle.
   */
  private var title: String = ""

  private var webUrl: WebUrl? = null

  private lateinit var webSettings: WebSettings
  /**
   * Told about a back request only when the web view has no history left.
   */
  private var pageListener: PageListener? = null

  private var loadListener: LoadListener? = null

  companion object {
    /**
     * Matched with contains, not as prefixes, so a link with any of these substrings anywhere in
     * it is downloaded instead of loaded.
     */
    val urlList: MutableList<String> = mutableListOf(
        "//static.zimuku.la/download",
        "//backup.zimuku.la/download",
        "//shooter.zimuku.la/download/",
        "zmk.pw/download"
    )

    /**
     * Returns at once; the download and extraction run on an Anko background thread, and the
     * loading indicator is hidden on the UI thread whatever the outcome. The listener never
     * cancels and ignores progress, so the work runs until Downloader returns.
     */
    fun startDownload(url: String, referer: String?) {
      AppLogger.error("zimuku start download：$url")
      ActivityStack.getTopMvpActivity()?.showLoading("")
      doAsync {
        var downloadPath: String? = null
        var extractSuccess = false
        val header = HashMap<String, String>()
        if (!referer.isNullOrBlank()) {
          // The header is sent only for a non-blank referer, so an empty currentUrl leaves the map
          // empty.
          header["Referer"] = referer
        }
        downloadPath = Downloader.downloadToFolder(url, AppPaths.zimukuDir, object : Downloader.ProgressListener {
          override fun isCanceled(): Boolean = false
          override fun onProgress(progress: Int, progressMax: Int) {}

        }, header)
        AppLogger.error("zimuku downloaded：$downloadPath")
        // Quotes are removed because buildExtractCommand wraps paths in single quotes; a failed
        // rename yields null, which skips extraction and leaves extractSuccess false.
        downloadPath = downloadPath?.let { renameWithoutQuotes(it) }

        if (!downloadPath.isNullOrBlank()) {
          // Checks run on the lowercased path, so .ZIP and .Rar match; .zipx does not pass the
          // .zip test and falls to the 7-Zip branch.
          val lowercasePath = downloadPath.lowercase(Locale.getDefault())
          if (lowercasePath.endsWith(".zip")) {
            var charset: Charset? = null
            // The detected name is passed to ZipExtractor as a Charset; a name Charset.forName
            // rejects throws, is caught, and leaves charset null.
            val detectedCharset = EncodingDetector.detectFileCharset(downloadPath)
            if (!detectedCharset.isNullOrBlank()) {
              try {
                charset = Charset.forName(detectedCharset)
              } catch (e: Exception) {
                e.printStackTrace()
              }
            }
            // 先使用 Java 的 zip 包解压
            val files = ZipExtractor.unzip(downloadPath, charset, AppPaths.zimukuDir)
            if (files?.isNotEmpty() == true) {
              // 解压出文件列表，说明解压成功了
              extractSuccess = true
            } else {
              // 再尝试使用 7zip 解压
              val res = P7ZipApi.executeCommand(buildExtractCommand(downloadPath, AppPaths.zimukuDir))
              // 7-Zip signals success with exit code 0; any other code counts as failure.
              extractSuccess = res == 0
            }

          } else if (lowercasePath.endsWith(".rar")
              || lowercasePath.endsWith(".tar")
              || lowercasePath.endsWith(".7z")
              || lowercasePath.endsWith(".bz2") || lowercasePath.endsWith(".bzip2") || lowercasePath.endsWith(".tbz")
              || lowercasePath.endsWith(".gz") || lowercasePath.endsWith(".gzip") || lowercasePath.endsWith(".tgz")
              || lowercasePath.endsWith(".wim")
              || lowercasePath.endsWith(".xz") || lowercasePath.endsWith(".txz")
              || lowercasePath.endsWith(".zipx")
              || lowercasePath.endsWith(".jar")
          ) {
            // rar 等压缩文件直接使用 7zip 解压
            val res = P7ZipApi.executeCommand(buildExtractCommand(downloadPath, AppPaths.zimukuDir))
            extractSuccess = res == 0
          } else if (MediaFormatDetector.isSubtitleData(downloadPath)) {
            // 不是之前几个后缀，看是不是字幕文件
            extractSuccess = true
          }
        }
        // extractSuccess stays false after a failed download, rename or extraction, or for a file
        // that is neither a listed archive nor recognized subtitle data.
        AppLogger.error("zimuku extractSuccess：$extractSuccess")
        uiThread {
          ActivityStack.getTopMvpActivity()?.hideLoading()
          if (extractSuccess) {
            // The top activity is finished before the event carries the folder that now holds the
            // subtitles.
            ActivityStack.getTopActivity()?.finish()
            EventBusHelper.postEvent(EventSubTitleDownloaded(AppPaths.zimukuDir))
          }
        }
      }
    }

    // 7z 命令中路径用引号包裹，文件名中的引号替换为下划线
    private fun renameWithoutQuotes(path: String): String? {
      val file = File(path)
      val name = file.name
      if (name.indexOf('\'') < 0 && name.indexOf('"') < 0) {
        return path
      }
      val renamed = File(file.parentFile, name.replace('\'', '_').replace('"', '_'))
      // Returns the new path only if renameTo succeeds; for example a'b".srt becomes a_b_.srt in
      // the same folder.
      return if (file.renameTo(renamed)) renamed.path else null
    }

    // 生成 7z 解压命令，-aoa 覆盖已有文件
    fun buildExtractCommand(archivePath: String, outPath: String): String {
      // Example: archivePath /d/x.rar and outPath /d/out give 7z x '/d/x.rar' '-o/d/out' -aoa,
      // where x keeps folder paths and -o takes the folder with no space.
      var command = "7z x \'" + archivePath + "\' \'-o" + outPath + "\'" + " -aoa"
      return command
    }
  }




  init {
    // Runs during construction, so binding and webSettings exist before any public method is
    // called.
    initWebView()
  }

  fun canGoBack(): Boolean {
    return binding.wvWeb.canGoBack()
  }

  /**
   * Steps back in web history when it can; otherwise hands off to pageListener, doing nothing if
   * none is set.
   */
  fun goBackOrFinish() {
    if (binding.wvWeb.canGoBack()) {
      binding.wvWeb.goBack()
    } else {
      pageListener?.onBack()
    }
  }

  @SuppressLint("SetJavaScriptEnabled")
  fun initWebView() {
    // Inflated without a parent and then added as this FrameLayout's only child.
    binding = BaseWebviewBinding.inflate(LayoutInflater.from(context))
    addView(binding.root)

    // Tapping the failure text reloads only while the network is usable; otherwise the tap is
    // ignored.
    binding.loadFailText.setOnClickListener {
      if (NetworkUtil.isNetworkUsable()) {
        reloadPage()
      }
    }

    binding.progressBar.visibility = View.INVISIBLE

    // Alpha 0 makes the page background transparent so this layout shows through.
    binding.wvWeb.setBackgroundColor(
        Color.argb(
            0, 0,
            0, 0
        )
    );
    // The settings extension can be null, so its cache options are set only when it exists.
    if (binding.wvWeb.settingsExtension != null) {
      binding.wvWeb.settingsExtension.setContentCacheEnable(true)//设置WebView的内容下载后缓存
      binding.wvWeb.settingsExtension.setPageCacheCapacity(6)//设置WebView缓存页面数量
    }
    webSettings = binding.wvWeb.settings
    webSettings.setSupportZoom(false)
    webSettings.setDefaultTextEncodingName("UTF-8")
    webSettings.textSize = WebSettings.TextSize.NORMAL

    // Replaces the browser token in the default agent and appends an app suffix, so servers
    // receive a custom user agent.
    var userAgent = webSettings.userAgentString
    userAgent = userAgent.replace(Regex("QQBrowser"), "sampleapp")
    userAgent += "-sampleapp-android"
    webSettings.userAgentString = userAgent

    webSettings.pluginState = WebSettings.PluginState.ON
    webSettings.setGeolocationEnabled(true)
    webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
    webSettings.allowFileAccess = true
    webSettings.javaScriptCanOpenWindowsAutomatically = true
    webSettings.builtInZoomControls = false
    webSettings.javaScriptEnabled = true
    webSettings.domStorageEnabled = true
    // 1024 * 1024 * 50 = 52,428,800 bytes, that is 50 MB.
    webSettings.setAppCacheMaxSize((1024 * 1024 * 50).toLong())
    webSettings.setAppCacheEnabled(true)

    // With multiple windows on, links that open a new window reach onCreateWindow below.
    webSettings.setSupportMultipleWindows(true)

    webSettings.setDatabaseEnabled(true)
    // Starting cache mode follows the current network; onEventMainThread changes it later.
    if (NetworkUtil.isNetworkUsable()) {
      webSettings.cacheMode = WebSettings.LOAD_DEFAULT
    } else {
      webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
    }
    val cookieManager = CookieManager.getInstance()
    cookieManager.setAcceptThirdPartyCookies(binding.wvWeb, true)

    binding.wvWeb.webChromeClient = object : WebChromeClient() {
      override fun onProgressChanged(webView: WebView, newProgress: Int) {
        super.onProgressChanged(webView, newProgress)
        binding.progressBar.let {
          it.post { it.progress = newProgress }
        }
      }

      /**
       * 标题更改回调
       */
      override fun onReceivedTitle(view: WebView, titleStr: String) {
        super.onReceivedTitle(view, titleStr)
        // Empty titles are skipped, keeping the previous title and not notifying loadListener.
        if (!TextUtils.isEmpty(titleStr)) {
          title = titleStr
          loadListener?.onTitleChanged(title)
        }
      }

      override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {
        openFileChooserCallback(uploadMsg)
      }

      fun openFileChooserCallback(uploadMsg: ValueCallback<Uri>) {

      }

      override fun onShowFileChooser(webView: WebView, valueCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
        AppLogger.info("onShowFileChooser")
        return super.onShowFileChooser(webView, valueCallback, fileChooserParams)
      }


      /**
       * 新窗口中的链接交给当前 WebView 打开
       */
      override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
        // A temporary web view receives the new window; its first navigation is loaded in the main
        // web view instead and the temporary view is destroyed after a post, so no separate window
        // is shown.
        val newWebView = WebView(view.context)
        newWebView.webViewClient = object : WebViewClient() {
          override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            binding.wvWeb.loadUrl(url)
            binding.wvWeb.post { view.destroy() }
            return true
          }
        }
        // The engine starts the new window only after the transport gets a view and the message is
        // sent back.
        val transport = resultMsg.obj as WebView.WebViewTransport
        transport.setWebView(newWebView)
        resultMsg.sendToTarget()
        return true
      }
    }


    binding.wvWeb.webViewClient = object : WebViewClient() {

      override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)
        AppLogger.error("BaseWebView  onLoadResource  " + url)
      }

      @TargetApi(11)
      override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // Posted so listener and progress bar updates run on this view's queue.
        post {
          loadListener?.onPageFinished2(url)
          binding.progressBar.visibility = View.INVISIBLE
        }
      }

      @TargetApi(11)
      override fun onPageStarted(view: WebView, url: String, bitmap: Bitmap?) {
        // Set before anything else so requests and downloads from this page already use it as
        // Referer.
        currentUrl = url
        super.onPageStarted(view, url, bitmap)
        post {
          loadListener?.onPageStarted2(url, bitmap)
          binding.progressBar.visibility = View.VISIBLE
          // A new page clears any earlier error state by hiding notFoundLayout and showing the web
          // view again.
          binding.notFoundLayout.visibility = View.GONE
          binding.wvWeb.visibility = View.VISIBLE

        }
      }

      override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        post {
          loadListener?.onPageError(errorCode, description, failingUrl)
          showErrorPageForUrl()
          binding.progressBar.visibility = View.INVISIBLE
        }
      }

      override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        try {
          val url = request?.url?.toString()
          AppLogger.error("BaseWebView  shouldInterceptRequest  " + url)
          // An empty URL gets an empty response with no MIME type, encoding or data instead of
          // default handling.
          if (TextUtils.isEmpty(url)) {
            return WebResourceResponse(null, null, null)
          }
          // For URLs containing either host marker, the current page is written into the request's
          // header map before default handling.
          if (!currentUrl.isNullOrBlank() && (url!!.contains("zimuku.") || url.contains("zmk."))?:false) {
            request?.requestHeaders?.put("Referer", currentUrl)
          }

        } catch (e: Exception) {
          e.printStackTrace()
        }
        return super.shouldInterceptRequest(view, request)
      }

      // Order matters: empty URLs are consumed, urlList matches download, other schemes go to
      // apps, forward links go back, and only the rest return false so the web view loads them.
      override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        AppLogger.error("BaseWebView  shouldOverrideUrlLoading  $url")
        if (TextUtils.isEmpty(url)) {
          return true
        }
        for (urlPrefix in urlList) {
          if (url!!.contains(urlPrefix)) {
            // 下载
            startDownload(url, currentUrl)
            return true
          }
        }
        if (!url.startsWith("http") && !url.startsWith("www.")) {
          var uri: Uri? = null
          try {
            uri = Uri.parse(url)
          } catch (e: Exception) {
            e.printStackTrace()
          }

          if (uri != null) {
            if (!TextUtils.isEmpty(uri.scheme)) {
              val intent = Intent(Intent.ACTION_VIEW, uri)
              if (ActivityNavigator.isIntentResolvable(intent)) {
                ActivityNavigator.startActivitySafely(context, intent)
              }
            }
          }
          return true
        }

        // A URL containing forward triggers going back only when history exists; otherwise it
        // loads normally.
        if (url.contains("forward")) {
          if(binding.wvWeb.canGoBack()) {
            goBackOrFinish()
            return true
          }
        }
        return false
      }
    }
  }

  /**
   * Shows the error layout instead of loading when no WebUrl is set or its url is empty.
   */
  fun loadCurrentUrl() {
    if (webUrl == null || TextUtils.isEmpty(webUrl?.url)) {
      showErrorPage()
    } else {
      binding.wvWeb.loadUrl(webUrl?.url)
    }
  }

  /**
   * Called from onDetachedFromWindow; clearCache(false) keeps disk files, and after destroy the
   * web view cannot be used again.
   */
  fun release() {
    if (binding.wvWeb != null) {
      binding.wvWeb.clearCache(false)
      binding.wvWeb.destroy()
    }
    pageListener = null
    loadListener = null
  }

  fun onResume() {
    binding.wvWeb.onResume()
  }

  fun onPause() {
    binding.wvWeb.onPause()
  }

  fun reloadPage() {
    if (binding.wvWeb != null) {
      binding.wvWeb.reload()
    }
  }

  fun showErrorPage() {
    binding.wvWeb.visibility = View.GONE
    binding.notFoundLayout.visibility = View.VISIBLE
  }

  fun showErrorPageForUrl() {
    binding.wvWeb.visibility = View.GONE
    binding.notFoundLayout.visibility = View.VISIBLE
  }

  interface LoadListener {
    fun onPageStarted2(url: String?, bitmap: Bitmap?)

    fun onPageError(code: Int, description: String?, failingUrl: String?)

    fun onTitleChanged(title: String)

    fun onPageFinished2(url: String?)
  }

  interface PageListener {
    fun onBack()
  }

  fun setLoadListener(loadListener: LoadListener) {
    this.loadListener = loadListener
  }

  fun setPageListener(pageListener: PageListener) {
    this.pageListener = pageListener
  }

  /**
   * Clearing history a second later makes the first page the root, so back from it goes to
   * pageListener.
   */
  fun setUrl(webUrl: WebUrl) {
    this.webUrl = webUrl
    loadCurrentUrl()
    binding.wvWeb.postDelayed(Runnable { binding.wvWeb.clearHistory() }, 1000)
  }

  fun getTitle(): String? {
    return title
  }

  @UiThread
  fun getUrl(): String? {
    // Falls back to originalUrl while url is empty, and may still return null.
    var url = binding.wvWeb.url
    if (TextUtils.isEmpty(url)) {
      url = binding.wvWeb.originalUrl
    }
    return url
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Registered only while attached, so network events arrive only then.
    EventBusHelper.register(this)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    EventBusHelper.unregister(this)
    // Detaching also destroys the web view, so a detached instance cannot load again.
    release()
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEventMainThread(event: EventNetworkUseableChanged) {
    // Usable network loads normally; otherwise cached content is preferred over the network.
    webSettings.cacheMode = if (event.currentNetworkUseable) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_CACHE_ELSE_NETWORK
  }

  override fun performClick(): Boolean {
    // A click counts as a back request.
    goBackOrFinish()
    return false
  }

}

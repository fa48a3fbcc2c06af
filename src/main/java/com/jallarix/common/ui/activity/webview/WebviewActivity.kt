/*
 * Shows a web page inside an activity, configured by intent extras for the URL, title, engine type
 * and whether external links are restricted. onCreate builds one of two BaseWebLayout
 * implementations, adds it to the inflated container and wires a file-chooser listener and a title
 * listener into it before loading the URL. A file request from the page goes from the layout's
 * listener through handleFileChooser, which keeps the page's callback and launches a picker; the
 * registered result lambda answers that callback once and clears it. Companion helpers build the
 * launching intent, including search and translation shortcuts.
 */
package com.jallarix.common.ui.activity.webview

import app.utils2.AppIntents
import app.utils2.AppLogger
import app.util2.ClipboardUtils
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.webkit.ValueCallback
import androidx.activity.result.contract.ActivityResultContracts
import com.solratra.common.ui.activity.base.BaseActivity
import com.jallarix.common.R
import com.jallarix.common.ui.view.webview.BaseWebLayout
import com.jallarix.common.ui.view.webview.SystemWebView
import com.jallarix.common.ui.view.webview.ZmkWebview
import util.StringUtils
import app.toast.view.ToastFactory as ToastUtils
import app.config2.LanguageConfig
import app.databinding.WebViewBinding
import app.translation.getYoudaoUrl

class WebviewActivity : BaseActivity() {
    lateinit var webView: BaseWebLayout
    var webType: Int = 0

    lateinit var extraUrl: String
    lateinit var extraTitle: String

    lateinit var binding: WebViewBinding

    /**
     * The page's pending file-chooser callback; at most one is held, and it is set to null after
     * each answer so a request is never answered twice.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Registered as a property initializer because AndroidX requires result launchers to be
     * registered before the activity reaches STARTED.
     */
    val fileChooserLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val results: Array<Uri>? = if (result.resultCode == RESULT_OK && result.data != null) {
                val dataString = result.data?.dataString
                val dataClip = result.data?.clipData
                // Clip data is checked first because a multi-selection returns its items there:
                // three picked files give a three-element array, while a single pick gives one Uri
                // parsed from the data string.
                if (dataClip != null) {
                    Array(dataClip.itemCount) { i -> dataClip.getItemAt(i).uri }
                } else if (dataString != null) {
                    arrayOf(Uri.parse(dataString))
                } else {
                    null
                }
            } else null
            // A null result (cancel, non-OK code or no data) tells the web view the chooser was
            // dismissed, so the page can issue a new request.
            filePathCallback?.onReceiveValue(results)
            filePathCallback = null
        }

    /**
     * Returns true only when the request is a SystemWebView.FileChooserRequest and the picker was
     * launched; any other request type gets false. An older pending callback is first answered
     * with null so that page is not left waiting.
     */
    fun handleFileChooser(fileChooserParams: Any?): Boolean {
        try {
            // 清除之前的回调
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
            if (fileChooserParams is SystemWebView.FileChooserRequest) {
                filePathCallback = fileChooserParams.valueCallback
                val intent = fileChooserParams.fileChooserParams.createIntent()
                fileChooserLauncher.launch(intent)
                return true
            }
        } catch (e: Exception) {
            AppLogger.instance.error("handleFileChooser error: ${e.message}")
            e.printStackTrace()
        }
        return false
    }

    override fun onBackPressed() {
        if (webView.canGoForward()) {
            webView.goForward()
            title = webView.title
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WebViewBinding.inflate(layoutInflater)

        setContentViewWithToolbar(binding.root)
        addTitleBackButton(backCallback = {
            onBackPressed()
        })

        // 1 selects ZmkWebview, anything else the system WebView
        webType = intent.getIntExtra("webType", 0)
        webView = if (webType == 1) {
            ZmkWebview(this)
        } else {
            SystemWebView(this)
        }
        // Applied before the first setUrl call so the restriction holds from the first page
        // onward.
        webView.restrictExtLinks = intent.getBooleanExtra("restrictExtLinks", false)

        binding.lyWebViewContainer.addView(
            webView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        // 使用当前类的 handleFileChooser 方法
        webView.fileChooserListener = object : BaseWebLayout.FileChooserListener {
            override fun onShowFileChooser(fileChooserParams: Any?): Boolean {
                return handleFileChooser(fileChooserParams)
            }
        }

        // With emptyFinish true, a launch without a URL extra closes the activity instead of
        // showing a blank page.
        loadUrlFromIntent(emptyFinish = true)

        webView.loadListener = object : BaseWebLayout.LoadListener {
            override fun onTitleChanged(title: String) {
                // The caller's title wins only while it is non-empty and the layout cannot go
                // forward; otherwise the page's own title is shown.
                if (!StringUtils.isEmpty(extraTitle)) {
                    if (!webView.canGoForward()) {
                        setTitle(extraTitle)
                        return
                    }
                }
                setTitle(title)
            }

            override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
            }

            override fun onPageStarted(url: String?, favicon: Bitmap?) {
            }

            override fun onPageFinished(url: String?) {
            }
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_close -> {
                finish()
            }

            R.id.action_copy_url -> {
                ClipboardUtils.copy(webView.getUrl())
                ToastUtils.makeText(this, "已复制链接到剪切板").show()
            }
        }
        // Handled items still fall through to the base class, so its own menu handling also runs.
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        webView.reload()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.let { menuInflater.inflate(R.menu.menu_webview, it) }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        webView.stopLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 释放WebView引用
        webView.release()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes loadUrlFromIntent read the new extras; passing false keeps the activity
        // open even when the new URL is empty.
        setIntent(intent)
        loadUrlFromIntent(false)
    }

    fun loadUrlFromIntent(emptyFinish: Boolean) {
        // A missing extra becomes an empty string, so both fields are always non-null after this
        // runs.
        extraUrl = intent.getStringExtra("url") ?: ""
        if (StringUtils.isEmpty(extraUrl) && emptyFinish) {
            finish()
            return
        }
        extraTitle = intent.getStringExtra("title") ?: ""
        setTitle(extraTitle)

        webView.setUrl(BaseWebLayout.WebUrl(extraUrl, extraTitle))
    }

    companion object {

        fun start(
            context: Context,
            url: String,
            title: String? = null,
            @WebType webType: Int = 0,
            restrictExtLinks: Boolean = false
        ) {
            val intent = Intent(context, WebviewActivity::class.java)
            intent.putExtra("url", url)
            // The title extra is added only when non-empty; the reader then turns its absence into
            // an empty title.
            if (title != null && !StringUtils.isEmpty(title)) intent.putExtra("title", title)
            intent.putExtra("webType", webType)
            intent.putExtra("restrictExtLinks", restrictExtLinks)
            AppIntents.startActivitySafely(context, intent)
        }

        fun searchBaidu(context: Context, word: String) {
            // Uri.encode percent-encodes the word so spaces or ampersands cannot break the query,
            // e.g. "a b" becomes "a%20b".
            start(context, "https://www.baidu.com/s?wd=${Uri.encode(word)}")
        }

        fun searchEncoded(context: Context, word: String) {
            val url = getYoudaoUrl(word, LanguageConfig.sourceLanguage)
            // When no URL can be built for the word, nothing is started; otherwise the word itself
            // becomes the page title.
            url ?: return
            start(context, url, word)
        }

        /**
         * Marks the int passed as webType; only the value 1 selects a different engine, every
         * other value selects the system WebView.
         */
        @Retention(AnnotationRetention.RUNTIME)
        annotation class WebType
    }


}

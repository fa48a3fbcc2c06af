/*
 * Hosts a web page in a toolbar activity. start packs a URL, an optional title and optional init
 * JSON into the intent. onCreate and onNewIntent read these extras through loadPage and hand them
 * to the web layout. The toolbar title comes from one of three places: the caller's title, the
 * page's own title, or a value pushed back through onCallback. Back presses, lifecycle events and
 * activity results go to the web layout first.
 */
package com.jallarix.kankan.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.databinding.ActivityKankanWebviewBinding
import com.jallarix.common.ui.view.webview.BaseWebLayout
import app.utils2.AppIntents
import util.NumberUtils

class KanKanWebviewActivity : BaseActivity() {

    private lateinit var binding: ActivityKankanWebviewBinding
    private lateinit var extraUrl: String
    private lateinit var extraTitle: String
    /**
     * Read once, on first access, and then cached; a later setIntent from onNewIntent does not
     * change this value.
     */
    private val nativeMessageInitInfoJsonLazy by lazy {
        intent.getStringExtra("NATIVE_MESSAGE_INIT_INFO_JSON")
    }
    val nativeMessageInitInfoJson: String?
        get() = nativeMessageInitInfoJsonLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityKankanWebviewBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton { onBackPressed() }

        // If the inner web view is null, no listener is installed, and titles then come only from
        // loadPage, onCallback and onBackPressed.
        binding.webView.webView?.loadListener = object : BaseWebLayout.LoadListener {
            override fun onTitleChanged(webtitle: String) {
                // Prefer the title passed in by the caller unless the web view reports otherwise
                if (!extraTitle.isBlank() && !NumberUtils.isTrue(binding.webView.webView?.canGoForward())) {
                    setTitle(extraTitle)
                    return
                }
                setTitle(webtitle)
            }

            override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {}
            override fun onPageStarted(url: String?, favicon: Bitmap?) {}
            override fun onPageFinished(url: String?) {}
        }

        // A blank or missing JSON extra is never handed to the web layout.
        nativeMessageInitInfoJson?.takeIf { it.isNotBlank() }?.let {
            binding.webView.nativeMessageInitInfoJson = nativeMessageInitInfoJson
        }

        loadPage(true)

        // Overwrites extraTitle, so later onTitleChanged calls prefer the pushed value over the
        // page title.
        binding.webView.onCallback = { data ->
            extraTitle = data
            setTitle(extraTitle)
        }
    }

    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)
        // Without setIntent, loadPage would keep reading the extras of the intent that first
        // created the activity.
        setIntent(newIntent)
        loadPage(false)
    }

    /**
     * Reads the url and title extras, shows the title, then loads the page. A missing extra
     * becomes "".
     */
    private fun loadPage(checkExtraUrlEmpty: Boolean) {
        extraUrl = (intent.getStringExtra("url") ?: "")
        // A blank URL finishes the activity only on first creation. When called from onNewIntent,
        // the blank URL is passed on to the web layout.
        if (extraUrl.isBlank()) {
            if (checkExtraUrlEmpty) {
                finish()
                return
            }
        }
        extraTitle = intent.getStringExtra("title") ?: ""
        setTitle(extraTitle)

        binding.webView.loadPage(extraUrl, extraTitle)
    }

    override fun onBackPressed() {
        // A true result means the web layout consumed the press, so the activity stays open and
        // the title is refreshed from the web view.
        if (binding.webView.handleBackPressed()) {
            setTitle(binding.webView.webView?.title ?: "")
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        binding.webView.onWebLayoutResume()
        dismissLoading()
    }

    override fun onPause() {
        super.onPause()
        binding.webView.onWebLayoutPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.webView.releaseWebLayout()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, imageResult: Intent?) {
        super.onActivityResult(requestCode, resultCode, imageResult)
        // Forwards every result to the web layout, whatever its request code.
        binding.webView.onActivityResult(requestCode, resultCode, imageResult)
    }

    companion object {
        /**
         * 启动网页页面。
         */
        fun start(
            context: Context,
            url: String,
            title: String? = null,
            nativeMessageInitInfoJson: String? = null,
        ) {
            val intent = Intent(context, KanKanWebviewActivity::class.java)
            intent.putExtra("url", url)
            // A blank title is left out, so loadPage falls back to "".
            title?.takeIf { it.isNotBlank() }?.let {
                intent.putExtra("title", it)
            }
            nativeMessageInitInfoJson?.takeIf { it.isNotBlank() }?.let {
                intent.putExtra("NATIVE_MESSAGE_INIT_INFO_JSON", it)
            }
            AppIntents.startActivitySafely(context, intent)
        }
    }
}

/*
 * Shows a web page inside an activity with a toolbar, taking the URL and an optional title from
 * intent extras. start builds the intent, and onCreate inflates the layout, loads the URL and
 * registers a listener that chooses the toolbar title. onNewIntent reloads from the new intent.
 * Pause, resume and destroy are forwarded to the web view, and back walks the web view's history
 * before closing.
 */
package com.jallarix.common.ui.activity.webview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import com.solratra.common.ui.activity.base.BaseActivity
import com.jallarix.common.ui.view.SystemWebView
import app.util2.ActivityNavigator.INSTANCE as ActivityNavigator
import app.viewbinding.ActivitySystemWebviewBinding

/**
 * 文件名: SystemWebviewActivity
 * 描述: 使用系统WebView的Activity
 */
class SystemWebviewActivity : BaseActivity() {

    private lateinit var binding: ActivitySystemWebviewBinding

    private lateinit var extraUrl: String

    private lateinit var extraTitle: String


    companion object {
        fun start(context: Context, url: String, title: String? = null) {
            val intent = Intent(context, SystemWebviewActivity::class.java)
            intent.putExtra("url", url)
            // The title extra is added only when it is non-blank, so a missing title is later read
            // as an empty string.
            if (title != null && !title.isBlank()) {
                intent.putExtra("title", title)
            }
            ActivityNavigator.startActivitySafely(context, intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySystemWebviewBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        // Passing true makes a blank URL finish the activity on first launch.
        loadUrlFromIntent(true)

        binding.wvWebView.setLoadListener(object : SystemWebView.LoadListener {
            override fun onPageStarted3(url: String?, favicon: Bitmap?) {

            }

            override fun onPageFinished3(url: String?) {

            }

            override fun onReceivedError2(errorCode: Int, description: String?, failingUrl: String?) {

            }

            override fun onTitleReceived(title: String) {
                // The extra title is shown only while the web view has no history; after following
                // a link the page's own title is used instead.
                if (!extraTitle.isBlank() && !binding.wvWebView.canGoBack()) {
                    setTitle(extraTitle)
                } else {
                    setTitle(title)
                }
            }
        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent comes before loadUrlFromIntent so that it reads the new extras rather than the
        // launch ones.
        setIntent(intent)
        loadUrlFromIntent(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (binding.wvWebView != null) {
            binding.wvWebView.destroyWebView()
        }
    }

    override fun onResume() {
        super.onResume()
        if (binding.wvWebView != null) {
            binding.wvWebView.resumeWebView()
        }
    }

    override fun onPause() {
        super.onPause()
        if (binding.wvWebView != null) {
            binding.wvWebView.pauseWebView()
        }
    }

    // 启动时或者onNewIntent时调用
    private fun loadUrlFromIntent(isLoadByDefault: Boolean) {
        // A missing extra becomes an empty string, so the lateinit field is always set.
        extraUrl = intent.getStringExtra("url") ?: ""
        if (extraUrl.isBlank()) {
            // On a new intent (false), a blank URL keeps the activity open and is still passed to
            // the web view.
            if (isLoadByDefault) {
                finish()
                return
            }
        }
        extraTitle = intent.getStringExtra("title") ?: ""
        setTitle(extraTitle)

        binding.wvWebView.setUrl(SystemWebView.WebUrl(extraUrl, extraTitle))
    }

    override fun onBackPressed() {
        if (binding.wvWebView != null) {
            // Back goes to the previous page and refreshes the title; only with no history does
            // the activity handle back itself.
            if (binding.wvWebView.canGoBack()) {
                binding.wvWebView.goBack()
                setTitle(binding.wvWebView.getTitle())
                return
            }
        }
        super.onBackPressed()
    }

}

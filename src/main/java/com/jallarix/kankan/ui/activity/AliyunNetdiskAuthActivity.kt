/*
 * Signs the user in to Aliyun netdisk by loading the authorize page in an embedded web view. It
 * catches the redirect that carries an authorization code. The code is exchanged for a token
 * through AliyunAuthManager. On success the screen closes and the drives flow opens; on failure a
 * toast is shown and the page stays open.
 */
package com.jallarix.kankan.ui.activity

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import app.utils2.UriUtils
import aliyun.filelist.AliyunAuthManager
import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.databinding.ActivityAliyunNetdiskAuthBinding
import com.jallarix.common.model.Result
import com.jallarix.common.ui.view.webview.BaseWebLayout
import com.jallarix.common.ui.view.webview.SystemWebView
import com.jallarix.kankan.model.AliyunAuthInfo
import app.toast.view.ToastFactory as ToastUtils

class AliyunNetdiskAuthActivity: BaseActivity() {

    inner class AuthWebView(context: Context) : SystemWebView(context) {
        /**
         * Every URL the page navigates to passes through here. Only URLs starting with the auth
         * callback address are checked for a code.
         */
        override fun handleAppScheme(context: Context, url: String): Boolean {
            // 拦截授权回调地址并提取授权码
            if (url.startsWith(AliyunAuthManager.getAuthUrl())) {
                // Cheap text check before the full query parse, so callback URLs without a code
                // are skipped.
                if (url.contains("code=")) {
                    val params = UriUtils.parseQuery(url)
                    val code = params["code"]
                    if (code != null) {
                        // A missing or blank code starts no exchange, so no empty code is ever
                        // sent.
                        if (!code.isBlank()) {
                            authorize(code)
                        }
                    }
                }
            }
            // Always falls through to the default handling, including after a code was found.
            return super.handleAppScheme(context, url)
        }
    }


    /**
     * Lazy, so the web view is built on its first use in onCreate, once the activity is set up.
     */
    private val webLayout by lazy { AuthWebView(this@AliyunNetdiskAuthActivity) }

    lateinit var binding: ActivityAliyunNetdiskAuthBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAliyunNetdiskAuthBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        title = "阿里云盘登录"

        binding.flRoot.addView(webLayout)
        webLayout.loadListener = (object : BaseWebLayout.LoadListener {
            override fun onTitleChanged(title: String) {
                // Page titles that start with http are skipped, so the toolbar keeps its fixed
                // title instead of showing a raw address.
                if (!title.startsWith("http")) {
                    setTitle(title)
                }
            }

            override fun onPageFinished(url: String?) {

            }

            override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {

            }

            override fun onPageStarted(url: String?, favicon: Bitmap?) {

            }

        })
        webLayout.setUrl(BaseWebLayout.WebUrl(AliyunAuthManager.getAuthorizeUrl()))
    }

    override fun onDestroy() {
        super.onDestroy()
        webLayout.release()
    }

    override fun onResume() {
        super.onResume()
        webLayout.stopLoading()
    }

    override fun onPause() {
        super.onPause()
        webLayout.reload()
    }

    /**
     * The loading indicator covers the token request and is dismissed on both outcomes.
     */
    private fun authorize(code: String) {
        showLoading("")
        AliyunAuthManager.exchangeCodeForToken(code, object: Result<AliyunAuthInfo> {
            override fun onResult(result: AliyunAuthInfo) {
                dismissLoading()
                // This screen is finished before the next one opens, so Back does not return to
                // the login page.
                finish()
                AliyunNetdiskDrivesActivity.openDrivesOrAuth(this@AliyunNetdiskAuthActivity)
            }

            override fun onError(errorInfo: String?, e: Throwable?) {
                dismissLoading()
                ToastUtils.makeText(this@AliyunNetdiskAuthActivity, "登录失败").show()
            }
        })

    }

}

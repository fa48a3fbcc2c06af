/*
 * Shows a full-screen dialog with a back-arrow toolbar whose WebView displays the given webContent
 * for scan-to-pay; the WebView is lazy but is created during init through getWebView.
 */
package app.dialog

import android.content.Context
import android.webkit.WebView
import com.zalberix.R
import ui.dialog.FullscreenDialog

class QrPayDialog(context: Context, webContent: String) : FullscreenDialog(context) {

    val webViewLazy = lazy { WebView(context) }
    fun getWebView() = webViewLazy.value

    /**
     * 生命周期
     */
    init {
        setContentWithToolbar(getWebView())
        applyNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        setToolbarTitle("扫码支付")
        getWebView().loadData(webContent, null, null)
    }
}

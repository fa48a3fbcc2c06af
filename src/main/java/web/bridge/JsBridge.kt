/*
 * Lists the native calls that page script in a WebView can make. Each method needs
 * @JavascriptInterface to be reachable from JavaScript. Every method returns nothing, so any
 * answer must be pushed back to the page by the implementation.
 */
package web.bridge

import android.webkit.JavascriptInterface

interface JsBridge
{
  @JavascriptInterface
  fun requestNativeFinish()
  @JavascriptInterface
  fun requestNativeOperateCanBePerform( data:String )
  @JavascriptInterface
  fun requestNativePayment( productId:String )
  @JavascriptInterface
  fun requestNativeUniversalPayment( data:String )
  @JavascriptInterface
  fun requestNativeTryLogin()
  // Despite the name, there is no return value. The id has to be sent back to the page separately.
  @JavascriptInterface
  fun requestNativeUserId()
  @JavascriptInterface
  fun requestNativeSaveAnalysisInfo( data:String )
  @JavascriptInterface
  fun requestNativeCloseWindow()
  @JavascriptInterface
  fun requestNativeOpenNewWindow( url:String )
  @JavascriptInterface
  fun requestNativeRefreshUserInfo()
  @JavascriptInterface
  fun requestNativePlayResources( data:String )
  @JavascriptInterface
  fun requestNativeInitInfo()
  @JavascriptInterface
  fun requestNativeVersionState()
}

/*
 * Bridges a web page's file chooser to an activity result: a launcher, registered lazily on the
 * tracked top activity, receives the picker's result and turns it into a Uri array. That array, or
 * null when nothing usable came back, goes to the pending fileCallback, which is then cleared so
 * each chooser request is answered once.
 */
package com.jallarix.common.ui.view.webview

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.webkit.ValueCallback
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.utils2.AppActivityTracker
import kotlin.jvm.JvmOverloads

class TypedWebview @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    /**
     * Must be assigned before getWebview or any other access, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var webView: BaseWebLayout

    // pending callback of a file chooser opened by the web page
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    private var acceptType: String = ""
    private var mimeType: String = ""

    fun getWebview(): BaseWebLayout = webView

    // registered on the current top activity when first used
    private val fileChooserLauncher: ActivityResultLauncher<Intent> by lazy {
        // The !! throws if no top activity is tracked on first access, and AndroidX only allows
        // registration before that activity reaches STARTED, so when this is first touched
        // matters.
        val ctx: ComponentActivity = AppActivityTracker.topMvpActivity!!
        ctx.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { res ->
            val uris = if (res.resultCode == Activity.RESULT_OK && res.data != null) {
                val dataString = res.data?.dataString
                val clip: ClipData? = res.data?.clipData
                // Multi-select results arrive in clipData and take precedence; for example, three
                // picked files give an array of three Uris even if dataString is also set.
                if (clip != null) {
                    Array(clip.itemCount) { i -> clip.getItemAt(i).uri }
                } else if (dataString != null) {
                    arrayOf(Uri.parse(dataString))
                } else null
            } else null
            fileCallback?.onReceiveValue(uris)
            // Clearing prevents a later result from reaching a callback the page has already been
            // answered on.
            fileCallback = null
        }
    }

}

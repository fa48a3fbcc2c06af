/*
 * An abstract FrameLayout base for web views that decides how URL loads are routed and runs file
 * downloads, while subclasses supply the real navigation and loading. shouldOverrideUrlLoading2
 * sorts each URL in a fixed order: magnet links and other non-http schemes go to intents, a
 * "forward" URL moves forward in history, and external links may be handed to an outside viewer.
 * Downloads run from confirmDownload to a dialog, then a path check in isWithinDir, then
 * downloadFile on a background thread with Referer and Cookie headers, and end in
 * showDownloadComplete, which posts a folder event. The view registers on the default EventBus
 * when attached and, when detached, unregisters and calls release.
 */
package com.jallarix.common.ui.view.webview

import app.dialog.LoadingDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.webkit.CookieManager
import android.widget.FrameLayout
import androidx.annotation.UiThread
import app.config2.StoragePaths
import app.media.FileDownloader
import app.translation.showStyledDialog
import app.utils2.AppContextHolder
import app.utils2.AppIntents
import app.utils2.AppLogger
import app.utils2.EventBusHelper
import com.solratra.common.ui.activity.base.BaseEvent
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jallarix.common.model.EventGotoAppFolder
import java.io.File
import java.net.URLEncoder
import app.toast.view.ToastFactory as ToastUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

abstract class BaseWebLayout : FrameLayout {


    var webUrl: BaseWebLayout.WebUrl? = null
    var title: String = ""
    /**
     * Read by handleLoadRequest, which applies headers only once this is non-blank.
     */
    var curPageUrl: String = ""

    /**
     * When false, shouldOpenExternally returns false for every URL, so all links load in place.
     */
    var restrictExtLinks: Boolean = false

    var loadListener: BaseWebLayout.LoadListener? = null
    var fileChooserListener: BaseWebLayout.FileChooserListener? = null

    // Always null; assignments are ignored.
    var pageListener: BaseWebLayout.PageListener?
        get() = null
        set(value) {}

    constructor(context: Context, attr: AttributeSet?) : super(context, attr)



    abstract fun stopLoading()

    abstract fun goForward()
    abstract fun reload()
    abstract fun canGoForward(): Boolean
    abstract fun setUrl(webUrl: BaseWebLayout.WebUrl)
    @UiThread
    abstract fun getUrl(): String?

    open fun applyHeaders(headerMap: MutableMap<String, String>?) {

    }


    /**
     * Matches plain substrings anywhere in the URL, query included, so a URL whose query text
     * holds one of these words counts as not external.
     */
    open fun isExternalLink(url: String?): Boolean {
        return url != null && !url.isBlank() &&
                !url.contains("appalpha") &&
                !url.contains("appbeta") &&
                !url.contains("appgamma") &&
                !url.contains("zhihu") &&
                !url.contains("appdelta") &&
                !url.contains("xiaohongshu") &&
                !url.contains("baidu") &&
                !url.contains("youdao") &&
                !url.contains("youtube")
    }

    open fun shouldOpenExternally(url: String?): Boolean {
        // Instances of ZmkWebview never open links externally, whatever the flag and URL.
        return restrictExtLinks && this !is ZmkWebview && this.isExternalLink(url)
    }

    /**
     * Returning true blocks the load and false lets it proceed, so a null or blank URL is blocked.
     * The base applyHeaders does nothing, so without an override the headers are ignored.
     */
    open fun handleLoadRequest(url: String?, isForMainFrame: Boolean?, headers: MutableMap<String, String>?): Boolean {
        if (url == null || url.isBlank()) {
            return true
        } else {
            if (curPageUrl != null && !curPageUrl.isBlank()) {
                this.applyHeaders(headers)
            }

            return false
        }
    }

    open fun handleTedTalkUrl(context: Context, url: String): Boolean {

        if (url.contains("ted.com/talks/")) {
            // The whole page URL is encoded into the query of a custom-scheme link. The link is
            // opened only when something can handle it; otherwise false lets the web view load the
            // page.
            val targetUrl = "zalberix://tedtalks?videourl=" + URLEncoder.encode(url)
            if (AppIntents.canHandleUri(targetUrl)) {
                AppIntents.openWebUri(context, targetUrl)
                return true
            }
        }

        return false
    }

    open fun handleYoutubeUrl(context: Context, url: String): Boolean {

        // Only watch and shorts paths match; other pages on the same host fall through with false.
        if (url.contains(".youtube.com/watch") || url.contains(".youtube.com/shorts")) {
            val targetUrl = "zalberix://youtubevideo?videourl=" + URLEncoder.encode(url)
            if (AppIntents.canHandleUri(targetUrl)) {
                AppIntents.openWebUri(context, targetUrl)
                return true
            }
        }

        return false
    }

    open fun handleAppScheme(context: Context, url: String): Boolean {
        val packageName = AppContextHolder.instance.appContext.packageName
        // The package check has no effect; no scheme is intercepted here.
        packageName.contains("appalpha")
        return false
    }

    open fun isTorrentUrl(url: String): Boolean {
        // The suffix check ignores case, so "a.TORRENT" matches, and so does a name like
        // "mytorrent" that has no dot before the suffix.
        return url.endsWith("torrent", true)
    }

    /**
     * Returns true when the URL was consumed here. The checks run in order, and the first match
     * wins.
     */
    open fun shouldOverrideUrlLoading2(url: String): Boolean {

        AppLogger.instance.debug("BaseWebView  shouldOverrideUrlLoading  " + url)
        if (TextUtils.isEmpty(url)) {
            return true
        } else {
            var uri: Uri? = null
            if (url.startsWith("magnet:")) {
                this.handleMagnetLink(url)
                return true
            }

            if (this.handleAppScheme(context, url)) {
                return true
            } else if (!url.startsWith("http") &&
                !url.startsWith("www.")) {
                try {
                    uri = Uri.parse(url)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (uri != null && !TextUtils.isEmpty(uri.scheme)) {
                    val intent = Intent("android.intent.action.VIEW", uri)
                    AppIntents.startActivitySafely(context, intent)
                }

                return true
            } else if (!url.contains("forward") || !this.canGoForward()) {
                return if (this.shouldOpenExternally(url)) {
                    AppIntents.openWebUri(context, url)
                    true
                } else {
                    false
                }
            } else {
                this.goForward()
                return true
            }
        }
    }

    open fun handleBtTorrentUrl(url: String) {
        try {
            // UTF-8 encoding keeps the original URL intact as one query value. Failures are
            // printed and not rethrown, so the caller sees no error.
            val targetUrl = "zalberix://bttorrent?url=" + URLEncoder.encode(url, "UTF-8")
            AppLogger.instance.debug("BaseWebView handleBtTorrentUrl: $targetUrl")
            AppIntents.openWebUri(context, targetUrl)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun handleMagnetLink(magnetUrl: String) {
        try {
            val targetUrl = "zalberix://magnet?url=" + URLEncoder.encode(magnetUrl, "UTF-8")
            AppLogger.instance.debug("BaseWebView handleMagnetLink: $targetUrl")
            AppIntents.openWebUri(context, targetUrl)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun confirmDownload(url: String, fileName: String, curPageUrl: String?) {
        // Torrent URLs skip the confirmation dialog and go straight to the torrent handoff.
        if (this.isTorrentUrl(url)) {
            this.handleBtTorrentUrl(url)
        } else {

            val builder = MaterialAlertDialogBuilder(context)
                .setTitle("文件下载")
                .setMessage("$fileName，\n\n是否下载此文件？")
                .setPositiveButton("下载") { di, which ->
                    di.dismiss()
                    val destFile =
                        File(StoragePaths.localDownloadDir, fileName)
                    // fileName comes from outside, so the resolved target must stay inside the
                    // download directory. A name like "../x" resolves outside it and gets the
                    // failure toast instead of a download.
                    if (!isWithinDir(File(StoragePaths.localDownloadDir, "."), destFile)) {
                        ToastUtils.makeText(context, "文件下载失败").show()
                        return@setPositiveButton
                    }
                    this.downloadFile(url, destFile, curPageUrl)


                }.setNegativeButton("取消") { di, which ->
                    di.dismiss()
                }
            builder.showStyledDialog()

        }
    }

    private fun isWithinDir(dir: File, file: File): Boolean {
        return try {
            // The trailing separator stops prefix matches on sibling folders. With base "/dl/",
            // the path "/dl2/f" is rejected, while "/dl/f" passes. Any error during
            // canonicalization counts as outside.
            val basePath = dir.canonicalFile.path.trimEnd(File.separatorChar) + File.separator
            file.canonicalFile.path.startsWith(basePath)
        } catch (e: Exception) {
            false
        }
    }

    @UiThread
    open fun downloadFile(url: String, destFile: File, curPageUrl: String?) {

        val loadingDialog = LoadingDialog(getContext())
        loadingDialog.setInfo("下载中")
        loadingDialog.setCancelable(false)
        // Shown before the download starts: the download counts as cancelled while it isn't
        // showing (this runs on the main thread, where the dialog was just made).
        loadingDialog.show()

        doAsync {


            // The downloader polls isCanceled, so dismissing the dialog is what stops a download.
            val listener: FileDownloader.DownloadListener = object : FileDownloader.DownloadListener {
                var progress = 0

                override fun isCanceled(): Boolean {
                    return !loadingDialog.isShowing()
                }


                override fun onProgress(curBytes: Int, totalByte: Int) {
                    // The percent is the integer part of 100·cur/total; for example, 512 of 2048
                    // bytes gives 25. It is skipped when the total is unknown (0 or less) or
                    // already reached, and a UI update is posted only when the value changes.
                    if (totalByte > 0 && totalByte > curBytes) {
                        val curProgress = (curBytes.toFloat() * 100.0f / totalByte.toFloat()).toInt()
                        if (this.progress != curProgress) {
                            uiThread {
                                loadingDialog.setInfo("下载中（ ${progress}% ）")
                            }
                            this.progress = curProgress
                        }
                    }
                }
            }
            val headerMap = HashMap<String, String>()

            // Headers are sent only when the page URL is known. Referer is that page, and Cookie
            // holds the WebView's stored cookies for the download URL, so sites that need the
            // session can serve the file.
            if (curPageUrl != null && !curPageUrl.isBlank()) {
                headerMap.put("Referer", curPageUrl)
                val cookieManager = CookieManager.getInstance()
                val cookieStr = cookieManager.getCookie(url)
                if (cookieStr != null) {
                    headerMap.put("Cookie", cookieStr)
                }
            }
            val downloadResult =
                FileDownloader.instance.downloadFile(url, destFile, listener, headerMap)

            // The dialog is dismissed on the UI thread before the result is reported, whether the
            // download succeeded or failed.
            uiThread {
                loadingDialog.dismiss()
                if (downloadResult) {
                    this@BaseWebLayout.showDownloadComplete(destFile)
                } else {
                    ToastUtils.makeText(context, "文件下载失败").show()
                }
            }
        }
    }

    open fun showDownloadComplete(destFile: File) {
        val builder = MaterialAlertDialogBuilder(context)
            .setTitle("文件下载成功")
            .setMessage(
                "文件已下载至：" + destFile.absolutePath
                        + "，\n\n是否进入目录查看？"
            ).setPositiveButton("是") { di, which ->
                di.dismiss()
                // The event carries the parent directory and a one-item list naming the downloaded
                // file.
                val parentFile = destFile.parent
                val filePaths = arrayListOf(destFile.absolutePath)
                EventBusHelper.postEvent(EventGotoAppFolder(parentFile, filePaths))


            }.setNegativeButton("否") { di, which ->
                di.dismiss()
            }
        builder.showStyledDialog()

    }

    abstract fun release()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BaseEvent) {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
        // Focus is requested on attach so the page can take key input.
        this.requestFocus()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregistering on detach pairs with the register call on attach. release is tied to
        // detach, so a detached view should not be reused without reloading.
        EventBus.getDefault().unregister(this)
        this.release()
    }


    interface LoadListener {
        fun onPageStarted(url: String?, favicon: Bitmap?)
        fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?)

        fun onPageFinished(url: String?)

        fun onTitleChanged(title: String)
    }


    fun interface FileChooserListener {
        fun onShowFileChooser(fileChooserParams: Any?): Boolean
    }

    interface PageListener


    /**
     * A URL with an optional display title; the one-argument constructor leaves the title null.
     */
    class WebUrl {
        var url: String
        var title: String? = null

        constructor(url: String) {
            this.url = url
        }

        constructor(url: String, title: String?) {
            this.url = url
            this.title = title
        }
    }

}

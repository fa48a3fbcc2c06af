/*
 * Takes a link typed or pasted into the input field, or tapped in the history list, and routes it
 * to a screen. Magnet links go to the torrent screen; YouTube, TED and Bilibili links go to their
 * own flows; media files and HLS streams go to the player; any other link is opened by its content
 * type. Network steps such as redirect resolution, content-type probes and history reads and
 * deletes run on background threads through Anko's doAsync. Each background task hands its result
 * to a matching UI-thread class, which dismisses the loading indicator and starts the next screen.
 * A failed TED or Bilibili parse is retried once with the link's redirect target, and a
 * shouldRetry flag that is false on the second attempt stops further retries. History records of
 * type "open_video_url" are reloaded into the adapter after each save or clear, so onCreate must
 * set up the binding and the adapter before initData or any refresh runs.
 */
package com.jallarix.kankan.ui.activity

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.webkit.MimeTypeMap
import androidx.recyclerview.widget.LinearLayoutManager
import app.http.callback.KankanApi.getTedSource
import app.http.callback.KankanApi.parseBilibiliVideo
import app.media.MediaUrlChecker
import android.view.View
import android.widget.ImageView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.R
import com.zalberix.databinding.ActivityOpenWebVideoBinding
import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.StoragePaths
import com.jallarix.kankan.model.BilibiliVideo
import com.jallarix.kankan.model.HistoryRecord
import com.jallarix.kankan.model.TedSource
import com.jallarix.kankan.model.VideoUrlInfo
import app.database.HistoryRecordStore
import app.translation.showStyledDialog
import app.history.HistoryAdapter
import app.media2.YoutubeUtil
import app.media2.HttpHelper
import app.toast.view.ToastFactory as ToastUtils
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.doAsync
import kotlin.jvm.internal.Lambda

class OpenWebVideoActivity : BaseActivity() {

    /**
     * Set by initView at the start of onCreate. Every listener and UI-thread class reads its views
     * through this binding, so none of them may run before onCreate.
     */
    private lateinit var binding: ActivityOpenWebVideoBinding
    /**
     * Assigned in onCreate before initData, because the UI step of refreshHistory writes into it.
     */
    private lateinit var historyAdapter: HistoryAdapter

    /**
     * Called last in onCreate. It loads the saved history and wires the open button and the
     * clear-history icon, and all of these depend on historyAdapter already existing.
     */
    private fun initData() {
        refreshHistory()
        binding.btnOpen.setOnClickListener(GoClickListener(binding.btnOpen, this))
        val ivDeleteAll = binding.ivClearHistory
        ivDeleteAll.setOnClickListener(ClearHistoryClickListener(ivDeleteAll, this))
    }

    private fun refreshHistory() {
        // The store is read off the main thread, then HistoryUpdateUi fills the list on the UI
        // thread. openUrl saves its record synchronously before calling this, so that refresh
        // already sees the new entry.
        doAsync {
            val historyRecords = HistoryRecordStore.findByType("open_video_url")
            uiThread(HistoryUpdateUi(this@OpenWebVideoActivity, historyRecords))
        }
    }

    /**
     * Must run before setContentViewWithToolbar, which needs binding.root.
     */
    private fun initView(): Int {
        binding = ActivityOpenWebVideoBinding.inflate(layoutInflater)
        return binding.root.id
    }

    /**
     * The words around a link pasted from another app (for example a share text "title https://…"),
     * used as the history entry's title.
     */
    var videoTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        // A missing title extra falls back to a default title. The url extra prefills the input,
        // and the hint extra may be null.
        title = intent.getStringExtra("title") ?: "打开网络视频"
        binding.etInput.setText(intent.getStringExtra("url"))
        binding.etInput.hint = intent.getStringExtra("hint")
        // A tap on a history entry opens that link again.
        historyAdapter = HistoryAdapter { openUrl(it) }
        binding.rvHistory.layoutManager = LinearLayoutManager(this)
        binding.rvHistory.adapter = historyAdapter
        initData()
    }

    /**
     * The first http(s) or magnet link in the text, or null when there is none. The rest of the
     * text becomes videoTitle.
     */
    fun extractUrl(text: String): String? {
        val match = URL_PATTERN.find(text) ?: return null
        // Only the match is removed and only the ends are trimmed, so the example above gives
        // "Nice clip  here" with two spaces inside. If only blanks remain, videoTitle becomes
        // null.
        videoTitle = text.replace(match.value, "").trim().takeIf { it.isNotBlank() }
        return match.value
    }

    /**
     * Routes a link: magnet to the torrent screen; YouTube to its format list; TED and Bilibili
     * pages through their parsers; a video file or HLS stream straight to the player; any other
     * web address by the content type its server reports.
     */
    fun openUrl(url: String) {
        // A blank input only shows a warning, and nothing is written to history.
        if (url.isBlank()) {
            ToastUtils.warning(this, "请输入视频链接").show()
            return
        }
        // The lowercased copy is used only for the prefix and extension checks. The original url
        // is what gets passed on, so case-sensitive paths and queries stay intact.
        val lowerUrl = url.lowercase()
        if (lowerUrl.startsWith("magnet:")) {
            MagnetOrBtUrlHandleActivity.launch(this, url)
            return
        }
        if (!lowerUrl.startsWith("http")) {
            ToastUtils.warning(this, "不能识别的链接").show()
            return
        }
        // Every http(s) link is recorded here on the main thread, before routing, so it appears in
        // history even if opening it fails later.
        HistoryRecordStore.save(HistoryRecord.createOpenVideoRecord(url))
        refreshHistory()
        // When Uri finds no host, this is an empty string, so none of the service branches match
        // and the later branches decide.
        val host = Uri.parse(url).host?.lowercase() ?: ""
        when {
            host.contains("youtube.com") || host == "youtu.be" -> doAsync(null, OpenYoutubeTask(url, this))
            host.contains("ted.com") -> loadTedPage(url, true)
            host.contains("bilibili.com") || host == "b23.tv" -> loadPage(url, true)
            // Two things select this branch: a non-null result from findStreamPrefix on the path,
            // or ".m3u8" appearing anywhere in the link, including the query.
            MediaUrlChecker.findStreamPrefix(Uri.parse(url).path ?: "") != null || lowerUrl.contains(".m3u8") -> {
                showLoading("")
                doAsync(null, ResolveLinkTask(url, this))
            }
            else -> {
                showLoading("")
                doAsync(null, OpenByMimeTask(url, this))
            }
        }
    }

    /**
     * The last step for a link whose server named no HTML or video type: the link's own file
     * extension decides between the player and the web screen.
     */
    fun openByMimeType(url: String) {
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension?.lowercase())
        if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
            PlayerActivity.playUrlVideo(VideoUrlInfo(url))
        } else {
            KanKanWebviewActivity.start(this, url)
        }
    }

    /**
     * Called by OpenByMimeUi when the server reported neither an HTML nor a video type. OpenTask
     * then follows redirects and hands the decision to OpenResolvedUi or OpenUi.
     */
    fun openWithRedirect(url: String) {
        showLoading("")
        doAsync(null, OpenTask(url, this))
    }

    /** TED talk page: its source (player URL and subtitles) comes from the parser. */
    fun loadTedPage(url: String, shouldRetry: Boolean) {
        // openUrl passes true here and RetryTedUi passes false, so a link is parsed at most twice.
        showLoading("TED视频资源解析中")
        getTedSource(url, TedCallback(shouldRetry, this, url))
    }

    /** Bilibili page: its stream link comes from the parser. */
    fun loadPage(url: String, shouldRetry: Boolean) {
        showLoading("B站视频解析中")
        // The callback keeps both shouldRetry and url, so onFail knows whether to look up a
        // redirect and which link to resolve.
        parseBilibiliVideo(url, BilibiliCallback(shouldRetry, url))
    }

    /**
     * Only the on-screen list is emptied and the section hidden. ClearHistoryTask has already
     * removed the stored records before this runs.
     */
    fun clearHistoryList() {
        historyAdapter.updateRecords(emptyList())
        binding.clRecents.visibility = View.GONE
    }

    private inner class GoClickListener(private val v: View, private val activity: OpenWebVideoActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            var text = activity.binding.etInput.text.toString().trim()
            val extracted = activity.extractUrl(text)
            if (extracted != null) {
                text = extracted
            }
            if (text.startsWith("www.")) {
                text = "http://$text"
            }
            activity.openUrl(text)
        }
    }

    /**
     * Hides the recents section when the stored list is empty, so an empty header never shows.
     */
    private inner class HistoryUpdateUi(private val activity: OpenWebVideoActivity, private val records: List<HistoryRecord>) : Lambda<Unit>(1), Function1<OpenWebVideoActivity, Unit> {
        override operator fun invoke(it: OpenWebVideoActivity) {
            activity.historyAdapter.updateRecords(records)
            activity.binding.clRecents.setVisibility(if (records.isEmpty()) View.GONE else View.VISIBLE)
        }
    }


    private inner class ClearHistoryClickListener(private val v: View, private val activity: OpenWebVideoActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            val ivDeleteAll2 = v as ImageView
            // The confirm button gets the icon, so the deletion can run through that view's
            // doAsync. Cancel uses the shared stateless listener.
            MaterialAlertDialogBuilder(activity).setTitle(activity.getString(R.string.dialog_title_warn)).setMessage("确认清除所有历史记录？").setPositiveButton("确定", ClearConfirmListener(ivDeleteAll2, activity)).setNegativeButton("取消", CancelListener.INSTANCE).showStyledDialog()
        }
    }

    private inner class ClearConfirmListener(private val v: ImageView, private val activity: OpenWebVideoActivity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            // The dialog is dismissed first. The stored records are then deleted off the UI
            // thread, with the icon as Anko's receiver, and ClearedUi updates the screen
            // afterwards.
            v.doAsync(null, ClearHistoryTask(activity))
        }

    }

    /**
     * This listener has no state, so one shared INSTANCE serves every dialog. It only dismisses
     * the dialog.
     */
    private class CancelListener private constructor() : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        companion object {
            val INSTANCE: CancelListener = CancelListener()
        }

    }

    private inner class ClearHistoryTask(private val activity: OpenWebVideoActivity) : Lambda<Unit>(1), Function1<AnkoAsyncContext<ImageView>, Unit> {
        override operator fun invoke(asyncContext: AnkoAsyncContext<ImageView>) {
            // Only records of the "open_video_url" type are removed, the same type that
            // refreshHistory reads.
            HistoryRecordStore.removeByType("open_video_url")
            asyncContext.uiThread(ClearedUi(activity))
        }
    }

    private inner class ClearedUi(private val activity: OpenWebVideoActivity) : Lambda<Unit>(1), Function1<ImageView, Unit> {
        override operator fun invoke(i: ImageView) {
            activity.clearHistoryList()
            ToastUtils.success(activity, "已清除历史记录").show()
        }
    }

    private inner class OpenYoutubeUi(private val rawUrl: String, private val activity: OpenWebVideoActivity) : Lambda<Unit>(1), Function1<OpenWebVideoActivity, Unit> {
        override operator fun invoke(it: OpenWebVideoActivity) {
            // The resolved URL is opened only when a YouTube video id can be read from it.
            // Otherwise nothing opens and no message is shown.
            if ((YoutubeUtil.extractVideoId(rawUrl)?.isNotBlank() == true)) {
                YoutubeVideoActivity.start(activity, rawUrl)
            }
        }
    }

    private inner class OpenYoutubeTask(private val rawUrl: String, private val activity: OpenWebVideoActivity) : Lambda<Unit>(1), Function1<AnkoAsyncContext<OpenWebVideoActivity>, Unit> {
        override operator fun invoke(asyncContext: AnkoAsyncContext<OpenWebVideoActivity>) {
            // The redirect is resolved first, so a shortened link is checked for a video id in its
            // final form.
            val resolvedUrl = HttpHelper.resolveRedirect(rawUrl)
            asyncContext.uiThread(OpenYoutubeUi(resolvedUrl, activity))
        }
    }

    /**
     * Used when the link did not redirect. The extension check then makes the final choice.
     */
    private inner class OpenUi(private val activity: OpenWebVideoActivity, private val url: String) : Lambda<Unit>(1), Function1<OpenWebVideoActivity, Unit> {
        override operator fun invoke(it: OpenWebVideoActivity) {
            activity.dismissLoading()
            activity.openByMimeType(url)
        }
    }

    // Opens the redirect target by its content type; history keeps the original link
    private inner class OpenResolvedUi(
        private val activity: OpenWebVideoActivity,
        private val mime: String?,
        private val url: String,
        private val rawUrl: String
    ) : Lambda<Unit>(1), Function1<OpenWebVideoActivity, Unit> {
        override operator fun invoke(it: OpenWebVideoActivity) {
            activity.dismissLoading()
            if (mime != null && mime.startsWith("text/html", ignoreCase = true)) {
                KanKanWebviewActivity.start(activity, url)
                // The history entry records the link the user typed (rawUrl), not the redirect
                // target.
                HistoryRecordStore.save(HistoryRecord.createOpenVideoRecord(rawUrl))
            } else if (mime != null && mime.startsWith("video/", ignoreCase = true)) {
                PlayerActivity.playUrlVideo(VideoUrlInfo(url))
                HistoryRecordStore.save(HistoryRecord.createOpenVideoRecord(rawUrl))
            } else {
                // Neither HTML nor a video type: the redirect target's extension decides, and no
                // history entry is added here.
                activity.openByMimeType(url)
            }
        }
    }

    /**
     * Reached only after the first content-type probe gave neither HTML nor a video type. A link
     * that does not redirect goes straight to openByMimeType, so the flow never loops back to
     * OpenByMimeTask.
     */
    private inner class OpenTask(private val rawUrl: String, private val activity: OpenWebVideoActivity) : Lambda<Unit>(1), Function1<AnkoAsyncContext<OpenWebVideoActivity>, Unit> {
        override operator fun invoke(asyncContext: AnkoAsyncContext<OpenWebVideoActivity>) {
            val resolvedUrl = HttpHelper.resolveRedirect(rawUrl)
            if (resolvedUrl != rawUrl) {
                val mime = HttpHelper.getContentType(resolvedUrl)
                asyncContext.uiThread(OpenResolvedUi(activity, mime, resolvedUrl, rawUrl))
            } else {
                asyncContext.uiThread(OpenUi(activity, rawUrl))
            }
        }
    }

    private inner class OpenByMimeUi(private val activity: OpenWebVideoActivity, private val mime: String?, private val url: String) : Lambda<Unit>(1), Function1<OpenWebVideoActivity, Unit> {
        override operator fun invoke(it: OpenWebVideoActivity) {
            activity.dismissLoading()
            // The check is a prefix test that ignores case, so a type such as "Text/HTML;
            // charset=utf-8" also opens the web screen.
            if (mime != null && mime.startsWith("text/html", ignoreCase = true)) {
                KanKanWebviewActivity.start(activity, url)
                HistoryRecordStore.save(HistoryRecord.createOpenVideoRecord(url))
            } else if (mime != null && mime.startsWith("video/", ignoreCase = true)) {
                PlayerActivity.playUrlVideo(VideoUrlInfo(url))
                HistoryRecordStore.save(HistoryRecord.createOpenVideoRecord(url))
            } else {
                // For a null or other type, openWithRedirect shows the loading indicator again,
                // and OpenTask tries the redirect target.
                activity.openWithRedirect(url)
            }
        }
    }

    private inner class OpenByMimeTask(private val rawUrl: String, private val activity: OpenWebVideoActivity) : Lambda<Unit>(1), Function1<AnkoAsyncContext<OpenWebVideoActivity>, Unit> {
        override operator fun invoke(asyncContext: AnkoAsyncContext<OpenWebVideoActivity>) {
            // The probe runs on a background thread while the loading indicator that openUrl
            // showed stays visible.
            val mime = HttpHelper.getContentType(rawUrl)
            asyncContext.uiThread(OpenByMimeUi(activity, mime, rawUrl))
        }
    }

    /**
     * Runs when the retry finds no redirect, so the page cannot be parsed another way.
     */
    private inner class ShowTedErrorUi(private val activity: OpenWebVideoActivity) : Lambda<Unit>(1), Function1<TedCallback, Unit> {
        override operator fun invoke(it: TedCallback) {
            activity.dismissLoading()
            ToastUtils.error(activity, "ted资源解析失败，请检查链接是否正确", 1).show()
        }
    }

    private inner class RetryTedUi(
        private val activity: OpenWebVideoActivity,
        private val retryUrl: String
    ) : Lambda<Unit>(1), Function1<TedCallback, Unit> {
        override operator fun invoke(it: TedCallback) {
            activity.dismissLoading()
            // Passing false means a second failure shows the error instead of starting another
            // retry.
            activity.loadTedPage(retryUrl, false)
        }
    }

    // Retries once with the redirect target, if the link redirects
    private inner class RetryTedTask(private val rawUrl: String, private val activity: OpenWebVideoActivity) : Lambda<Unit>(1), Function1<AnkoAsyncContext<TedCallback>, Unit> {
        override operator fun invoke(asyncContext: AnkoAsyncContext<TedCallback>) {
            val resolvedUrl = HttpHelper.resolveRedirect(rawUrl)
            // If the link does not redirect, a retry would parse the same link again, so the error
            // is shown instead.
            if (resolvedUrl != rawUrl) {
                asyncContext.uiThread(RetryTedUi(activity, resolvedUrl))
            } else {
                asyncContext.uiThread(ShowTedErrorUi(activity))
            }
        }
    }

    private inner class TedCallback(
        private val shouldRetry: Boolean,
        private val activity: OpenWebVideoActivity,
        private val url: String
    ) : HttpResult<TedSource> {
        override fun onSuccess(result: TedSource) {
            activity.dismissLoading()
            // The missing player URL becomes an empty string. The id, title, thumb, subtitle map
            // and description come from the parsed source, and the page link and
            // StoragePaths.tedDir are passed in the positions shown.
            val vui = VideoUrlInfo(
                result.playerUrl ?: "",
                null,
                result.id,
                result.title,
                result.thumb,
                result.getSubtitleMap(),
                result.description,
                null,
                url,
                null,
                StoragePaths.tedDir
            )
            PlayerActivity.playUrlVideo(vui)
        }

        override fun onFail(error: String?, e: java.lang.Exception?) {
            // The loading indicator stays up during the redirect lookup. RetryTedUi dismisses it,
            // and loadTedPage shows it again.
            if (shouldRetry) {
                this.doAsync(null, RetryTedTask(url, activity))
            } else {
                activity.dismissLoading()
                ToastUtils.error(activity, "ted资源解析失败，请检查链接是否正确", 1).show()
            }
        }
    }

    private inner class ShowBilibiliErrorUi(
        private val activity: OpenWebVideoActivity,
        private val error: String?
    ) : Lambda<Unit>(1), Function1<BilibiliCallback, Unit> {
        override operator fun invoke(p1: BilibiliCallback) {
            activity.dismissLoading()
            // Shows the parser's own error text when there is one, otherwise a default prompt to
            // check the link.
            ToastUtils.error(activity, "B站视频解析失败：${error ?: "请检查链接是否正确"}", 1).show()
        }
    }

    private inner class RetryParseUi(
        private val activity: OpenWebVideoActivity,
        private val retryUrl: String
    ) : Lambda<Unit>(1), Function1<BilibiliCallback, Unit> {
        override operator fun invoke(p1: BilibiliCallback) {
            activity.dismissLoading()
            activity.loadPage(retryUrl, false)
        }
    }

    // Retries once with the redirect target, if the link redirects
    private inner class ParseBilibiliTask(
        private val url: String,
        private val activity: OpenWebVideoActivity,
        private val error: String?
    ) : Lambda<Unit>(1), Function1<AnkoAsyncContext<BilibiliCallback>, Unit> {
        override operator fun invoke(asyncContext: AnkoAsyncContext<BilibiliCallback>) {
            // The parser's error is carried through, so the toast can show it if the link does not
            // redirect.
            val resolvedUrl = HttpHelper.resolveRedirect(url)
            if (resolvedUrl != url) {
                asyncContext.uiThread(RetryParseUi(activity, resolvedUrl))
            } else {
                asyncContext.uiThread(ShowBilibiliErrorUi(activity, error))
            }
        }
    }

    private inner class PlayVideoUi(
        private val activity: OpenWebVideoActivity,
        private val resolvedUrl: String
    ) : Lambda<Unit>(1), Function1<OpenWebVideoActivity, Unit> {
        override operator fun invoke(it: OpenWebVideoActivity) {
            activity.dismissLoading()
            PlayerActivity.playUrlVideo(VideoUrlInfo(resolvedUrl))
        }
    }

    private inner class ResolveLinkTask(
        private val url: String,
        private val activity: OpenWebVideoActivity
    ) : Lambda<Unit>(1), Function1<AnkoAsyncContext<OpenWebVideoActivity>, Unit> {
        override operator fun invoke(asyncContext: AnkoAsyncContext<OpenWebVideoActivity>) {
            // From openUrl the link always starts with "http", so its redirect target is the link
            // that gets played.
            val resolvedUrl = if (url.startsWith("http")) HttpHelper.resolveRedirect(url) else url
            asyncContext.uiThread(PlayVideoUi(activity, resolvedUrl))
        }
    }

    private inner class BilibiliCallback(
        private val shouldRetry: Boolean,
        private val callbackUrl: String
    ) : HttpResult<BilibiliVideo> {
        override fun onSuccess(result: BilibiliVideo) {
            // As an inner class, this calls the enclosing activity's dismissLoading directly.
            dismissLoading()
            val link = result.link
            if (!link.isNullOrBlank()) {
                // These headers go to the player together with the stream link, so its requests
                // carry a Bilibili Referer and the app's user agent.
                val headers = hashMapOf(
                    "Referer" to "https://www.bilibili.com/",
                    "User-Agent" to HttpHelper.getUserAgent()
                )
                val vui = VideoUrlInfo(
                    result.link ?: "",
                    headers,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    callbackUrl,
                    null,
                    null
                )
                PlayerActivity.playUrlVideo(vui)
            } else {
                // A success without a usable link gives an error and no retry. Loading has already
                // been dismissed above.
                ToastUtils.error(this@OpenWebVideoActivity, "B站视频解析失败，未获取到有效的播放地址", 1).show()
            }
        }

        override fun onFail(error: String?, e: java.lang.Exception?) {
            if (!shouldRetry) {
                dismissLoading()
                ToastUtils.error(this@OpenWebVideoActivity, "B站视频解析失败：${error ?: "请检查链接是否正确"}", 1).show()
            } else {
                // Retries through a redirect lookup. The first error is kept in case no redirect
                // exists.
                this.doAsync(null, ParseBilibiliTask(callbackUrl, this@OpenWebVideoActivity, error))
            }
        }
    }

    companion object {
        /** Opens the link screen with its title, a link to start from and the input's hint (ClipFragment). */
        fun start(context: android.content.Context, title: String, url: String, hint: String, newTask: Boolean) {
            val intent = android.content.Intent(context, OpenWebVideoActivity::class.java)
                .putExtra("title", title).putExtra("url", url).putExtra("hint", hint)
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (newTask) intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Matches http, https or "magnet:?" in any case. The match ends at the first whitespace,
         * quote, angle bracket or listed full-width punctuation mark.
         */
        private val URL_PATTERN = Regex("(https?://|magnet:\\?)[^\\s\"'<>，。）】]+", RegexOption.IGNORE_CASE)
    }
}

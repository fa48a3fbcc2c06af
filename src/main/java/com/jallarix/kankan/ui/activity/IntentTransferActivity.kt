/*
 * Takes an external Intent (a view link, a shared stream, a magnet link or a torrent) and sends it
 * to the in-app screen or service that handles it. onCreate inflates the binding and passes the
 * launch intent to handleIntent. handleIntent reads a Uri from the intent data or EXTRA_STREAM;
 * links with the zalberix scheme are dispatched on keywords found in the full string, using query
 * parameters from UrlParams, while other URIs are classified as magnet, torrent, subtitle or
 * video. Network lookups, file copies and dialogs finish asynchronously, and their callbacks
 * either call finish or launch the next step; imports copy files through resolveCachePath and
 * playback goes through playVideo. onStop finishes the activity, so it never comes back to the
 * foreground once it has been covered.
 */
package com.jallarix.kankan.ui.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import app.http.callback.KankanApi.getMediaInfo
import app.http.callback.KankanApi.getTedSource
import app.http.callback.openMediaPlayer
import cache.SrtxCache
import com.solratra.common.ui.activity.base.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.zalberix.databinding.ActivityIntentTransferBinding
import com.jallarix.common.model.HttpResult
import com.jallarix.common.ui.activity.subtitle.SubTitleDetailActivity
import com.jallarix.kankan.StoragePaths
import com.jallarix.kankan.bt.addtorrent.AddTorrentActivity
import com.jallarix.kankan.logic.VipFuncManager
import com.jallarix.kankan.model.KannMediaInfo
import com.jallarix.kankan.model.TedSource
import com.jallarix.kankan.model.VideoLocalFileInfo
import com.jallarix.kankan.model.VideoUrlInfo
import app.translation.showStyledDialog
import app.media.MediaUrlChecker
import app.media.SequenceCounter
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import app.toast.view.ToastFactory as ToastUtils
import app.media2.UpgradeManager
import app.media2.YoutubeUtil
import app.utils2.AppIntents
import app.utils2.AppLogger
import app.util2.FileUtils.INSTANCE as FileUtils2
import app.utils2.UriUtil
import app.utils2.UrlParams
import java.io.File

/**
 * app外部的数据处理页
 */
class IntentTransferActivity : BaseActivity() {

    /**
     * Assigned in onCreate before handleIntent runs; any earlier access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityIntentTransferBinding

    /**
     * app外部的数据处理方法
     */
    private fun handleIntent(intent: Intent) {

        var uri = intent.data
        // Only an ACTION_SEND intent that has no data falls back to the EXTRA_STREAM extra, so a
        // shared file is handled the same way as a viewed one.
        if (uri == null && intent.action == Intent.ACTION_SEND) {
            uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        }
        // An absent Uri becomes an empty string so the log line needs no null check; the branches
        // themselves run only when uri is non-null.
        val dataString = uri?.toString() ?: ""
        AppLogger.error("IntentTransferActivity  dataString = $dataString")

        if (uri != null) {
            binding.tvIntent.text = "数据加载中"
            // The file name drives the subtitle and video detection in the non-zalberix branch;
            // the zalberix branch ignores it.
            val uriFileName = UriUtil.getFileName(uri)

            when {
                // The scheme is lowercased, so "ZalbeRix" is accepted too.
                intent.scheme?.lowercase() == "zalberix" -> {// 本应用协议的外部资源数据

                    when {
                        // Each check is a case-insensitive substring test on the whole link, tried
                        // in order, and the first match wins; a link containing both "openmedia"
                        // and "tedtalks" with a blank id leaves the when without ever trying
                        // tedtalks.
                        dataString.contains("openmedia", true) -> {

                            // Keys that are missing from the parsed map give null, which the blank
                            // check below treats the same as an empty value.
                            val params = UrlParams.parseUrlParams(dataString)

                            val id = params["id"]?.trim()

                            if (id != null && id.isNotBlank()) {
                                showLoading("")
                                // The lookup is asynchronous, so handleIntent returns at once and
                                // this callback decides what happens next while the loading
                                // indicator stays up.
                                getMediaInfo(id, object : HttpResult<KannMediaInfo?> {

                                    override fun onSuccess(result: KannMediaInfo?) {
                                        dismissLoading()

                                        if (result != null) {
                                            // The success path does not call finish itself, unlike
                                            // the null and failure paths below.
                                            openMediaPlayer(activity, result)
                                        } else {
                                            // The text is set right before finish, so the label is
                                            // visible only briefly.
                                            binding.tvIntent.text = "不能识别的资源：$id"
                                            finish()
                                        }

                                    }

                                    override fun onFail(error: String?, e: Exception?) {
                                        dismissLoading()
                                        binding.tvIntent.text = "不能识别的资源：$id"
                                        finish()
                                    }

                                })
                                return
                            }


                        }

                        dataString.contains("tedtalks", true) -> {//观看ted视频
                            val params = UrlParams.parseUrlParams(dataString)

                            val videoUrl = params["videourl"]?.trim()
                            if (videoUrl != null && videoUrl.isNotBlank()) {
                                // 检查ted视频播放功能是否可用（是Pro版功能）
                                if (!VipFuncManager.tryUseFunction(10)) {
                                    // Both dialog buttons finish this activity, so the dialog is
                                    // always its last step; the same function id is used for
                                    // tryUseFunction and getFunctionName so the message names the
                                    // checked feature.
                                    MaterialAlertDialogBuilder(this)
                                        .setTitle("Pro版功能")
                                        .setMessage("${VipFuncManager.getFunctionName(10)} 需要升级为Pro版解锁")
                                        .setPositiveButton("升级为Pro版") { dialog, _ ->
                                            AppIntents.openActivity(this@IntentTransferActivity, BuyVipActivity::class.java)
                                            dialog.dismiss()
                                            finish()
                                        }
                                        .setNegativeButton("取消") { dialog, _ ->
                                            dialog.dismiss()
                                            finish()
                                        }
                                        .showStyledDialog()
                                } else {
                                    showLoading("TED视频资源解析中")
                                    getTedSource(videoUrl, object : HttpResult<TedSource> {
                                        override fun onSuccess(result: TedSource) {
                                            dismissLoading()
                                            // Fields of the TedSource are mapped by position; a
                                            // null playerUrl becomes an empty string, the original
                                            // videourl parameter is also passed, and
                                            // StoragePaths.downloadDir is given as the last
                                            // argument.
                                            val videoInfo = VideoUrlInfo(
                                                result.playerUrl ?: "",
                                                null,
                                                null,
                                                result.title,
                                                result.thumb,
                                                result.getSubtitleMap(),
                                                result.description,
                                                null,
                                                videoUrl,
                                                null,
                                                StoragePaths.downloadDir
                                            )
                                            // Playback starts through a static entry point on
                                            // PlayerActivity, and this screen finishes right
                                            // after.
                                            PlayerActivity.playUrlVideo(videoInfo)
                                            finish()
                                        }

                                        override fun onFail(error: String?, e: Exception?) {
                                            dismissLoading()
                                            // A failed lookup shows a long toast and closes; no
                                            // retry is offered.
                                            ToastUtils.makeText(this@IntentTransferActivity, "ted资源解析失败，请检查链接是否正确", Toast.LENGTH_LONG).show()
                                            finish()
                                        }

                                    })
                                }
                                return
                            }
                        }

                        // Gated the same way as the TED branch, but with its own function id.
                        dataString.contains("youtubevideo", true) -> {//观看Youtube视频
                            val params = UrlParams.parseUrlParams(dataString)

                            val videoUrl = params["videourl"]?.trim()
                            if (videoUrl != null && videoUrl.isNotBlank()) {
                                // 检查Youtube视频播放功能是否可用（是Pro版功能）
                                if (!VipFuncManager.tryUseFunction(11)) {
                                    MaterialAlertDialogBuilder(this)
                                        .setTitle("Pro版功能")
                                        .setMessage("${VipFuncManager.getFunctionName(11)} 需要升级为Pro版解锁")
                                        .setPositiveButton("升级为Pro版") { dialog, _ ->
                                            AppIntents.openActivity(this@IntentTransferActivity, BuyVipActivity::class.java)
                                            dialog.dismiss()
                                            finish()
                                        }
                                        .setNegativeButton("取消") { dialog, _ ->
                                            dialog.dismiss()
                                            finish()
                                        }
                                        .showStyledDialog()
                                } else {
                                    // 从videoUrl中提取视频ID
                                    val videoId = YoutubeUtil.extractVideoId(videoUrl)
                                    // The extracted id is used only as a check, and
                                    // YoutubeVideoActivity receives the full videourl; when no id
                                    // can be found, the activity just finishes without opening
                                    // anything.
                                    if (videoId != null && videoId.isNotBlank()) {
                                        YoutubeVideoActivity.start(this, videoUrl)
                                    }
                                    finish()
                                }
                                return
                            }
                        }

                        // The keyword includes "?streamurl", so streamurl must be the first query
                        // parameter; suburl and title are optional and pass null when absent.
                        dataString.contains("play?streamurl", true) -> {
                            val params = UrlParams.parseUrlParams(dataString)

                            val playerUrl = params["streamurl"]?.trim()
                            val subtitleUrl = params["suburl"]?.trim()
                            val title = params["title"]?.trim()

                            if (playerUrl != null && playerUrl.isNotBlank()) {
                                // The short VideoUrlInfo constructor is used here, unlike the TED
                                // branch, which fills every field.
                                val videoInfo = VideoUrlInfo(playerUrl, subtitleUrl, title)
                                PlayerActivity.playUrlVideo(videoInfo)
                                return
                            }
                        }

                        // The "?" in the keyword means the query must start directly after
                        // "bttorrent".
                        dataString.contains("bttorrent?", true) -> {
                            val params = UrlParams.parseUrlParams(dataString)
                            val url = params["url"]?.trim()
                            if (url != null && url.isNotBlank()) {
                                MagnetOrBtUrlHandleActivity.launch(this, url)
                                return
                            }
                        }

                        // Tried after bttorrent?, so a link containing both keywords takes the
                        // earlier branch; either way the url parameter goes to
                        // MagnetOrBtUrlHandleActivity.
                        dataString.contains("magnet?", true) -> {
                            val params = UrlParams.parseUrlParams(dataString)
                            val url = params["url"]?.trim()
                            if (url != null && url.isNotBlank()) {
                                MagnetOrBtUrlHandleActivity.launch(this, url)
                                return
                            }
                        }

                        // No parameters are read; everything in the link beyond the keyword is
                        // ignored.
                        dataString.contains("import_resources", true) -> {//导入外部独立的附加资源
                            ImportExtraResourcesActivity.launch()
                            return
                        }

                        dataString.contains("down_official_apk", true) -> {//下载官方apk

                            // The loading indicator covers the config request, and the callback
                            // clears it first whatever the response is.
                            showLoading("")

                            UpgradeManager.fetchAppConfig { response ->

                                dismissLoading()

                                val url = response?.upgradeApkDownloadUrl
                                // A null response or a blank upgradeApkDownloadUrl closes the
                                // activity without any message.
                                if (url == null || url.isBlank()) {
                                    finish()
                                    return@fetchAppConfig
                                }

                                // Each call draws a new id from SequenceCounter; when the check
                                // returns false the activity finishes at once, otherwise a
                                // non-forced upgrade dialog runs and its installCallback finishes
                                // this activity.
                                if (AppIntents.checkInstallPermission(activity, SequenceCounter.nextId())) {
                                    UpgradeManager.showUpgradeDialog(
                                        activity = activity,
                                        apkUrl = url,
                                        forceUpgrade = false,
                                        version = response?.upgradeVersion ?: "",
                                        title = "下载中",
                                        installCallback = { finish() }
                                    )
                                } else {
                                    finish()
                                }
                            }
                            return
                        }

                        dataString.contains("open_url_by_other_browser", true) -> {//用应用外部浏览器打开
                            val params = UrlParams.parseUrlParams(dataString)

                            val url = params["url"]?.trim()
                            if (url != null && url.isNotBlank()) {
                                // A blank url does nothing, and this branch never calls finish, so
                                // the activity stays on the loading text until onStop.
                                AppIntents.openWebUri(this, url)
                            }
                        }
                    }
                    // Every zalberix link returns here, matched or not, so the label keeps
                    // "数据加载中" rather than the unrecognised-resource text.
                    return
                }
                else -> {
                    // 判断是否是磁力链接
                    if (intent.scheme?.lowercase() == "magnet") {
                        // The whole data string, not a query parameter, is passed to
                        // AddTorrentActivity; the lowercasing lets "MAGNET:" match too.
                        AddTorrentActivity.launch(this, dataString)
                        return
                    }

                    // 判断是否是种子链接
                    if (intent.type == "application/x-bittorrent" || dataString.endsWith(".torrent", ignoreCase = false)) {
                        AddTorrentActivity.launch(this, dataString)
                        return
                    }
                    // The subtitle check runs before the video check, so a file name that matches
                    // both is treated as a subtitle.
                    if (MediaUrlChecker.findKnownPrefix(uriFileName) != null) {//字幕链接
                        // If the dialog is dismissed without a choice, the activity stays showing
                        // the loading text until onStop.
                        MaterialAlertDialogBuilder(this).setTitle("字幕")
                                .setMessage("是否导入字幕到" + File(StoragePaths.subtitlesDir).name + "？")
                                .setPositiveButton("导入") { dialog, which ->
                                    showLoading("")
                                    // The copy is file I/O, so it runs on a background thread;
                                    // passing true deletes any earlier copy first, and the UI is
                                    // touched only inside uiThread.
                                    doAsync {
                                        val cachePath = resolveCachePath(dataString, true)

                                        uiThread {
                                            dismissLoading()
                                            // A non-blank path means the copy exists, and its
                                            // folder is opened with that path as the only list
                                            // entry; otherwise the subtitle opens from the
                                            // original link and a failure toast is shown.
                                            if (!cachePath.isNullOrBlank()) {
                                                // 打开字幕导入的文件夹
                                                val parentFile = File(cachePath).parentFile
                                                val subFolder = parentFile.absolutePath
                                                LocalFolderActivity.start(subFolder, listOf(cachePath))
                                            } else {
                                                SubTitleDetailActivity.start(this@IntentTransferActivity, dataString, null, null, null)
                                                ToastUtils.makeText(this@IntentTransferActivity, "字幕导入失败！", Toast.LENGTH_LONG).show()
                                            }
                                        }
                                    }
                                    dialog.dismiss()
                                }
                                .setNegativeButton("仅打开") { dialog, which ->
                                    SubTitleDetailActivity.start(this@IntentTransferActivity, dataString, null, null, null)
                                    dialog.dismiss()
                                }
                                .showStyledDialog()
                        return
                    } else {
                        // The matched video marker is passed to findSubtitleFile to cut the path;
                        // a null or blank result skips this block and falls through to the
                        // unrecognised text.
                        val videoSuffix: String? = MediaUrlChecker.findStreamPrefix(uriFileName)
                        if (videoSuffix != null && videoSuffix.isNotBlank()) {
                            showLoading("")
                            // Written on the background thread and read later in dialog callbacks;
                            // those reads can only happen after uiThread runs, which starts after
                            // the assignment.
                            var realSubtitlePath: String? = null
                            // The subtitle search finishes before the dialog appears, so the user
                            // waits while up to five candidate paths are probed.
                            doAsync {
                                // 查找与视频同名的字幕文件
                                realSubtitlePath = findSubtitleFile(dataString, videoSuffix)

                                uiThread {
                                    dismissLoading()

                                    // resolveCachePath always copies into
                                    // StoragePaths.subtitlesDir, so videos are imported there as
                                    // well.
                                    MaterialAlertDialogBuilder(this@IntentTransferActivity).setTitle("视频")
                                            .setMessage("是否导入视频到" + File(StoragePaths.subtitlesDir).name + "？")
                                            .setPositiveButton("导入") { dialog, which ->
                                                showLoading("视频导入中")
                                                doAsync {
                                                    // deleteCacheFirst is false, so an existing copy is
                                                    // not removed first; a found subtitle is copied into
                                                    // the same directory, and its returned path is not
                                                    // used.
                                                    val cachePath = resolveCachePath(dataString, false)

                                                    val subtitlePath = realSubtitlePath
                                                    if (subtitlePath != null && subtitlePath.isNotBlank()) {
                                                        resolveCachePath(subtitlePath, false)
                                                    }

                                                    uiThread {
                                                        dismissLoading()
                                                        // On success the folder of the copied video opens;
                                                        // on failure the original URI plays with the
                                                        // detected subtitle, if any.
                                                        if (!cachePath.isNullOrBlank()) {
                                                            // 打开视频导入的文件夹
                                                            val parentFile = File(cachePath).parentFile
                                                            val subFolder = parentFile.absolutePath
                                                            LocalFolderActivity.start(subFolder, listOf(cachePath))
                                                        } else {
                                                            playVideo(dataString, realSubtitlePath)
                                                            ToastUtils.makeText(this@IntentTransferActivity, "视频导入失败！", Toast.LENGTH_LONG).show()
                                                        }
                                                    }
                                                }
                                                dialog.dismiss()
                                            }
                                            .setNegativeButton("仅播放") { dialog, which ->
                                                playVideo(dataString, realSubtitlePath)
                                                dialog.dismiss()
                                            }
                                            .showStyledDialog()
                                }
                            }
                            // Returning here keeps the fallback text from overwriting the loading
                            // label while the search and the dialog are pending.
                            return
                        }
                    }
                }
            }
        }
        // Reached only for a missing URI, or for a non-zalberix URI that is neither torrent,
        // subtitle nor a recognised video.
        binding.tvIntent.text = "不能识别的资源"
    }
    /**
     * 查找指定视频路径的字幕路径
     *
     * @param videoPath  视频路径
     * @param videoSuffix  视频路径中的视频后缀
     */
    private fun findSubtitleFile(videoPath: String, videoSuffix: String): String? = try {
        // Candidates are the path cut just before the marker plus each subtitle suffix; for
        // "/v/Movie.MP4" with marker ".mp4", the lowercased copy finds index 8, and the
        // original-case prefix "/v/Movie" gives "/v/Movie.srt", "/v/Movie.srtx" and so on.
        val tmpPaths = ArrayList<String>()
        // Only the search copy is lowercased; the substring is taken from the original so the
        // candidates keep the video's own casing.
        val videoData = videoPath.lowercase()

        // 匹配到视频路径标志符 开始
        val index = videoData.indexOf(videoSuffix)

        var subPath = ""
        // An index of -1 (marker absent) or 0 (marker at the very start) leaves the list empty, so
        // the method returns null.
        if (index > 0) {
            // 视频路径, 字幕路径按视频路径推测 比如：视频路径+字幕后缀.srt
            subPath = videoPath.substring(0, index)
            for (suffix in listOf(".srt", ".srtx", ".ass", ".srt.ytenc", ".srtx.ytenc")) {
                tmpPaths.add(subPath + suffix)
            }
        }

        var res: String? = null
        for (path in tmpPaths) {
            // 判断文件是否存在
            val inputStream = UriUtil.openStreamFromString(path)
            // A candidate that cannot be opened is skipped; an opened stream is closed in the
            // finally block whether or not it is accepted.
            if (inputStream == null) {
                continue
            }
            try {
                // Only a stream whose available() reports more than 256 bytes is accepted;
                // candidates are tried in list order, so ".srt" wins over ".ass" when both pass.
                if (inputStream.available() > 256) {
                    res = path
                    break
                }
            } finally {
                inputStream.close()
            }
        }

        res
    } catch (ex: Exception) {
        ex.printStackTrace()
        null
    }

    /**
     * 获取缓存路径
     */
    private fun resolveCachePath(videoPath: String, deleteCacheFirst: Boolean): String? {
        // Both the deletion and the returned path are resolved against the subtitles directory for
        // every caller.
        val subDownloadDir = StoragePaths.subtitlesDir

        val localSubDownloadFile = FileUtils2.openFile(videoPath, subDownloadDir)
        // With deleteCacheFirst set, an existing file is deleted and its SrtxCache entry, keyed by
        // absolute path, is removed so the cache keeps no entry for the deleted file.
        if (deleteCacheFirst && localSubDownloadFile.exists()) {
            localSubDownloadFile.delete()
            SrtxCache.remove(localSubDownloadFile.absolutePath)
        }
        // Callers treat a null or blank result as a failed import.
        return FileUtils2.getCachePath(videoPath, subDownloadDir)
    }

    private fun playVideo(videoUrl: String, srtPath: String?) {
        // Only content URIs trigger the READ_MEDIA_VIDEO and READ_MEDIA_AUDIO request through
        // XXPermissions; any other string plays directly.
        if (videoUrl.startsWith("content")) {
            XXPermissions.with(this)
                    .permission(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                            // Plays even when allGranted is false, that is, when only one of the
                            // two permissions was granted.
                            PlayerActivity.playLocalVideo(VideoLocalFileInfo(videoUrl, srtPath))
                        }

                        override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                            // Both buttons finish this activity, so coming back from the settings
                            // page does not retry playback.
                            MaterialAlertDialogBuilder(this@IntentTransferActivity).setTitle("权限提醒")
                                    .setMessage("读取app外部视频数据需要“媒体和文件”权限，是否去设置？")
                                    .setPositiveButton("去设置") { dialog, which ->
                                        XXPermissions.startPermissionActivity(this@IntentTransferActivity)
                                        dialog.dismiss()
                                        finish()
                                    }
                                    .setNegativeButton("取消") { dialog, which ->
                                        dialog.dismiss()
                                        finish()
                                    }
                                    .showStyledDialog()
                        }
                    })
        } else {
            PlayerActivity.playLocalVideo(VideoLocalFileInfo(videoUrl, srtPath))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before handleIntent, which writes to binding.tvIntent.
        binding = ActivityIntentTransferBinding.inflate(layoutInflater)
        setContentView(binding.root)
        handleIntent(intent)
    }

    override fun onStop() {
        super.onStop()
        // Finishing on every stop means any activity that fully covers this one, such as the
        // settings page, ends it, which is why several branches never call finish themselves.
        activity.finish()
    }
}

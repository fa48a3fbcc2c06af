/*
 * Shows one Baidu netdisk folder as a paged list and acts on its rows. Each loadFolder call
 * replaces the PageRecyclerView. Its page generator asks FileListCacheManager for pages of
 * currentPath with the held access token, and withSharedFolderEntry puts the shared resources
 * entry ahead of the first page of the own root. FileViewHolder binds each row and turns taps,
 * long presses and download clicks into calls to fetchFileDetail, downloadFile and downloadDetail,
 * which get a file's details from the pan API and save the file locally. Sharing runs
 * confirmShare, then a token refresh, then shareFolder, which writes a BdPanShares record through
 * LeanCloud.
 */
package com.jallarix.kankan.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.http.callback.DownloadManager
import app.http.callback.NetworkClients
import app.http.callback.setDownloadIcon
import app.http.callback.showLoginIfNeeded
import app.media2.DownloadVipDialogs
import app.translation.showStyledDialog
import app.utils2.AppIntents
import app.utils2.ColorResolver
import aliyun.filelist.FileListCacheManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jallarix.common.ui.view.PageRecyclerAdapter
import com.jallarix.kankan.model.BaiduErrorCode
import com.jallarix.kankan.model.BaiduFileDetailResult
import com.jallarix.kankan.model.FileType
import com.jallarix.kankan.ui.activity.DownloadManagerActivity
import com.jallarix.kankan.ui.activity.PlayerActivity
import com.jallarix.logic.AccountManager
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration as DividerDecoration
import com.zalberix.databinding.ItemviewNetdiskFileListBinding
import org.apache.commons.io.FileUtils
import org.apache.commons.io.FilenameUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tools.FileTypeUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import aliyun.filelist.BaiduAuthManager
import cn.leancloud.LCObject
import cn.leancloud.LCQuery
import com.solratra.common.ui.activity.base.BaseMvpActivity
import com.zalberix.R
import com.jallarix.common.model.Result
import com.jallarix.common.ui.view.PageRecyclerView
import com.jallarix.kankan.model.BaiduFileDetail
import com.jallarix.kankan.model.BaiduFileInfo
import com.jallarix.kankan.ui.activity.BaiduNetdiskShareResourcesActivity
import com.jallarix.model.Account
import app.media.FileDownloader
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.Date
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import paging.PageResultCallback
import app.toast.view.ToastFactory as ToastUtils
import util.NumberUtils

/**
 * Holds the state that every row and request reads. accessToken and isMyToken are the credentials
 * passed to the API calls and downloads. rootPath is handed to getDownloadFilePath and
 * getVideoUrlInfo.
 */
class BaiduNetdiskFileList(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    constructor(context: Context) : this(context, null)

    interface FolderClickListener {
        fun onFolderClick(folderName: String)
    }

    /**
     * currentPath is the path used by every page request and cache removal; rootPath reaches only
     * download paths and URL info.
     */
    private var currentPath = "/"
    var rootPath = "/"
    private var onFolderSlickListener: FolderClickListener? = null
    /**
     * Each call below that passes the token on sends an empty string when it is null.
     */
    var accessToken: String? = null
    /**
     * Decides, together with a match against BaiduAuthManager's current token, whether folders can
     * be shared; it is also passed to getDownloadUrl and getVideoUrlInfo.
     */
    var isMyToken: Boolean = true
    private var listView: PageRecyclerView? = null

    // running downloads are cancelled once the list has left the window
    private val isAttached: Boolean
        get() = isAttachedToWindow

    /**
     * The paged list this view holds, made by loadFolder; null before it.
     */
    val pageRecyclerView: PageRecyclerView?
        get() = listView

    /**
     * Nothing is fetched here: the new list only gets its page generator, and
     * BaiduNetdiskFilePages calls refresh afterwards. The old list is removed first, so this view
     * has at most one PageRecyclerView child. The tag is the path BaiduNetdiskFilePages compares
     * lengths against.
     */
    fun loadFolder(folderPath: String, parentPath: String, token: String, myToken: Boolean): BaiduNetdiskFileList {
        this.currentPath = folderPath
        this.rootPath = parentPath
        accessToken = token
        isMyToken = myToken
        setTag(R.id.baidu_netdisk_file_list_tag_path, folderPath)
        listView?.let { removeView(it) }
        listView = createPageRecyclerView().also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
        return this
    }

    fun setFolderListener(listener: FolderClickListener?): BaiduNetdiskFileList {
        onFolderSlickListener = listener
        return this
    }

    // the first page of the own root starts with the shared resources entry
    private fun withSharedFolderEntry(path: String, callback: PageResultCallback<Any>): PageResultCallback<Any> {
        return object : PageResultCallback<Any> {
            override fun onError(fromIndex: Int, errorInfo: String?) {
                callback.onError(fromIndex, errorInfo)
            }

            override fun onResult(fromIndex: Int, datas: List<Any>) {
                val list = ArrayList<Any>(datas.size + 1)
                // The entry is added only when the page starts at index 0, the listed path is '/',
                // and the held token equals the currently valid one. Another user's root and any
                // later page therefore get no entry. The entry is a plain String, which
                // FileViewHolder.bind tells apart from BaiduFileInfo rows.
                if (fromIndex == 0 && "/" == path) {
                    if (accessToken == BaiduAuthManager.getValidAuthInfo()?.accessToken) {
                        list.add("/共享资源")
                    }
                }
                list.addAll(datas)
                callback.onResult(fromIndex, list)
            }
        }
    }

    /**
     * sortedBy is stable, so names of equal length keep the order of the loaded rows.
     */
    private fun sortByNameLength(files: List<BaiduFileInfo>): List<BaiduFileInfo> {
        return files.sortedBy { NumberUtils.orZero(it.server_filename?.length) }
    }

    /**
     * Runs the blocking download on a background thread and reports on the UI thread: the local
     * path when FileDownloader returns true, otherwise an error. The request carries a User-Agent
     * of pan.baidu.com, and cancellation is polled through isCanceled.
     */
    private fun downloadVideo(detail: BaiduFileDetail, file: File, result: Result<String>) {
        doAsync {
            val map = HashMap<String, String>()
            map["User-Agent"] = "pan.baidu.com"
            val res = FileDownloader.downloadFile(
                    detail.getDownloadUrl(accessToken ?: "", isMyToken) ?: "", file,
                    object : FileDownloader.DownloadListener {
                        override fun onProgress(curBytes: Int, totalByte: Int) {

                        }

                        override fun isCanceled(): Boolean {
                            return !isAttached
                        }
                    },
                    map)
            uiThread {
                if (res) {
                    result.onResult(file.absolutePath)
                } else {
                    result.onError("download failed", null)
                }
            }
        }
    }

    /**
     * Receives the outcome of the token refresh started in confirmShare. True goes on to
     * shareFolder with the same row and account; false or an error only hides the loading and
     * shows the failure toast. The loading is dismissed here and shown again by shareFolder.
     */
    private fun createShareCallback(activity: BaseMvpActivity<*, *>?, fileInfo: Any, account: Account): Result<Boolean> {
        return object : Result<Boolean> {
            override fun onResult(result: Boolean) {
                activity?.dismissLoading()
                if (result) {
                    shareFolder(fileInfo as BaiduFileInfo, account)
                } else {
                    ToastUtils.error(context, "分享失败").show()
                }
            }

            override fun onError(errorInfo: String?, e: Throwable?) {
                activity?.dismissLoading()
                ToastUtils.error(context, "分享失败").show()
            }
        }
    }

    /**
     * Reads the auth info after confirmShare's refresh has answered. Looks up BdPanShares records
     * by path and sharing user. When one or more exist, only the first has its tokenEnc and
     * expireDate replaced; otherwise a new record is made with path, user, token, expiry and
     * vipType 2. Every branch, success or failure, dismisses the loading and shows a toast.
     */
    private fun shareFolder(fileInfo: BaiduFileInfo, account: Account) {
        val activity = context as? BaseMvpActivity<*, *>
        val authInfo = BaiduAuthManager.getValidAuthInfo()
        // No loading is shown on this path, since createShareCallback has already dismissed it.
        if (authInfo == null) {
            ToastUtils.error(context, "分享失败").show()
            return
        }
        activity?.showLoading("")
        LCQuery<LCObject>("BdPanShares")
                .whereEqualTo("path", fileInfo.path)
                .whereEqualTo("sharingUser", account.accoutId)
                .findInBackground()
                .subscribe(object : Observer<List<LCObject>> {
                    override fun onNext(t: List<LCObject>) {
                        if (t.isNotEmpty()) {
                            val share = t.first()
                            share.put("tokenEnc", BaiduNetdiskShareResourcesActivity.ShareEntry.decodeToken(authInfo.accessToken))
                            share.put("expireDate", Date(authInfo.expireTime))
                            share.saveInBackground().subscribe(object : Observer<LCObject> {
                                override fun onNext(t: LCObject) {
                                    activity?.dismissLoading()
                                    ToastUtils.success(context, "分享成功").show()
                                }

                                override fun onComplete() {}

                                override fun onError(e: Throwable) {
                                    activity?.dismissLoading()
                                    ToastUtils.error(context, "分享失败").show()
                                }

                                override fun onSubscribe(d: Disposable) {}
                            })
                        } else {
                            val share = LCObject("BdPanShares")
                            share.put("path", fileInfo.path)
                            share.put("sharingUser", account.accoutId)
                            share.put("tokenEnc", BaiduNetdiskShareResourcesActivity.ShareEntry.decodeToken(authInfo.accessToken))
                            share.put("expireDate", Date(authInfo.expireTime))
                            share.put("vipType", 2)
                            share.saveInBackground().subscribe(object : Observer<LCObject> {
                                override fun onNext(t: LCObject) {
                                    activity?.dismissLoading()
                                    ToastUtils.success(context, "分享成功").show()
                                }

                                override fun onComplete() {}

                                override fun onError(e: Throwable) {
                                    activity?.dismissLoading()
                                    ToastUtils.error(context, "分享失败").show()
                                }

                                override fun onSubscribe(d: Disposable) {}
                            })
                        }
                    }

                    override fun onComplete() {}

                    override fun onError(e: Throwable) {
                        activity?.dismissLoading()
                        ToastUtils.error(context, "分享失败").show()
                    }

                    override fun onSubscribe(d: Disposable) {}
                })
    }

    /**
     * Builds a fresh list for currentPath with 50 rows per page. The adapter keeps no rows of its
     * own: getDatas returns null and setDatas drops its input, while findFileByName reads the
     * loaded rows from the PageRecyclerView.
     */
    private fun createPageRecyclerView(): PageRecyclerView {
        val pageView = PageRecyclerView(context, null)
        pageView.setItemDecoration(
            DividerDecoration(
                ContextCompat.getColor(context, R.color.list_divider_color),
                resources.getDimensionPixelSize(R.dimen.divide_height),
                resources.getDimensionPixelSize(R.dimen.divide_height)
            )
        )
        pageView.pageCount = 50
        pageView.setPageGenerater(object : PageRecyclerAdapter {
            override fun getDatas(): List<Any>? = null

            override fun setDatas(datas: List<Any>) {
            }

            // A refresh lists the folder again instead of the pages cached for it.
            override fun clear() {
                FileListCacheManager.removeCache(accessToken ?: "", currentPath)
            }

            // Only fromIndex is handed to FileListCacheManager. Each page passes through
            // withSharedFolderEntry, and the inner callback only widens BaiduFileInfo results to
            // Any.
            override fun loadPage(fromIndex: Int, pageCount: Int, lis: PageResultCallback<Any>) {
                val callback = withSharedFolderEntry(currentPath, lis)
                FileListCacheManager.loadPage(accessToken ?: "", currentPath, fromIndex, object : PageResultCallback<BaiduFileInfo> {
                    override fun onResult(fromIndex: Int, datas: List<BaiduFileInfo>) {
                        callback.onResult(fromIndex, datas)
                    }

                    override fun onError(fromIndex: Int, errorInfo: String?) {
                        callback.onError(fromIndex, errorInfo)
                    }
                })
            }

            // Each holder gets this list, for its token, paths and requests, and pageView, whose
            // loaded rows openFile searches for a subtitle.
            override fun createViewHolder(parent: ViewGroup): PageRecyclerView.PageViewHolder {
                return FileViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.itemview_netdisk_file_list, parent, false),
                    this@BaiduNetdiskFileList, pageView
                )
            }
        })
        pageView.setBackgroundResource(R.color.app_deep_dark)
        return pageView
    }

    /**
     * Looks in the rows already loaded into pageView for the subtitle of the video named filename:
     * a subtitle whose name starts with the video's name without its extension, the shortest such
     * name first, one followed by '.' or '_' preferred.
     */
    fun findFileByName(filename: String, pageView: PageRecyclerView): BaiduFileInfo? {
        // Example: for 'Movie.mp4' the stem is 'Movie'. With subtitle rows 'Movie2.srt',
        // 'Movie_en.srt' and 'Movie.srt', the sort gives Movie.srt (9), Movie2.srt (10),
        // Movie_en.srt (12), and Movie.srt is returned as the first name starting with 'Movie.' or
        // 'Movie_'. With only 'Movie2.srt' loaded, the fallback returns it. Folders and names with
        // another start are dropped first.
        val strippedName = FilenameUtils.removeExtension(filename)
        val candidates = sortByNameLength(pageView.getDatas().filterIsInstance<BaiduFileInfo>().filter {
            it.isdir != 1 && it.server_filename?.startsWith(strippedName) == true && FileTypeUtils.isSubtitle(it.server_filename)
        })
        return candidates.firstOrNull {
            val name = it.server_filename ?: ""
            name.startsWith("$strippedName.") || name.startsWith("${strippedName}_")
        } ?: candidates.firstOrNull()
    }

    /**
     * The file's details with its download link (dlink), answered on the main thread.
     */
    fun fetchFileDetail(fsId: Long, callback: Result<BaiduFileDetail>) {
        // The fs id is sent wrapped as a one-element list, so 42 becomes "[42]". A reply counts as
        // failure when it has no body, a non-zero errno or an empty list: the errno (null without
        // a body) goes to BaiduErrorCode.handleCommonCode and the errmsg to onError. A transport
        // failure reports the throwable's message.
        NetworkClients.baiduPanApi.getFileDetail(accessToken ?: "", "[$fsId]", null)
            .enqueue(object : Callback<BaiduFileDetailResult> {
                override fun onResponse(call: Call<BaiduFileDetailResult>, response: Response<BaiduFileDetailResult>) {
                    val body = response.body()
                    val detail = body?.list?.firstOrNull()
                    if (body == null || body.errno != 0 || detail == null) {
                        BaiduErrorCode.handleCommonCode(body?.errno)
                        callback.onError(body?.errmsg, null)
                    } else {
                        callback.onResult(detail)
                    }
                }

                override fun onFailure(call: Call<BaiduFileDetailResult>, t: Throwable) {
                    callback.onError(t.message, t)
                }
            })
    }

    /**
     * Downloads the file to its place under the netdisk folder, or answers at once with the copy
     * already there.
     */
    fun downloadDetail(detail: BaiduFileDetail, callback: Result<String>) {
        // The existence check runs on the caller's thread, yet the cached answer is still posted,
        // so callback.onResult never runs inside this call in either branch.
        val file = File(detail.getDownloadFilePath(rootPath))
        if (file.exists()) {
            post { callback.onResult(file.absolutePath) }
        } else {
            downloadVideo(detail, file, callback)
        }
    }

    /**
     * Checks for a saved copy before any request, so a file already on disk costs no API call.
     * Otherwise the detail is fetched and downloadDetail checks the same path again before
     * downloading. Errors from the detail request are passed through unchanged.
     */
    fun downloadFile(info: BaiduFileInfo, callback: Result<String>) {
        val file = File(info.getDownloadFilePath(rootPath))
        if (file.exists()) {
            post { callback.onResult(file.absolutePath) }
            return
        }
        fetchFileDetail(NumberUtils.unbox(info.fs_id), object : Result<BaiduFileDetail> {
            override fun onResult(result: BaiduFileDetail) {
                downloadDetail(result, callback)
            }

            override fun onError(errorInfo: String?, e: Throwable?) {
                callback.onError(errorInfo, e)
            }
        })
    }

    /**
     * One row: the shared resources entry, a folder or a file. Actions on files go through the
     * callbacks of this package, which reach the row through the static forms below.
     */
    class FileViewHolder(itemView: View, private val list: BaiduNetdiskFileList, val pageView: PageRecyclerView) :
        PageRecyclerView.PageViewHolder(itemView) {

        private val binding = ItemviewNetdiskFileListBinding.bind(itemView)
        private val context get() = list.context
        /**
         * Null when the context is not a BaseMvpActivity, in which case the loading calls are
         * skipped.
         */
        private val activity get() = list.context as? BaseMvpActivity<*, *>

        /**
         * Holders are recycled, so the download icon's tag and listener and the long-press are
         * cleared before each bind; each branch for a String or a BaiduFileInfo sets its own row
         * click.
         */
        override fun bind(data: Any?) {
            binding.ivDownload.tag = null
            binding.ivDownload.setOnClickListener(null)
            binding.root.setOnLongClickListener(null)
            if (data is String) {
                // Shows only the last path segment of the entry, the part after the final '/'.
                binding.tvLine1.text = File(data).name
                binding.tvLine2.visibility = View.GONE
                binding.ivDownload.visibility = View.GONE
                binding.ivIcon.setImageResource(R.mipmap.icon_filetype_folder)
                binding.root.setOnClickListener {
                    AppIntents.openActivity(context, BaiduNetdiskShareResourcesActivity::class.java)
                }
            } else if (data is BaiduFileInfo) {
                binding.tvLine1.text = data.server_filename
                if (data.isdir == 1) {
                    binding.tvLine2.visibility = View.GONE
                    binding.ivDownload.visibility = View.GONE
                    binding.ivIcon.setImageResource(R.mipmap.icon_filetype_folder)
                    binding.root.setOnClickListener {
                        // Only the folder name is passed; BaiduNetdiskFilePages joins it to the
                        // listed path.
                        list.onFolderSlickListener?.onFolderClick(data.server_filename ?: "")
                    }
                    // Only the signed-in user's own folders can be shared.
                    if (list.isMyToken && list.accessToken == BaiduAuthManager.getValidAuthInfo()?.accessToken) {
                        binding.root.setOnLongClickListener {
                            confirmShare(data)
                            true
                        }
                    }
                } else {
                    val fileType = resolveFileType(data)
                    binding.tvLine2.visibility = View.VISIBLE
                    binding.tvLine2.text = FileUtils.byteCountToDisplaySize(NumberUtils.orZero(data.size))
                    binding.ivIcon.setImageResource(FileType.getImageResourceId(fileType))
                    // Only types 1, 2 and 3 get the download icon, tagged with the file's third id
                    // and drawn by refreshDownloadIcon; every file row's click goes to
                    // onItemClicked.
                    if (fileType == 1 || fileType == 2 || fileType == 3) {
                        binding.ivDownload.visibility = View.VISIBLE
                        binding.ivDownload.tag = data.getThirdId()
                        refreshDownloadIcon(this, data)
                        binding.ivDownload.setOnClickListener { onDownloadClicked(fileType, data) }
                    } else {
                        binding.ivDownload.visibility = View.GONE
                    }
                    binding.root.setOnClickListener { onItemClicked(fileType, data) }
                }
            }
        }

        @FileType
        private fun resolveFileType(data: BaiduFileInfo): Int {
            val name = data.server_filename
            // The first matching test wins. A file of category 1 is 2 whatever its name, and an
            // archive name yields 6 only when no earlier test matched. Names matching nothing give
            // 0.
            return when {
                data.category == 1 || !FileTypeUtils.getVideoSuffix(name).isNullOrBlank() -> 2
                data.category == 2 || !FileTypeUtils.getAudioSuffix(name).isNullOrBlank() -> 1
                FileTypeUtils.isSubtitle(name) -> 3
                FileTypeUtils.isArchive(name) -> 6
                data.category == 3 -> 4
                name?.endsWith(".txt") == true -> 5
                data.category == 7 || FileTypeUtils.isTorrent(name) -> 7
                else -> 0
            }
        }

        /**
         * Types 1 and 2 only fetch the details, without downloading. Types 3, 4, 5 and 7 download
         * the file first, or reuse the saved copy, and hand its path to the matching callback.
         * Types 0 and 6 do nothing on tap, and each handled type shows the loading before its
         * request.
         */
        private fun onItemClicked(fileType: Int, data: BaiduFileInfo) {
            when (fileType) {
                1, 2 -> {
                    activity?.showLoading("")
                    list.fetchFileDetail(NumberUtils.unbox(data.fs_id), FileDetailCallback(activity, list, this))
                }
                3 -> {
                    activity?.showLoading("")
                    list.downloadFile(data, SubtitleLaunchCallback(activity, list, this, data))
                }
                4 -> {
                    activity?.showLoading("")
                    list.downloadFile(data, ShowFileDialogCallback(activity, list, data))
                }
                5 -> {
                    activity?.showLoading("")
                    list.downloadFile(data, OpenFileCallback(activity, list))
                }
                7 -> {
                    activity?.showLoading("")
                    list.downloadFile(data, AddTorrentCallback(activity, list))
                }
            }
        }

        /**
         * A finished video plays, a running one opens the download list; otherwise the download
         * starts once the network allows it and the slow-speed warning is passed.
         */
        private fun onDownloadClicked(fileType: Int, data: BaiduFileInfo) {
            // A subtitle row starts openFile only while no copy is saved; once the copy exists,
            // the icon does nothing.
            if (fileType == 3) {
                if (!File(data.getDownloadFilePath(list.rootPath)).exists()) {
                    openFile(list, data, this)
                }
                return
            }
            // The download record is looked up by an empty first key and the file's third id. With
            // status 2 the row's own click runs again through performClick, so onItemClicked
            // decides what happens. With status 0 DownloadManagerActivity opens. No record, or any
            // other status, goes to the checks below.
            val downloadInfo = DownloadManager.getDownloadInfo("", data.getThirdId())
            if (downloadInfo != null && downloadInfo.status == 2) {
                binding.root.performClick()
            } else if (downloadInfo != null && downloadInfo.status == 0) {
                AppIntents.openActivity(context, DownloadManagerActivity::class.java)
            } else if (!DownloadManager.canDownloadNow()) {
                DownloadVipDialogs.showWifiOnlyWarning(context)
            } else {
                DownloadVipDialogs.showSlowDownloadWarning(context, RefreshFileListAction(list, data, this))
            }
        }

        /**
         * Reached only from folders bound with the long-press. Without a signed-in account the
         * login prompt is shown instead; otherwise the loading stays up through the token refresh
         * until createShareCallback dismisses it.
         */
        private fun confirmShare(info: BaiduFileInfo) {
            MaterialAlertDialogBuilder(context)
                .setTitle("共享文件夹")
                .setMessage("将“${info.server_filename}”共享到共享资源？")
                .setPositiveButton("共享") { dialog, _ ->
                    dialog.dismiss()
                    val account = AccountManager.getAccount()
                    if (account == null) {
                        showLoginIfNeeded()
                    } else {
                        activity?.showLoading("")
                        // The token is refreshed first, so the shared one lasts as long as it can.
                        BaiduAuthManager.refreshAccessToken(list.createShareCallback(activity, info, account))
                    }
                }
                .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                .showStyledDialog()
        }

        /**
         * These functions read the holder's private binding, list and activity, which a companion
         * may do for its own class.
         */
        companion object {
            /**
             * Plays the detail through PlayerActivity with the list's token, isMyToken and
             * rootPath, and the given subtitle, which may be null.
             */
            fun playVideoDetail(holder: FileViewHolder, detail: BaiduFileDetail, subtitleUri: String?) {
                val list = holder.list
                PlayerActivity.playUrlVideo(BaiduFileDetail.getVideoUrlInfo(detail, subtitleUri, list.accessToken ?: "",
                    list.isMyToken, list.rootPath))
            }

            /**
             * Does nothing while the icon is hidden. For subtitles the icon only tells whether the
             * file is saved: a green success icon when it is, a white download icon when not.
             * Other files take their icon from the DownloadManager record via setDownloadIcon.
             */
            fun refreshDownloadIcon(holder: FileViewHolder, info: BaiduFileInfo) {
                val icon = holder.binding.ivDownload
                if (icon.visibility != View.VISIBLE) return
                if (FileTypeUtils.isSubtitle(info.server_filename)) {
                    val downloaded = File(info.getDownloadFilePath(holder.list.rootPath)).exists()
                    icon.setImageResource(if (downloaded) R.mipmap.ic_download_success else R.mipmap.ic_download)
                    icon.imageTintList = ColorResolver.getColorStateList2(holder.context,
                        if (downloaded) R.color.app_green else R.color.white)
                } else {
                    DownloadManager.getDownloadInfo("", info.getThirdId()).setDownloadIcon(icon, false)
                }
            }

            /**
             * Starts the row's download: a video or audio file goes to the download list with its
             * subtitle when one is found; any other file is saved to the netdisk folder.
             */
            fun openFile(list: BaiduNetdiskFileList, item: Any, holder: FileViewHolder) {
                // The cast fails for anything but a BaiduFileInfo, so only file rows may be
                // passed. A subtitle goes straight to downloadFile with SelectFileCallback, which
                // gets the saved path.
                val info = item as BaiduFileInfo
                val activity = holder.activity
                activity?.showLoading("")
                if (FileTypeUtils.isSubtitle(info.server_filename)) {
                    list.downloadFile(info, SelectFileCallback(activity, list, holder, item))
                    return
                }
                // For other files the detail is fetched first, since its filename is what
                // findFileByName matches subtitles against. A found subtitle is downloaded before
                // the video is added. If that download fails, the video is still added, without a
                // subtitle. Each path dismisses the loading before addDownload.
                list.fetchFileDetail(NumberUtils.unbox(info.fs_id), object : Result<BaiduFileDetail> {
                    override fun onResult(result: BaiduFileDetail) {
                        val subtitle = list.findFileByName(result.filename ?: "", holder.pageView)
                        if (subtitle == null) {
                            activity?.dismissLoading()
                            addDownload(list, result, null)
                            return
                        }
                        list.downloadFile(subtitle, object : Result<String> {
                            override fun onResult(subtitleFilePath: String) {
                                activity?.dismissLoading()
                                addDownload(list, result, subtitleFilePath)
                            }

                            override fun onError(errorInfo: String?, e: Throwable?) {
                                activity?.dismissLoading()
                                addDownload(list, result, null)
                            }
                        })
                    }

                    override fun onError(errorInfo: String?, e: Throwable?) {
                        activity?.dismissLoading()
                        ToastUtils.makeText(list.context, "文件下载失败").show()
                    }
                })
            }

            /**
             * Queues the video through DownloadManager with the same URL info that playVideoDetail
             * plays.
             */
            private fun addDownload(list: BaiduNetdiskFileList, detail: BaiduFileDetail, subtitleUri: String?) {
                DownloadManager.handleDownloadRequest(BaiduFileDetail.getVideoUrlInfo(detail, subtitleUri,
                    list.accessToken ?: "", list.isMyToken, list.rootPath), null)
            }
        }
    }
}


/*
 * Shows one cloud-drive folder as a paged list and handles taps on its rows. setSource records the
 * drive, folder and token and swaps in a fresh PageRecyclerView, which pages through
 * AliyunFileListCacheManager using the server's next_marker. FileViewHolder sorts each file into a
 * type number and routes taps by it. Folders go to FileListListener, video and audio go to the
 * player with a subtitle found among the loaded rows, and subtitle, text, image and torrent files
 * are first copied to a local path. Download URLs pass through a per-view cache, and EventBus
 * download events repaint the download icon tagged with the file's thirdId.
 */
package com.jallarix.kankan.ui.view

import aliyun.filelist.AliyunFileListCacheManager
import aliyun.filelist.AliyunFileListCallback
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.zalberix.R
import com.zalberix.databinding.ItemviewNetdiskFileListBinding
import com.jallarix.common.model.Result
import com.jallarix.common.ui.activity.subtitle.SubTitleDetailActivity
import com.jallarix.common.ui.view.PageRecyclerAdapter
import com.jallarix.common.ui.view.PageRecyclerView
import com.jallarix.kankan.bt.addtorrent.AddTorrentActivity
import com.jallarix.kankan.model.AliyunErrorResponse
import com.jallarix.kankan.model.AliyunFileInfo
import com.jallarix.kankan.model.AliyunFileListResponse
import com.jallarix.kankan.model.AliyunGetDownloadUrlBody
import com.jallarix.kankan.model.AliyunGetDowonloadUrlResponse
import com.jallarix.kankan.model.DownloadInfo
import com.jallarix.kankan.model.EventDownloadInfoCreated
import com.jallarix.kankan.model.EventDownloadInfoDeleted
import com.jallarix.kankan.model.EventDownloadInfoUpdated
import com.jallarix.kankan.model.FileType
import com.jallarix.kankan.model.VideoUrlInfo
import com.jallarix.kankan.ui.activity.DownloadManagerActivity
import com.jallarix.kankan.ui.activity.PlayerActivity
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration as DividerDecoration
import app.dialog.ImagePreviewActivity as ImagePreviewDialog
import ext.orFalse
import ext.orZero
import app.media2.DownloadVipDialogs
import app.http.callback.setDownloadIcon
import app.http.callback.NetworkClients
import app.http.callback.DownloadManager
import org.apache.commons.io.FileUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import paging.PageLoadCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.toast.view.ToastFactory as ToastCompat
import tools.FileTypeUtils
import app.media.FileDownloader
import app.media.JsonUtil as JsonUtils
import app.utils2.AppActivityTracker
import app.utils2.AppLogger
import app.utils2.ColorResolver
import app.utils2.EventBusHelper
import org.apache.commons.io.FilenameUtils
import app.utils2.AppIntents
import java.io.File

/**
 * The view holds at most one PageRecyclerView child at a time; setSource must run before any list
 * appears, since nothing else creates that child.
 */
class AliyunNetdiskFileList @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * These fields hold the current folder as set by setSource. driveId is read by
     * fetchDownloadUrl, and parentFilePath fixes where files are saved locally and which path goes
     * into video info.
     */
    private var driveId: String? = null
    private var parentFileId: String? = null
    private var parentFilePath: String? = null
    /**
     * Replaced by a new instance on each setSource; the event handlers and findMatchingFile read
     * whichever list is current.
     */
    var pageRecyclerView: PageRecyclerView? = null
    private var listener: FileListListener? = null

    /**
     * Called for taps on folder rows with a non-blank name; this view does not open the folder
     * itself, so showing it needs a new setSource call.
     */
    interface FileListListener {
        fun onFolderClick(folderFileInfo: AliyunFileInfo)
    }

    /**
     * Runs on the main thread while the view is attached. It finds the icon whose tag equals the
     * file's thirdId and redraws it from DownloadManager's current record, not from the object
     * carried by the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventDownloadInfoCreated) {
        val thirdId = event.downloadInfo.thirdId
        if (thirdId != null) {
            pageRecyclerView?.findViewWithTag<ImageView>(thirdId)?.let {
                getDownloadInfo(thirdId).setDownloadIcon(it, false)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventDownloadInfoUpdated) {
        val thirdId = event.downloadInfo.thirdId
        if (thirdId != null) {
            pageRecyclerView?.findViewWithTag<ImageView>(thirdId)?.let {
                getDownloadInfo(thirdId).setDownloadIcon(it, false)
            }
        }
    }

    /**
     * Same lookup as the other two handlers, keyed by the event's own thirdId; the icon is redrawn
     * from whatever DownloadManager returns after the deletion.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventDownloadInfoDeleted) {
        val thirdId = event.thirdId
        if (thirdId != null) {
            pageRecyclerView?.findViewWithTag<ImageView>(thirdId)?.let {
                getDownloadInfo(thirdId).setDownloadIcon(it, false)
            }
        }
    }

    /**
     * A null or blank id returns null without asking DownloadManager; otherwise the lookup uses an
     * empty first argument and the id as the second.
     */
    private fun getDownloadInfo(thirdId: String?): DownloadInfo? {
        return thirdId?.takeIf { !it.isBlank() }?.let {
            DownloadManager.getDownloadInfo("", it)
        }
    }

    /**
     * Returns this so the call can be chained with setSource.
     */
    fun setFileListListener(fileListListener: FileListListener): AliyunNetdiskFileList {
        this.listener = fileListListener
        return this
    }

    /**
     * Besides marking attachment, this flag is the cancel signal for background downloads in
     * downloadFile: once it is false, a running download is told to stop.
     */
    private var isAttached = false

    /**
     * EventBus registration follows window attachment, so download events only reach the list
     * while it is on screen, and registering and unregistering stay paired.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttached = true
        EventBusHelper.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isAttached = false
        EventBusHelper.unregister(this)
    }

    /**
     * The adapter closes over the driveId and parentFileId given here rather than over the fields.
     * A list built for one folder therefore keeps paging that folder even if the fields later
     * change.
     */
    private fun createPageRecyclerView(
        driveId: String,
        parentFileId: String,
        parentFilePath: String
    ): PageRecyclerView {
        val pageRecyclerView = PageRecyclerView(context, null)
        pageRecyclerView.setItemDecoration(
            DividerDecoration(
                ContextCompat.getColor(context, R.color.list_divider_color),
                resources.getDimensionPixelSize(R.dimen.divide_height),
                resources.getDimensionPixelSize(R.dimen.divide_height)
            )
        )
        // Fifty rows per page; fromIndex passed to loadPage advances by these pages, e.g. 0, 50,
        // 100.
        pageRecyclerView.pageCount = 50
        // The anonymous adapter owns the paging cursor, so each new list from setSource starts
        // with no marker.
        pageRecyclerView.setPageGenerater(object : PageRecyclerAdapter {

            // Holds the marker the server returned with the last page; it is the only link between
            // one page request and the next.
            private var nextMarker: String? = null  // 缓存nextMarker

            override fun createViewHolder(parent: ViewGroup): PageRecyclerView.PageViewHolder {
                return FileViewHolder(
                    (LayoutInflater.from(context)
                        .inflate(R.layout.itemview_netdisk_file_list, parent, false)),
                    pageRecyclerView
                )
            }

            // No copy of the rows is kept here; loadPage hands each page straight to the callback,
            // and setDatas ignores what it is given.
            override fun getDatas(): List<Any>? {
                return null
            }

            override fun setDatas(datas: List<Any>) {
            }

            override fun loadPage(
                fromIndex: Int,
                pageCount: Int,
                lis: PageLoadCallback<Any>
            ) {
                // A load from index 0 is a fresh start, so the old marker is dropped and the
                // request below is sent without one.
                if (fromIndex == 0) {
                    nextMarker = null // 重置nextMarker
                }
                // A later page with no marker means the server reported no more data. An empty
                // result ends paging without a request; for example, if the page at 0 returned no
                // next_marker, the call at 50 returns at once.
                if (fromIndex > 0 && nextMarker.isNullOrBlank()) {
                    lis.onResult(fromIndex, emptyList())
                    return
                }
                // The token is read from the outer field when each page loads, not when the list
                // is created, so setSource must assign it before the list starts loading.
                AliyunFileListCacheManager.getFileList(
                    accessToken ?: "",
                    driveId,
                    parentFileId,
                    if (fromIndex == 0) null else nextMarker,
                    object : AliyunFileListCallback {
                        override fun onError(
                            marker: String?,
                            errorInfo: String?
                        ) {
                            lis.onError(fromIndex, errorInfo)
                        }

                        override fun onSuccess(
                            marker: String?,
                            datas: AliyunFileListResponse
                        ) {
                            // Stored before the rows are delivered, so a load triggered by this
                            // result already sees the new marker. A missing items list is treated
                            // as an empty page.
                            nextMarker = datas.next_marker // 缓存nextMarker
                            lis.onResult(fromIndex, datas.items ?: emptyList())
                        }
                    }
                )
            }

            override fun clear() {
                // A refresh of a list that already shows rows drops the folder's cached pages, so
                // they are fetched again; the first load of a folder may use them.
                if (pageRecyclerView.getAdapter().getItemCount() > 0) {
                    AliyunFileListCacheManager.evictCache(
                        accessToken ?: "",
                        driveId,
                        parentFileId
                    )
                }
            }
        })

        // The tags are set on this FrameLayout, not on the new list, and are overwritten by each
        // setSource.
        setTag(R.id.aliyun_netdisk_file_list_tag_parentfileid, parentFileId)
        setTag(R.id.aliyun_netdisk_file_list_tag_parentfilepath, parentFilePath)
        pageRecyclerView.setBackgroundResource(R.color.app_deep_dark)
        return pageRecyclerView
    }

    /**
     * Row holder for one AliyunFileInfo; it keeps the list it belongs to so subtitle matching
     * searches that list's rows.
     */
    private inner class FileViewHolder(itemView: View, val pageRecyclerView: PageRecyclerView) :
        PageRecyclerView.PageViewHolder(itemView) {

        private val binding = ItemviewNetdiskFileListBinding.bind(itemView)

        /**
         * Rows that are not AliyunFileInfo are left unbound. Everything set here is reset on every
         * bind because holders are recycled across files.
         */
        override fun bind(data: Any?) {
            if (data is AliyunFileInfo) {
                binding.tvLine1.text = data.name
                // Folders and files use two different text size dimensions, applied in raw pixels.
                if (data.isFolder) {
                    binding.tvLine1.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimensionPixelSize(R.dimen.textsize_button).toFloat()
                    )
                } else {
                    binding.tvLine1.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimensionPixelSize(R.dimen.textsize_content).toFloat()
                    )
                }
                val fileType: Int
                // fileType is fixed once per bind and captured by both click listeners below, so
                // taps act on the type computed for this file.
                when {
                    data.isFolder -> {
                        fileType = 0
                        binding.tvLine2.visibility = View.GONE
                        binding.ivDownload.visibility = View.GONE
                        binding.ivDownload.tag = null
                    }
                    else -> {
                        // The tag links the icon to DownloadManager events; it is cleared for
                        // folders and for types without an icon, so a recycled row cannot be
                        // repainted for a file it no longer shows.
                        binding.ivDownload.tag = data.thirdId
                        fileType = resolveFileType(data)
                        binding.tvLine2.visibility = View.VISIBLE
                        binding.tvLine2.text =
                            FileUtils.byteCountToDisplaySize(data.size.orZero())
                        // Types 1 and 2 show DownloadManager's state for the file, type 3 shows
                        // whether a local copy exists, and all other types hide the icon.
                        when (fileType) {
                            1, 2 -> {
                                binding.ivDownload.visibility = View.VISIBLE
                                showDownloadIcon(data.thirdId)
                            }
                            3 -> {
                                binding.ivDownload.visibility = View.VISIBLE
                                updateDownloadTint(data)
                            }
                            else -> {
                                binding.ivDownload.visibility = View.GONE
                                binding.ivDownload.tag = null
                            }
                        }
                    }
                }
                if (data.isFolder) {
                    binding.ivIcon.setImageResource(R.mipmap.icon_filetype_folder)
                } else {
                    binding.ivIcon.setImageResource(FileType.getImageResourceId(fileType))
                }
                // Listeners are replaced on every bind so they hold the current data rather than a
                // previously shown file.
                binding.ivDownload.setOnClickListener { v ->
                    onDownloadClicked(fileType, data, v)
                }
                binding.root.setOnClickListener { v ->
                    onItemClicked(data, v, fileType)
                }
            }
        }

        /**
         * The visibility check always passes when called from bind, which sets VISIBLE just
         * before. A null record from getDownloadInfo is handed to setDownloadIcon as is.
         */
        private fun showDownloadIcon(thirdId: String?) {
            if (binding.ivDownload.visibility == View.VISIBLE) {
                val downloadInfo = getDownloadInfo(thirdId)
                downloadInfo.setDownloadIcon(binding.ivDownload, false)
            }
        }

        /**
         * The file counts as downloaded when its local copy exists; that gives the success image
         * tinted green, and any other case gives the plain download image tinted white.
         */
        private fun updateDownloadTint(data: AliyunFileInfo) {
            if (binding.ivDownload.visibility == View.VISIBLE) {
                val isDownloaded = isDownloaded(data)
                binding.ivDownload.setImageResource(
                    if (isDownloaded) {
                        R.mipmap.ic_download_success
                    } else {
                        R.mipmap.ic_download
                    }
                )
                val iconColorList = if (isDownloaded) {
                    ColorResolver.getColorStateList2(context, R.color.app_green)
                } else {
                    ColorResolver.getColorStateList2(context, R.color.white)
                }
                binding.ivDownload.imageTintList = iconColorList
            }
        }

        // Maps the file's category and name to a FileType value
        @FileType
        private fun resolveFileType(data: AliyunFileInfo): Int {
            // Order decides ties: category or suffix for video (2) is tested before audio (1), and
            // subtitles (3) before archives (6). A file named "a.srt" with category "doc" gets 3,
            // while ".txt" gives 5 only when the category is "doc". Anything unmatched is 0.
            return when {
                data.category == "video" -> 2
                !FileTypeUtils.getVideoSuffix(data.name).isNullOrBlank() -> 2
                data.category == "audio" -> 1
                !FileTypeUtils.getAudioSuffix(data.name).isNullOrBlank() -> 1
                FileTypeUtils.isSubtitle(data.name) -> 3
                data.category == "zip" || FileTypeUtils.isArchive(data.name) -> 6
                data.category == "image" -> 4
                data.category == "doc" &&
                        data.name?.endsWith(".txt") == true -> 5
                FileTypeUtils.isTorrent(data.name) -> 7
                else -> 0
            }
        }

        /**
         * Only types 1, 2 and 3 react; other types have no visible icon and fall through the when.
         */
        private fun onDownloadClicked(fileType: Int, data: Any, v: View) {
            when (fileType) {
                1, 2 -> {
                    val thirdId = (data as AliyunFileInfo).thirdId
                    if (thirdId != null) {
                        val downloadInfo = DownloadManager.getDownloadInfo("", thirdId)
                        // With an existing record, status 2 replays the row tap (which plays the
                        // file) and status 0 opens the download manager screen. No record, or any
                        // other status, starts a new download.
                        if (downloadInfo != null && (downloadInfo.status == 0 || downloadInfo.status == 2)) {
                            if (downloadInfo.status == 2) {
                                binding.root.performClick()
                            } else {
                                AppIntents.openActivity(
                                    context,
                                    DownloadManagerActivity::class.java
                                )
                            }
                        } else {
                            // canDownloadNow is checked before any URL request, so a refused
                            // download shows the warning and sends nothing.
                            if (!DownloadManager.canDownloadNow()) {
                                DownloadVipDialogs.showWifiOnlyWarning(context)
                                return
                            }
                            downloadVideo(data)
                        }
                    }
                }
                // A subtitle is fetched only when no local copy exists, and the icon tint is
                // refreshed on success; tapping the icon of a file already saved does nothing.
                3 -> {
                    val fileInfo = data as AliyunFileInfo
                    if (!this@AliyunNetdiskFileList.isDownloaded(fileInfo)) {
                        val activity = AppActivityTracker.getTopMvpActivity()
                        activity?.showLoading("")
                        this@AliyunNetdiskFileList.openFileOrDownload(fileInfo, object : Result<String> {
                            override fun onError(errorInfo: String?, e: Throwable?) {
                                activity?.dismissLoading()
                                ToastCompat.makeText(context, "文件下载失败")
                                    .show()
                            }

                            override fun onResult(result: String) {
                                activity?.dismissLoading()
                                updateDownloadTint(fileInfo)
                            }
                        })
                    }
                }
            }

        }

        // Fetches the video url and a matching subtitle, then adds the video to the downloads
        private fun downloadVideo(data: Any) {
            val activity = AppActivityTracker.getTopMvpActivity()
            activity?.showLoading("")
            fetchDownloadUrl((data as AliyunFileInfo).file_id, object :
                Result<AliyunGetDowonloadUrlResponse> {
                override fun onError(errorInfo: String?, e: Throwable?) {
                    activity?.dismissLoading()
                }

                override fun onResult(videoDownloadUrl: AliyunGetDowonloadUrlResponse) {
                    // The subtitle is picked from the rows this list has loaded so far, so a
                    // subtitle on a page not yet loaded is not found.
                    val subtitleFile = findMatchingFile(data.name, pageRecyclerView)
                    if (subtitleFile != null) {
                        // Three outcomes: the saved subtitle's local path, the subtitle's remote
                        // URL if saving fails, or no subtitle if its URL cannot be fetched.
                        // openFileOrDownload asks for the URL again, but responseCache returns the
                        // stored response without a second request.
                        fetchDownloadUrl(subtitleFile.file_id, object :
                            Result<AliyunGetDowonloadUrlResponse> {
                            override fun onResult(subtitleDownloadUrl: AliyunGetDowonloadUrlResponse) {
                                openFileOrDownload(subtitleFile, object : Result<String> {
                                    override fun onResult(subtitleFilePath: String) {
                                        activity?.dismissLoading()
                                        DownloadManager.handleDownloadRequest(
                                            data.getVideoUrlInfo(
                                                videoDownloadUrl,
                                                subtitleFilePath,
                                                parentFilePath ?: ""
                                            ),
                                            null
                                        )
                                    }

                                    override fun onError(errorInfo: String?, e: Throwable?) {
                                        activity?.dismissLoading()
                                        DownloadManager.handleDownloadRequest(
                                            data.getVideoUrlInfo(
                                                videoDownloadUrl,
                                                subtitleDownloadUrl.url,
                                                parentFilePath ?: ""
                                            ),
                                            null
                                        )
                                    }
                                })
                            }

                            // A video URL failure above only dismisses the loading dialog; here
                            // the subtitle URL failed, so the video is still queued without a
                            // subtitle.
                            override fun onError(errorInfo: String?, e: Throwable?) {
                                activity?.dismissLoading()
                                DownloadManager.handleDownloadRequest(
                                    data.getVideoUrlInfo(videoDownloadUrl, null, parentFilePath ?: ""),
                                    null
                                )
                            }
                        })
                    } else {
                        activity?.dismissLoading()
                        DownloadManager.handleDownloadRequest(
                            data.getVideoUrlInfo(videoDownloadUrl, null, parentFilePath ?: ""),
                            null
                        )
                    }
                }
            })
        }

        private fun openTextFile(data: AliyunFileInfo) {
            // Limit is 20 × 1024 × 1024 = 20,971,520 bytes. Larger files are ignored with no
            // message, and a missing size counts as 0, so it passes.
            if (data.size.orZero() <= 20 * 1024 * 1024L) {
                val activity = AppActivityTracker.getTopMvpActivity()
                activity?.showLoading("")
                this@AliyunNetdiskFileList.openFileOrDownload(data, object : Result<String> {
                    override fun onError(errorInfo: String?, e: Throwable?) {
                        activity?.dismissLoading()
                        ToastCompat.makeText(context, "文件加载失败")
                            .show()
                    }

                    override fun onResult(result: String) {
                        activity?.dismissLoading()
                        AppIntents.openFile(File(result))
                    }
                })
            }
        }

        /**
         * Same size limit and flow as openTextFile; the local copy is shown in an image preview
         * dialog titled with the file name.
         */
        private fun openImageFile(data: AliyunFileInfo) {
            if (data.size.orZero() <= 20 * 1024 * 1024L) {
                val activity = AppActivityTracker.getTopMvpActivity()
                activity?.showLoading("")
                this@AliyunNetdiskFileList.openFileOrDownload(data, object : Result<String> {
                    override fun onError(errorInfo: String?, e: Throwable?) {
                        activity?.dismissLoading()
                        ToastCompat.makeText(context, "文件加载失败")
                            .show()
                    }

                    override fun onResult(result: String) {
                        activity?.dismissLoading()
                        ImagePreviewDialog(context, result, data.name).show()
                    }
                })
            }
        }

        /**
         * Same size limit and flow again; the local torrent path is handed to AddTorrentActivity.
         */
        private fun openTorrentFile(data: AliyunFileInfo) {
            if (data.size.orZero() <= 20 * 1024 * 1024L) {
                val activity = AppActivityTracker.getTopMvpActivity()
                activity?.showLoading("")
                this@AliyunNetdiskFileList.openFileOrDownload(data, object : Result<String> {
                    override fun onError(errorInfo: String?, e: Throwable?) {
                        activity?.dismissLoading()
                        ToastCompat.makeText(context, "文件加载失败")
                            .show()
                    }

                    override fun onResult(result: String) {
                        activity?.dismissLoading()
                        AddTorrentActivity.launch(context, result)
                    }
                })
            }
        }

        /**
         * The cast assumes bind only attaches this listener to AliyunFileInfo rows, which is the
         * case since bind skips other data.
         */
        private fun onItemClicked(data: Any, v: View, fileType: Int) {
            val fileInfo = data as AliyunFileInfo
            if (fileInfo.isFolder) {
                // A folder with a null or blank name is ignored, so the listener only receives
                // folders it can show by name.
                if (!fileInfo.name.isNullOrBlank()) {
                    listener?.onFolderClick(fileInfo)
                }
            } else {
                // Types 0 and 6 have no branch, so tapping unclassified files and archives does
                // nothing.
                when (fileType) {
                    1, 2 -> {
                        val activity = AppActivityTracker.getTopMvpActivity()
                        activity?.showLoading("")
                        fetchDownloadUrl(fileInfo.file_id, object :
                            Result<AliyunGetDowonloadUrlResponse> {
                            override fun onError(errorInfo: String?, e: Throwable?) {
                                activity?.dismissLoading()
                            }

                            override fun onResult(videoDownloadUrl: AliyunGetDowonloadUrlResponse) {
                                val subtitleFile = findMatchingFile(fileInfo.name, pageRecyclerView)
                                if (subtitleFile != null) {
                                    fetchDownloadUrl(subtitleFile.file_id, object :
                                        Result<AliyunGetDowonloadUrlResponse> {
                                        // The same three-way subtitle fallback as in
                                        // downloadVideo, ending in playback instead of a queued
                                        // download.
                                        override fun onResult(result: AliyunGetDowonloadUrlResponse) {
                                            openFileOrDownload(subtitleFile, object : Result<String> {
                                                override fun onResult(subtitleFilePath: String) {
                                                    activity?.dismissLoading()
                                                    playVideo(fileInfo, videoDownloadUrl, subtitleFilePath)
                                                }

                                                override fun onError(errorInfo: String?, e: Throwable?) {
                                                    activity?.dismissLoading()
                                                    playVideo(fileInfo, videoDownloadUrl, result.url)
                                                }
                                            })
                                        }

                                        override fun onError(errorInfo: String?, e: Throwable?) {
                                            activity?.dismissLoading()
                                            playVideo(fileInfo, videoDownloadUrl, null)
                                        }
                                    })
                                } else {
                                    activity?.dismissLoading()
                                    playVideo(fileInfo, videoDownloadUrl, null)
                                }
                            }

                        })

                    }
                    // The subtitle is saved locally first, then the icon tint is refreshed and the
                    // detail screen opens on the local path.
                    3 -> {
                        val activity = AppActivityTracker.getTopMvpActivity()
                        activity?.showLoading("")
                        openFileOrDownload(fileInfo, object : Result<String> {
                            override fun onError(errorInfo: String?, e: Throwable?) {
                                activity?.dismissLoading()
                                ToastCompat.makeText(context, "文件加载失败")
                                    .show()
                            }

                            override fun onResult(result: String) {
                                activity?.dismissLoading()
                                updateDownloadTint(fileInfo)
                                SubTitleDetailActivity.start(
                                    context,
                                    result,
                                    null,
                                    fileInfo.name,
                                    null
                                )
                            }
                        })
                    }
                    4 -> {
                        openImageFile(fileInfo)
                    }
                    5 -> {
                        openTextFile(fileInfo)
                    }
                    7 -> {
                        openTorrentFile(fileInfo)
                    }
                }

            }
        }

        /**
         * parentFilePath is passed so the VideoUrlInfo matches the local path used for this
         * folder; a null path becomes an empty string.
         */
        private fun playVideo(
            video: AliyunFileInfo,
            videoDownloadUrl: AliyunGetDowonloadUrlResponse,
            subtitleUri: String?
        ) {
            val videoUrlInfo: VideoUrlInfo =
                video.getVideoUrlInfo(videoDownloadUrl, subtitleUri, parentFilePath ?: "")
            PlayerActivity.playUrlVideo(videoUrlInfo)
        }

    }

    /**
     * Order matters: fields and token are set before the old list is removed and the new one is
     * built. The call replaces the view's only child and returns this for chaining.
     */
    fun setSource(
        driveId: String,
        parentFileId: String,
        parentFilePath: String,
        accessToken: String
    ): AliyunNetdiskFileList {
        this.driveId = driveId
        this.parentFileId = parentFileId
        this.parentFilePath = parentFilePath
        this.accessToken = accessToken
        // The previous list is detached first, which keeps a single list child in this
        // FrameLayout.
        pageRecyclerView?.let {
            this.removeView(it)
        }
        pageRecyclerView = createPageRecyclerView(driveId, parentFileId, parentFilePath)
        // The list fills this view in both directions.
        this.addView(pageRecyclerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return this
    }

    /**
     * Download URL responses keyed by file id. Entries are added only for valid bodies and are
     * never removed here, so they persist across setSource calls for as long as this view exists.
     */
    private val responseCache = HashMap<String, AliyunGetDowonloadUrlResponse>()
    /**
     * Used only for the file list calls; fetchDownloadUrl sends just the drive id and the file id.
     */
    private var accessToken: String? = null

    /**
     * Resolves to an absolute local path, downloading only when no file exists at the folder-based
     * path. Results and errors are delivered through post, so callers get them later on the main
     * thread, not inside this call.
     */
    private fun openFileOrDownload(fileDetail: AliyunFileInfo, callback: Result<String>) {
        val downloadFilePath = fileDetail.getDownloadFilePath(parentFilePath ?: "")
        val downloadFile = File(downloadFilePath)
        if (downloadFile.exists()) {
            post { callback.onResult(downloadFile.absolutePath) }
            return
        }
        fetchDownloadUrl(fileDetail.file_id, object : Result<AliyunGetDowonloadUrlResponse> {
            override fun onResult(result: AliyunGetDowonloadUrlResponse) {
                downloadFile(fileDetail, result, callback)
            }

            override fun onError(errorInfo: String?, e: Throwable?) {
                post {
                    callback.onError(errorInfo, e)
                }
            }
        })

    }

    /**
     * It checks again for the local file because the URL request may finish after another call has
     * already saved it; the same posting keeps delivery asynchronous.
     */
    private fun downloadFile(
        fileDetail: AliyunFileInfo,
        downloadUrl: AliyunGetDowonloadUrlResponse,
        callback: Result<String>
    ) {
        val downloadFilePath = fileDetail.getDownloadFilePath(parentFilePath ?: "")
        val downloadFile = File(downloadFilePath)
        if (downloadFile.exists()) {
            post {
                callback.onResult(downloadFile.absolutePath)
            }
            return
        }
        // The download runs off the main thread, and the outcome comes back through uiThread. A
        // missing URL is passed as an empty string, and the listener ignores progress.
        doAsync {
            val result = FileDownloader.downloadFile(
                downloadUrl.url ?: "",
                downloadFile,
                object : FileDownloader.DownloadListener {
                    // Detaching the view flips isAttached, which cancels an ongoing download
                    // instead of letting it finish.
                    override fun isCanceled(): Boolean {
                        return !isAttached
                    }

                    override fun onProgress(curBytes: Int, totalByte: Int) {

                    }

                },
                HashMap()
            )
            // FileDownloader's Boolean result is the only outcome used; a false result carries a
            // fixed message and no Throwable.
            uiThread {
                if (result) {
                    callback.onResult(downloadFile.absolutePath)
                } else {
                    callback.onError("download failed", null)
                }
            }
        }
    }

    // Looks for a subtitle file in the list whose name starts with the media name
    private fun findMatchingFile(
        mediaFileName: String?,
        pageRecyclerView: PageRecyclerView
    ): AliyunFileInfo? {
        // No rows loaded, or getDatas returning null, means there is no match.
        val datas = pageRecyclerView.getDatas()?.takeIf { it.any() } ?: return null
        // The media name loses its extension, so "movie.mkv" gives "movie"; candidates are
        // subtitle files, not folders, whose names start with that text.
        val strippedName = FilenameUtils.removeExtension(mediaFileName)
        val candidates = datas.filter {
            it is AliyunFileInfo && !it.isFolder &&
                    it.name?.startsWith("$strippedName").orFalse() &&
                    FileTypeUtils.isSubtitle(it.name ?: "")
        }

        // One candidate wins outright. With several, names starting "movie." or "movie_" are
        // preferred, shortest first. From "movie.srt", "movie2.srt" and "movie_en.ass", sorting by
        // length and filtering leaves "movie.srt" then "movie_en.ass", so "movie.srt" is chosen.
        // If none match that way, the first candidate in list order is used.
        return when {
            candidates.size == 1 -> candidates[0] as AliyunFileInfo
            candidates.size > 1 -> {
                val targetFiles = candidates.sortedBy {
                    (it as AliyunFileInfo).name?.length.orZero()
                }.filter {
                    val fileName = (it as AliyunFileInfo).name ?: ""
                    fileName.startsWith("$strippedName.")
                            || (it.name ?: "").startsWith("${strippedName}_")
                }

                if (targetFiles.any()) {
                    targetFiles[0] as AliyunFileInfo
                } else {
                    candidates[0] as AliyunFileInfo
                }
            }
            else -> null
        }
    }

    /**
     * Only checks that a file exists at the folder-based path; its size and contents are not
     * compared with the remote file.
     */
    private fun isDownloaded(fileInfo: AliyunFileInfo): Boolean {
        val downloadFilePath = fileInfo.getDownloadFilePath(parentFilePath ?: "")
        val downloadFile = File(downloadFilePath)
        return downloadFile.exists()
    }

    /**
     * A cached response is delivered at once and inside this call, while a network request answers
     * later; callers handle both timings.
     */
    private fun fetchDownloadUrl(
        fileId: String,
        callback: Result<AliyunGetDowonloadUrlResponse>
    ) {
        val response = responseCache[fileId]
        if (response != null) {
            callback.onResult(response)
            return
        }
        NetworkClients.aliyunApi.getDownloadUrl(
            AliyunGetDownloadUrlBody(
                driveId ?: "",
                fileId
            )
        ).enqueue(object : Callback<AliyunGetDowonloadUrlResponse> {
            override fun onResponse(
                call: Call<AliyunGetDowonloadUrlResponse>,
                response: Response<AliyunGetDowonloadUrlResponse>
            ) {
                if (response.isSuccessful) {
                    val body = response.body()
                    // A body that fails isValid is neither cached nor returned, and the caller
                    // gets an error with no message and no Throwable.
                    if (body != null && body.isValid()) {
                        responseCache[fileId] = body
                        callback.onResult(body)
                        return
                    }
                    callback.onError(null, null)
                } else {
                    // The error body is read once into a string, logged, and parsed as
                    // AliyunErrorResponse; its message, possibly null, is passed on.
                    val errorBody = response.errorBody()?.string()
                    AppLogger.error("AliyunNetdiskList  getDownloadUrl failed  $errorBody")
                    val errorResponse = JsonUtils.fromJson(
                        errorBody,
                        AliyunErrorResponse::class.java
                    )
                    callback.onError(errorResponse?.message, null)
                }
            }

            // Transport failures pass the Throwable on with no message, leaving the cache
            // unchanged.
            override fun onFailure(call: Call<AliyunGetDowonloadUrlResponse>, t: Throwable) {
                callback.onError(null, t)
            }
        })
    }


}

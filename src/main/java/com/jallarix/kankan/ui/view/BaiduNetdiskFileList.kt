package com.jallarix.kankan.ui.view

import android.content.Context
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
 * Shows one netdisk folder. Its path is also kept in a view tag so BaiduNetdiskFilePages can
 * compare depths by path length.
 */
class BaiduNetdiskFileList(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    constructor(context: Context) : this(context, null)

    interface FolderClickListener {
        fun onFolderClick(folderName: String)
    }

    private var currentPath = "/"
    private var rootPath = "/"
    private var onFolderSlickListener: FolderClickListener? = null
    private var accessToken: String? = null
    private var isMyToken: Boolean = true

    // running downloads are cancelled once the list has left the window
    private val isAttached: Boolean
        get() = isAttachedToWindow

    /**
     * Walks up the ancestors and returns the nearest PageRecyclerView, or null when there is none,
     * including before the view is attached.
     */
    val pageRecyclerView: PageRecyclerView?
        get() {
            var parent = parent
            while (parent != null) {
                if (parent is PageRecyclerView) {
                    return parent
                }
                parent = parent.parent
            }
            return null
        }

    /**
     * Only stores state and the path tag; nothing is loaded until the enclosing PageRecyclerView
     * refreshes. Returns this for chaining.
     */
    fun loadFolder(folderPath: String, parentPath: String, token: String, myToken: Boolean): BaiduNetdiskFileList {
        this.currentPath = folderPath
        this.rootPath = parentPath
        accessToken = token
        isMyToken = myToken
        setTag(R.id.baidu_netdisk_file_list_tag_path, folderPath)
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
                // Capacity is one larger to leave room for the extra entry.
                val list = ArrayList<Any>(datas.size + 1)
                // The entry is added only to the page starting at index 0 of "/", and only when
                // the token in use equals the current valid login's token, not a borrowed one. A
                // later page, e.g. fromIndex 20, passes through unchanged.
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

    private fun sortByNameLength(files: List<BaiduFileInfo>): List<BaiduFileInfo> {
        return files.sortedBy { NumberUtils.orZero(it.server_filename?.length) }
    }

    /**
     * Runs the download off the main thread and reports back on it. The listener is polled so a
     * detached list stops the transfer.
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
            // A true result delivers the file's absolute path. A false result becomes onError with
            // no throwable.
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
     * Loading is dismissed before either outcome is handled. On true, fileInfo is cast unchecked,
     * so it must be a BaiduFileInfo there.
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
     * Keeps one BdPanShares record per path and sharingUser. An existing record gets a fresh
     * encoded token and expiry; otherwise a new one is created. Without a valid login it fails
     * before the loading indicator is shown.
     */
    private fun shareFolder(fileInfo: BaiduFileInfo, account: Account) {
        val activity = context as? BaseMvpActivity<*, *>
        val authInfo = BaiduAuthManager.getValidAuthInfo()
        if (authInfo == null) {
            ToastUtils.error(context, "分享失败").show()
            return
        }
        // Every success and error branch below dismisses this indicator.
        activity?.showLoading()
        LCQuery<LCObject>("BdPanShares")
                .whereEqualTo("path", fileInfo.path)
                .whereEqualTo("sharingUser", account.accoutId)
                .findInBackground()
                .subscribe(object : Observer<List<LCObject>> {
                    override fun onNext(t: List<LCObject>) {
                        // If several records match, only the first is updated.
                        if (t.isNotEmpty()) {
                            val share = t.first()
                            share.put("tokenEnc", BaiduNetdiskShareResourcesActivity.TokenEncoder.encode(authInfo.accessToken))
                            // expireTime goes to Date(long), so it is read as epoch milliseconds.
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
                            share.put("tokenEnc", BaiduNetdiskShareResourcesActivity.TokenEncoder.encode(authInfo.accessToken))
                            share.put("expireDate", Date(authInfo.expireTime))
                            // vipType is written only on creation; updates keep the stored value.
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
}

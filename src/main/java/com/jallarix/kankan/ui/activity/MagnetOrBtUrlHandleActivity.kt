/*
 * Shows a magnet link or torrent URL that launch passed in as an intent extra, lets the user copy
 * it, and starts a download on request. onCreate reads the URL once and routes both the title and
 * the download click by whether it starts with "magnet". A magnet link goes straight to
 * AddTorrentActivity. Any other URL is first fetched into the external download directory on a
 * background thread, and AddTorrentActivity then opens the local file.
 */
package com.jallarix.kankan.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import app.config2.StoragePaths
import app.media.FileDownloader
import app.utils2.AppIntents
import app.util2.ClipboardUtils
import com.solratra.common.ui.activity.base.BaseActivity
import com.zalberix.databinding.ActivityMagnetOrBtUrlHandleBinding
import com.jallarix.kankan.bt.addtorrent.AddTorrentActivity
import java.io.File
import app.toast.view.ToastFactory as ToastUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class MagnetOrBtUrlHandleActivity : BaseActivity() {

    companion object {
        /**
         * Stores the URL under the "MagnetOrBtUrl" key, which is the same key urlLazy reads back.
         */
        fun launch(context: Context, url: String) {
            val intent = Intent(context, MagnetOrBtUrlHandleActivity::class.java)
            intent.putExtra("MagnetOrBtUrl", url)
            AppIntents.startActivitySafely(context, intent)
        }
    }

    private lateinit var binding: ActivityMagnetOrBtUrlHandleBinding
    /**
     * Read once from the launching intent. A missing extra becomes an empty string, which fails
     * the "magnet" check and so is handled as a torrent URL.
     */
    private val urlLazy by lazy { intent.getStringExtra("MagnetOrBtUrl") ?: "" }
    private val url get() = urlLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMagnetOrBtUrlHandleBinding.inflate(layoutInflater)
        val rootView = binding.root
        setContentViewWithToolbar(rootView)
        addTitleBackButton()

        if (url.startsWith("magnet")) {
            binding.tvTitle.text = "磁力链接"
        } else {
            binding.tvTitle.text = "BT种子"
        }
        //显示内容
        binding.tvUrl.text = url

        binding.tvCopy.setOnClickListener {
            it as TextView
            // A clipboard failure is caught and only printed, so no success toast appears.
            try {
                ClipboardUtils.copy(url)
                ToastUtils.success(this, "已复制到剪切板了").show()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        binding.tvDownload.setOnClickListener {
            it as TextView
            // This is the same prefix test as the title: magnet links are handed over directly,
            // and anything else must be downloaded first.
            if (url.startsWith("magnet")) {
                openTorrentUrl(url)
            } else {
                downloadTorrent(url)
            }
        }
    }

    /**
     * 从网络链接里解析出文件的名字
     * @param url String
     * @return String?
     */
    private fun extractFileName(url: String): String? {
        try {
            val pathStr = Uri.parse(url)?.path ?: return null
            if (pathStr.isBlank()) return null
            val fileName = pathStr.substringAfterLast('/')
            if (fileName.isBlank()) return null
            return fileName
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return null
    }

    //要打开一个本地的种子文件
    private fun openTorrentFile(file: File) {
        // AddTorrentActivity receives the absolute path string, not a file Uri.
        val uri = file.absolutePath
        AddTorrentActivity.launch(this, uri)
    }

    //要打开一个网络的种子文件
    private fun openTorrentUrl(url: String) {
        AddTorrentActivity.launch(this, url)
    }


    //下载一个torrent文件到本地
    private fun downloadTorrent(torrentUrl: String) {
        showLoading("正在下载")
        doAsync {
            // Runs off the main thread. A URL without a file name gets a fallback name of the form
            // "download_<millis>.torrent".
            val exportName = extractFileName(torrentUrl) ?: "download_${System.currentTimeMillis()}.torrent"
            val destFile = File(StoragePaths.externalDownloadDir, exportName)
            val isSuccess = FileDownloader.instance.downloadFile(torrentUrl, destFile, object : FileDownloader.DownloadListener {
                private var progress = 0
                /**
                 * 是否取消下载任务
                 * @return Boolean
                 */
                override fun isCanceled(): Boolean {
                    // This listener never asks to cancel the download.
                    return false
                }

                /**
                 * 下载进度
                 * @param curBytes Int
                 */
                override fun onProgress(curBytes: Int, totalByte: Int) {
                    // Skips callbacks with an unknown total and the final one where curBytes
                    // reaches totalByte.
                    if (totalByte <= 0 || totalByte <= curBytes) return
                    // For example, 512 of 2048 bytes gives 25. The loading text is refreshed only
                    // when this whole percent changes.
                    val downloadProgress = (100.0f * curBytes / totalByte).toInt()
                    if (this.progress != downloadProgress) {
                        uiThread { showLoading("正在下载（ $progress% ）") }
                        this.progress = downloadProgress
                    }
                }
            }, null)
            // Dismissing the loading view, starting the activity and showing a toast must all
            // happen back on the UI thread.
            uiThread {
                dismissLoading()
                if (isSuccess) {
                    openTorrentFile(destFile)
                } else {
                    ToastUtils.error(this@MagnetOrBtUrlHandleActivity, "文件下载失败").show()
                }
            }
        }
    }
}

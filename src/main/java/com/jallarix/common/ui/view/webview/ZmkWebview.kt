/*
 * Downloads subtitle files from a web page and hands them to the rest of the app. Requests carry
 * the current page URL as Referer, and confirmDownload saves each file under the subtitles
 * directory. When showDownloadComplete gets the saved file, a blocking dialog appears while a
 * background task unpacks archives. Back on the UI thread the dialog closes, and then either the
 * top activity finishes and an EventSubTitleDownloaded event is posted with the output directory
 * and paths, or a toast reports failure.
 */
package com.jallarix.common.ui.view.webview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import app.config2.StoragePaths
import app.media.MediaUrlChecker
import app.media.P7ZipExtractor
import app.utils2.AppActivityTracker
import app.utils2.EventBusHelper
import com.jallarix.common.model.EventSubTitleDownloaded
import java.io.File
import app.dialog.LoadingDialog
import app.toast.view.ToastFactory as ToastUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ZmkWebview @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) :
    SystemWebView(context, attr) {
    override fun applyHeaders(headerMap: MutableMap<String, String>?) {
        // With a null map nothing is sent, and any Referer already in the map is overwritten.
        headerMap?.put("Referer", this.curPageUrl)
    }

    override fun confirmDownload(url: String, fileName: String, curPageUrl: String?) {
        // Keeping only the last path segment stops names such as "../x/sub.srt" from escaping the
        // directory: that one becomes "sub.srt".
        val baseName = File(fileName).name
        // These names would not point to a file inside subtitlesDir, so the download is dropped
        // without any message.
        if (baseName.isEmpty() || baseName == "." || baseName == "..") {
            return
        }
        val targetFile = File(app.config2.StoragePaths.subtitlesDir, baseName)
        downloadFile(url, targetFile, curPageUrl)
    }

    override fun showDownloadComplete(downloadFile: File) {
        val dialog = LoadingDialog(context)
        dialog.setInfo("")
        // With cancel disabled, the user cannot dismiss the dialog; only the uiThread block closes
        // it once extraction finishes.
        dialog.setCancelable(false)
        dialog.show()

        doAsync {
            var downloadSuccess = false
            var outputDir: String? = null
            val files = ArrayList<String>(4)
            if (app.media.MediaUrlChecker.isArchiveFile(downloadFile.absolutePath)) {
                val outputFolder = app.media.P7ZipExtractor.defaultOutputFolder(downloadFile.absolutePath)
                val ret = app.media.P7ZipExtractor.extract(downloadFile.absolutePath, outputFolder)
                // Only a return of 0 counts as success; any other value leaves downloadSuccess
                // false and leads to the failure toast.
                if (0 == ret) {
                    downloadSuccess = true
                    outputDir = outputFolder
                    // For archives the list holds the extraction folder, not the individual
                    // extracted files.
                    files.add(outputFolder)
                    // also unpack archives nested in the extracted folder
                    File(outputFolder).listFiles()?.forEach {
                        if (app.media.MediaUrlChecker.isArchiveFile(it.absolutePath)) {
                            // Nested archives are unpacked with a null output folder and their
                            // result is ignored, so a failure here does not change
                            // downloadSuccess.
                            app.media.P7ZipExtractor.extract(it.absolutePath, null)
                        }
                    }
                }
            } else {
                // A plain, non-archive file always counts as a success and is reported by its own
                // path.
                downloadSuccess = true
                outputDir = downloadFile.parentFile!!.absolutePath
                files.add(downloadFile.absolutePath)
            }
            uiThread {
                dialog.dismiss()
                if (downloadSuccess) {
                    val topActivity = app.utils2.AppActivityTracker.topActivity
                    // The current top activity is closed before the event is posted.
                    topActivity?.finish()
                    app.utils2.EventBusHelper.postEvent(
                        com.jallarix.common.model.EventSubTitleDownloaded(
                            outputDir ?: app.config2.StoragePaths.subtitlesDir,
                            files
                        )
                    )
                } else {
                    val activity: Activity? = app.utils2.AppActivityTracker.topActivity
                    if (null != activity)
                        ToastUtils.makeText(
                            activity,
                            "\u6587\u4ef6\u4e0b\u8f7d/\u89e3\u538b\u5931\u8d25\uff0c\u8bf7\u5c1d\u8bd5\u4e0b\u8f7d\u5176\u4ed6\u8d44\u6e90",
                            1
                        ).show()
                }
            }
        }
    }
}

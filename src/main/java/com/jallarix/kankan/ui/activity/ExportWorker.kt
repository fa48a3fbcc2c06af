package com.jallarix.kankan.ui.activity

import android.widget.Toast
import com.jallarix.kankan.StoragePaths
import java.io.File
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import app.toast.view.ToastFactory as ToastUtils
import app.core.ShareHelper

/**
 * Worker for exporting audio or subtitle.
 *
 * @param path The file path to export
 * @param activity The PlayerActivity context for showing toast and dismissing loading
 */
internal class ExportWorker(
    private val path: String?,
    private val activity: PlayerActivity
) : (AnkoAsyncContext<PlayerActivity>) -> Unit {

    override fun invoke(ctx: AnkoAsyncContext<PlayerActivity>) {
        // Perform background work here
        val outputStr = if (path.isNullOrBlank()) null else {
            // Computed only for a non-blank audio path, so a null result here means the subtitle
            // step failed.
            activity.exportSubtitle(true, StoragePaths.exportDir)
        }

        // The loading dialog is dismissed on every outcome, before sharing or any toast.
        ctx.uiThread {
            activity.dismissLoading()
            if (!path.isNullOrBlank() && !outputStr.isNullOrBlank()) {
                // Success: share the exported files
                ShareHelper.INSTANCE.shareAudioWithSubtitle(
                    activity,
                    File(path),
                    File(outputStr)
                )
            } else if (path.isNullOrBlank()) {
                // A blank audio path takes precedence, even though outputStr is then null too.
                ToastUtils.makeText(
                    activity,
                    "音频导出失败",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                ToastUtils.makeText(
                    activity,
                    "字幕导出失败",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }
}

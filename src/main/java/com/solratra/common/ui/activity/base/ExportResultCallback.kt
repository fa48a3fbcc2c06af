/*
 * Reports the outcome of an export to the user once the file has been built. It first calls
 * dismissLoading to match the showLoading in onActivityResult. When the result has a file and is
 * marked visible, it offers a share-or-cancel dialog; sharing passes the file to ShareHelper, and
 * cancelling deletes it if still valid. A missing result or file gives a long toast instead.
 */
package com.solratra.common.ui.activity.base

import android.widget.Toast
import app.utils2.ScreenSizeHelper
import app.utils2.SavableFile
import app.core.ShareHelper
import app.util2.FileUtils
import app.toast.view.ToastFactory as ToastUtils

import android.content.DialogInterface
import android.view.Gravity
import android.view.ViewGroup

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Used as the block that uiThread runs after the background build; the activity is taken from the
 * constructor.
 */
class ExportResultCallback<V : MvpView, P : MvpPresenter<V>>(private val activity: BaseMvpActivity<V, P>, private val savable: SavableFile?) : (BaseMvpActivity<V, P>) -> Unit {
    override fun invoke(target: BaseMvpActivity<V, P>) {
        showExportResult(target)
    }

    fun showExportResult(it: BaseMvpActivity<V, P>) {
        activity.dismissLoading()
        if (savable != null && savable.file != null) {// 导出成功
            // When isVisible is false, nothing is shown and the file is kept.
            if (savable.isVisible) {
                val dialog = MaterialAlertDialogBuilder(activity).setTitle("文件导出成功").setMessage("是否立刻分享？").setPositiveButton("分享", { d, w -> shareFile(activity, savable, d, w) }).setNegativeButton("取消") { d, w -> deleteFile(savable, d, w) }.show()
                val win = dialog.getWindow()
                if (win != null) {
                    val windowParams = win.getAttributes()
                    try {
                        var sz = ScreenSizeHelper.getScreenSize()
                        var smal = sz.get(0).toDouble()
                        // Width is 60% of the first screen dimension if it exceeds the second,
                        // otherwise 95%. Example: [1080, 2340] gives 1026, and [2340, 1080] gives
                        // 1404.
                        smal = if (sz.get(0) > sz.get(1)) smal * 0.60 else smal * 0.95
                        windowParams.width = smal.toInt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // If the screen size cannot be read, the dialog spans the full width.
                        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    }

                    windowParams.gravity = Gravity.CENTER
                    win.setAttributes(windowParams)
                }
            }
        } else {
            ToastUtils.makeText(activity, "文件导出失败", Toast.LENGTH_LONG).show()
        }
    }

    private fun shareFile(activity: BaseMvpActivity<V, P>, savable: SavableFile, d: DialogInterface, w: Int) {
        ShareHelper.INSTANCE.shareFile(activity, savable.file!!, savable.mimeType, null)
    }

    private fun deleteFile(savable: SavableFile, d: DialogInterface, w: Int) {
        if (savable.isFileValid()) {
            FileUtils.INSTANCE.deleteFile(savable.file)
        }
    }
}

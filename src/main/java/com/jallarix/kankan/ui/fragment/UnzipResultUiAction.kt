/*
 * UI-thread end of an unzip: it hides the loading dialog in every case, then reports the status
 * from P7ZipExtractor.
 */
package com.jallarix.kankan.ui.fragment

import android.view.View
import android.widget.Toast
import app.toast.view.ToastFactory as ToastUtils

/**
 * 显示解压结果
 */
class UnzipResultUiAction(private val fragment: LocalFragment, private val status: Int) : (View) -> Unit {

    override fun invoke(view: View) {
        fragment.hideLoading()
        // Only 0 counts as success and triggers reloadFiles. Any other value, negative or
        // positive, shows an error toast and leaves the list unchanged.
        if (status == 0) {
            ToastUtils.success(view.context, "解压成功", Toast.LENGTH_LONG).show()
            fragment.reloadFiles()
        } else {
            ToastUtils.error(view.context, "解压失败", Toast.LENGTH_LONG).show()
        }
    }
}

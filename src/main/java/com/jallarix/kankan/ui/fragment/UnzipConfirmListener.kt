/*
 * Starts an unzip once the user confirms. The loading dialog is shown before the background task
 * is queued, so UnzipResultUiAction's hideLoading has one to close, and the confirm dialog is
 * dismissed last.
 */
package com.jallarix.kankan.ui.fragment

import android.content.DialogInterface
import android.view.View
import org.jetbrains.anko.doAsync

/**
 * 用户确认解压文件
 */
class UnzipConfirmListener(private val fragment: LocalFragment, private val view: View, private val filePath: String) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        fragment.showLoadingDialog("")
        view.doAsync(task = UnzipBackgroundAction(filePath, fragment))
        dialog.dismiss()
    }
}

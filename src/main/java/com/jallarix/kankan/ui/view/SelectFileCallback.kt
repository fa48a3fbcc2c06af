/*
 * Completion handler for a download started from a list entry. Success hides the loading indicator
 * and refreshes that entry's download icon. Failure shows a download-failure toast.
 */
package com.jallarix.kankan.ui.view

import com.solratra.common.ui.activity.base.BaseMvpActivity
import com.jallarix.common.model.Result
import com.jallarix.kankan.model.BaiduFileInfo
import com.jallarix.kankan.ui.view.BaiduNetdiskFileList.FileViewHolder
import app.toast.view.ToastFactory as ToastUtils

internal class SelectFileCallback(private val activity: BaseMvpActivity<*, *>?, private val list: BaiduNetdiskFileList,
                                  private val holder: FileViewHolder,
                                  private val item: Any) : Result<String> {

    override fun onResult(filePath: String) {
        activity?.dismissLoading()
        // item is typed Any, so this cast throws ClassCastException unless the caller passed a
        // BaiduFileInfo.
        FileViewHolder.refreshDownloadIcon(holder, item as BaiduFileInfo)
    }

    override fun onError(errorInfo: String?, e: Throwable?) {
        activity?.dismissLoading()
        ToastUtils.makeText(list.context, "文件下载失败").show()
    }

}

/*
 * Completion handler for a download started from a list entry. Success refreshes the entry's
 * download icon and opens SubTitleDetailActivity with the downloaded path and the entry's server
 * filename. Failure shows a load-failure toast.
 */
package com.jallarix.kankan.ui.view

import com.solratra.common.ui.activity.base.BaseMvpActivity
import com.jallarix.common.model.Result
import com.jallarix.common.ui.activity.subtitle.SubTitleDetailActivity
import com.jallarix.kankan.model.BaiduFileInfo
import com.jallarix.kankan.ui.view.BaiduNetdiskFileList.FileViewHolder
import app.toast.view.ToastFactory as ToastUtils

internal class SubtitleLaunchCallback(private val activity: BaseMvpActivity<*, *>?,
                                      private val list: BaiduNetdiskFileList, private val holder: FileViewHolder,
                                      private val item: Any) : Result<String> {

    override fun onResult(result: String) {
        activity?.dismissLoading()
        // The cast throws ClassCastException unless item is a BaiduFileInfo. It also smart-casts
        // item, which the next line relies on.
        FileViewHolder.refreshDownloadIcon(holder, item as BaiduFileInfo)
        SubTitleDetailActivity.start(list.context, result, null, item.server_filename ?: "", null)
    }

    override fun onError(errorInfo: String?, e: Throwable?) {
        activity?.dismissLoading()
        ToastUtils.makeText(list.context, "文件加载失败").show()
    }

}

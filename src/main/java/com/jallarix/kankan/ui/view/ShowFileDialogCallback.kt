/*
 * Completion handler for a load that returns a local path. It hides the loading indicator and
 * shows the file in an ImagePreviewActivity, passing the entry's server_filename, or shows a
 * load-failure toast if the load fails.
 */
package com.jallarix.kankan.ui.view

import app.dialog.ImagePreviewActivity
import com.solratra.common.ui.activity.base.BaseMvpActivity
import com.jallarix.common.model.Result
import com.jallarix.kankan.model.BaiduFileInfo
import app.toast.view.ToastFactory as ToastUtils

internal class ShowFileDialogCallback(private val activity: BaseMvpActivity<*, *>?, private val list: BaiduNetdiskFileList,
                                      private val info: BaiduFileInfo) : Result<String> {

    override fun onResult(filePath: String) {
        activity?.dismissLoading()
        ImagePreviewActivity(list.context, filePath, info.server_filename).show()
    }

    override fun onError(errorInfo: String?, e: Throwable?) {
        activity?.dismissLoading()
        ToastUtils.makeText(list.context, "文件加载失败").show()
    }

}

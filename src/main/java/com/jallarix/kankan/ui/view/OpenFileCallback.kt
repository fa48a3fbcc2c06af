/*
 * Completion handler for an asynchronous load that returns a local file path. It hides the loading
 * indicator and opens that file through AppIntents, or shows a load-failure toast if the load
 * fails.
 */
package com.jallarix.kankan.ui.view

import app.utils2.AppIntents
import com.solratra.common.ui.activity.base.BaseMvpActivity
import com.jallarix.common.model.Result
import java.io.File
import app.toast.view.ToastFactory as ToastUtils

internal class OpenFileCallback(private val activity: BaseMvpActivity<*, *>?, private val list: BaiduNetdiskFileList) :
        Result<String> {

    override fun onResult(filePath: String) {
        activity?.dismissLoading()
        AppIntents.openFile(File(filePath))
    }

    override fun onError(errorInfo: String?, e: Throwable?) {
        activity?.dismissLoading()
        ToastUtils.makeText(list.context, "文件加载失败").show()
    }

}

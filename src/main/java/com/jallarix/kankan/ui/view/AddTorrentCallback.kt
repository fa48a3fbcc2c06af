/*
 * Completion handler for an asynchronous load that returns a local file path. It hides the host
 * activity's loading indicator, then opens AddTorrentActivity with that path, or shows a
 * load-failure toast if the load fails.
 */
package com.jallarix.kankan.ui.view

import com.solratra.common.ui.activity.base.BaseMvpActivity
import com.jallarix.common.model.Result
import com.jallarix.kankan.bt.addtorrent.AddTorrentActivity
import app.toast.view.ToastFactory as ToastUtils

internal class AddTorrentCallback(private val activity: BaseMvpActivity<*, *>?,
                                  private val list: BaiduNetdiskFileList) : Result<String> {

    override fun onResult(filePath: String) {
        activity?.dismissLoading()
        AddTorrentActivity.launch(list.context, filePath)
    }

    override fun onError(errorInfo: String?, e: Throwable?) {
        activity?.dismissLoading()
        ToastUtils.makeText(list.context, "文件加载失败").show()
    }

}

/*
 * Middle step of the chain that starts in FileDetailCallback. The subtitle is downloaded, and
 * DownloadSubtitleCallback plays the video in the holder afterwards.
 */
package com.jallarix.kankan.ui.view

import com.solratra.common.ui.activity.base.BaseMvpActivity
import com.jallarix.common.model.Result
import com.jallarix.kankan.model.BaiduFileDetail
import com.jallarix.kankan.ui.view.BaiduNetdiskFileList.FileViewHolder

/**
 * 字幕加载
 */

internal class SubtitleFetchCallback(private val activity: BaseMvpActivity<*, *>?, private val holder: FileViewHolder,
                                     private val detail: BaiduFileDetail,
                                     private val list: BaiduNetdiskFileList) : Result<BaiduFileDetail> {

    override fun onResult(subtitle: BaiduFileDetail) {
        // The loading indicator stays visible here, because DownloadSubtitleCallback hides it.
        list.downloadDetail(subtitle, DownloadSubtitleCallback(activity, this.holder, this.detail, subtitle, list))
    }

    override fun onError(errorInfo: String?, e: Throwable?) {
        activity?.dismissLoading()
        // If the subtitle detail can't be fetched, the video plays without a subtitle.
        FileViewHolder.playVideoDetail(holder, detail, null)
    }

}

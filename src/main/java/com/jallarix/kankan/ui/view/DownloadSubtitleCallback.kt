/*
 * Final step of the subtitle chain that starts in FileDetailCallback and continues in
 * SubtitleFetchCallback. The video plays in the holder whether or not the subtitle download
 * succeeds.
 */
package com.jallarix.kankan.ui.view

import com.solratra.common.ui.activity.base.BaseMvpActivity
import com.jallarix.common.model.Result
import com.jallarix.kankan.model.BaiduFileDetail
import com.jallarix.kankan.ui.view.BaiduNetdiskFileList.FileViewHolder

/**
 * 下载字幕文件
 */

internal class DownloadSubtitleCallback(private val activity: BaseMvpActivity<*, *>?, private val holder: FileViewHolder,
                                        private val detail: BaiduFileDetail,
                                        private val subtitle: BaiduFileDetail,
                                        private val list: BaiduNetdiskFileList) : Result<String> {

    override fun onResult(subtitleFilePath: String) {
        activity?.dismissLoading()
        FileViewHolder.playVideoDetail(holder, detail, subtitleFilePath)
    }

    override fun onError(errorInfo: String?, e: Throwable?) {
        activity?.dismissLoading()
        // On failure, the subtitle's remote download URL is passed instead of a local path, so
        // playback still gets a subtitle source. A null access token becomes an empty string.
        FileViewHolder.playVideoDetail(holder, detail, subtitle.getDownloadUrl(list.accessToken ?: "", list.isMyToken))
    }

}

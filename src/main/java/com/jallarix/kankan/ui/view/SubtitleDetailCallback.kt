/*
 * Receives a subtitle's detail and downloads it. PlayVideoCallback then starts playback when the
 * download ends.
 */
package com.jallarix.kankan.ui.view

import com.jallarix.kankan.ui.activity.PlayerActivity
import com.solratra.common.ui.activity.base.BaseMvpActivity
import com.jallarix.common.model.Result
import com.jallarix.kankan.model.BaiduFileDetail

internal class SubtitleDetailCallback(private val activity: BaseMvpActivity<*, *>?, private val detail: BaiduFileDetail,
                                      private val list: BaiduNetdiskFileList) : Result<BaiduFileDetail> {

    override fun onResult(subtitle: BaiduFileDetail) {
        // The loading indicator is left showing here, because PlayVideoCallback dismisses it after
        // the download.
        list.downloadDetail(subtitle, PlayVideoCallback(this.activity, this.detail, subtitle, list))
    }

    override fun onError(errorInfo: String?, e: Throwable?) {
        activity?.dismissLoading()
        // If the subtitle detail can't be fetched, the video still plays, with a null subtitle.
        PlayerActivity.playUrlVideo(BaiduFileDetail.getVideoUrlInfo(this.detail, null,
                list.accessToken ?: "", list.isMyToken, list.rootPath))
    }

}

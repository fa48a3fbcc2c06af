/*
 * Last step of the chain that starts in SubtitleDetailCallback. After the subtitle download, it
 * launches PlayerActivity with URL info built from the video detail and the list's token, token
 * flag and root path.
 */
package com.jallarix.kankan.ui.view

import com.jallarix.kankan.ui.activity.PlayerActivity
import com.solratra.common.ui.activity.base.BaseMvpActivity
import com.jallarix.common.model.Result
import com.jallarix.kankan.model.BaiduFileDetail

internal class PlayVideoCallback(private val activity: BaseMvpActivity<*, *>?, private val detail: BaiduFileDetail,
                                 private val subtitle: BaiduFileDetail, private val list: BaiduNetdiskFileList) : Result<String> {

    override fun onResult(subtitleFilePath: String) {
        activity?.dismissLoading()
        PlayerActivity.playUrlVideo(BaiduFileDetail.getVideoUrlInfo(this.detail, subtitleFilePath,
                list.accessToken ?: "", list.isMyToken, list.rootPath))
    }

    override fun onError(errorInfo: String?, e: Throwable?) {
        activity?.dismissLoading()
        // If the subtitle download fails, the subtitle's remote download URL replaces the local
        // path, so the player still gets a subtitle source.
        PlayerActivity.playUrlVideo(BaiduFileDetail.getVideoUrlInfo(this.detail,
                this.subtitle.getDownloadUrl(list.accessToken ?: "", list.isMyToken), list.accessToken ?: "",
                list.isMyToken, list.rootPath))
    }

}

/*
 * Handles the fetched detail of a video and decides whether a subtitle lookup must happen before
 * it plays in the holder.
 */
package com.jallarix.kankan.ui.view

import util.NumberUtils
import com.solratra.common.ui.activity.base.BaseMvpActivity
import com.jallarix.common.model.Result
import com.jallarix.kankan.model.BaiduFileDetail
import com.jallarix.kankan.ui.view.BaiduNetdiskFileList.FileViewHolder

internal class FileDetailCallback(private val activity: BaseMvpActivity<*, *>?, private val list: BaiduNetdiskFileList,
                                  private val holder: FileViewHolder) : Result<BaiduFileDetail> {

    override fun onResult(result: BaiduFileDetail) {
        // Searches the holder's page for an entry named after the video's filename, using an empty
        // string when null. On a match, that entry's detail is fetched as the subtitle, and the
        // loading indicator stays up until the chain ends.
        val info = list.findFileByName(result.filename ?: "", holder.pageView)
        if (info != null) {
            list.fetchFileDetail(NumberUtils.unbox(info.fs_id), SubtitleFetchCallback(activity, holder, result, list))
        } else {
            activity?.dismissLoading()
            FileViewHolder.playVideoDetail(holder, result, null)
        }
    }

    override fun onError(errorInfo: String?, e: Throwable?) {
        // Failure only hides the indicator: nothing plays and no message appears.
        activity?.dismissLoading()
    }

}

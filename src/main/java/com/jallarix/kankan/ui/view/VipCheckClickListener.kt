/*
 * Opens the subtitle settings through ctrlCallback, behind a VIP check that is skipped whenever
 * playRecycleMode is not 0.
 */
package com.jallarix.kankan.ui.view

import android.view.View
import android.widget.ImageView
import app.media2.DownloadVipDialogs
import com.jallarix.kankan.logic.VipFuncManager

class VipCheckClickListener(
    private val ivSubTrackList: ImageView,
    private val videoCtrl: VideoCtrlView
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Because `||` short-circuits, tryUseFunction(1) runs only when playRecycleMode is 0. If
        // it also fails, the VIP dialog is shown for function 1 and the settings are not opened.
        if (videoCtrl.playRecycleMode != 0
            || VipFuncManager.tryUseFunction(1)
        ) {
            videoCtrl.ctrlCallback?.showSubtitleSettings()
        } else {
            DownloadVipDialogs.showVipFunctionDialog(
                ivSubTrackList.context,
                1
            )
        }
    }
}

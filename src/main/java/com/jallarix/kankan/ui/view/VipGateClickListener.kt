/*
 * Hides the subtitle through ctrlCallback, behind a VIP gate. The gate is passed without a VIP
 * check when the saved visible-line set contains 0 and lineVisibleMode is not 0.
 */
package com.jallarix.kankan.ui.view

import android.view.View
import android.widget.ImageView
import app.media.PlayerSettings
import app.media2.DownloadVipDialogs
import com.jallarix.kankan.logic.VipFuncManager

class VipGateClickListener(
    private val ivSubVisible: ImageView,
    private val videoCtrl: VideoCtrlView
) : View.OnClickListener {
    override fun onClick(v: View) {
        // `&&` binds tighter than `||`, so tryUseFunction(2) is tried only when that pair fails,
        // for example when lineVisibleMode is 0. If it also fails, the VIP dialog for function 2
        // is shown.
        if (PlayerSettings.getSubtitleLineVisible().contains(0) && videoCtrl.lineVisibleMode != 0
            || VipFuncManager.tryUseFunction(2)
        ) {
            videoCtrl.ctrlCallback?.hideSubtitle()
        } else {
            DownloadVipDialogs.showVipFunctionDialog(
                ivSubVisible.context,
                2
            )
        }
    }
}

/*
 * Handles taps on the A-B repeat button by opening a choice dialog from VerticalChoiceButtonView,
 * filled through VideoCtrlView's addSubtitleChoice, addTimeChoice and addHistoryChoice. With no
 * range set, the dialog offers ways to pick one. With a range set, it also offers a button that
 * clears the repeat through ExitReplayRunnable.
 */
package com.jallarix.kankan.ui.view

import android.view.View
import android.widget.ImageView
import app.media2.DownloadVipDialogs
import com.zalberix.R
import com.jallarix.common.ui.view.VerticalChoiceButtonView
import com.jallarix.kankan.logic.VipFuncManager

class AbRepeatClickListener(
    private val ivAbRepeat: ImageView,
    private val videoCtrl: VideoCtrlView
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The `||` short-circuits, so tryUseFunction(13) runs only when no range is set yet.
        // Leaving an active repeat never needs the VIP check, and if the check fails the VIP
        // dialog gets the same id, 13.
        if (videoCtrl.abRepeatTime != null || VipFuncManager.tryUseFunction(13)) {
            // No A-B range set yet: offer the ways to set one
            val startMode = videoCtrl.abRepeatTime == null
            val builder = VerticalChoiceButtonView(ivAbRepeat.context)
            if (startMode) {
                builder.setTitle("AB复读时间设置").setMessage1("请选择设置AB复读时间点的方式")
                videoCtrl.addSubtitleChoice(builder, startMode)
                videoCtrl.addTimeChoice(builder, startMode)
                videoCtrl.addHistoryChoice(builder, startMode)
                builder.addButton("取消", R.color.app_blue, EmptyRunnable)
                    .createDialog()
            } else {
                builder.setTitle("AB复读")
                videoCtrl.addSubtitleChoice(builder, startMode)
                videoCtrl.addTimeChoice(builder, startMode)
                videoCtrl.addHistoryChoice(builder, startMode)
                // The exit button runs ExitReplayRunnable, which passes null to changeAbRepeatMode
                // and so turns the repeat off.
                builder.addButton(
                    "退出复读模式",
                    R.color.md_red_400,
                    ExitReplayRunnable(videoCtrl)
                )
                    .addButton("取消", R.color.app_blue, EmptyRunnableTwo)
                    .createDialog()
            }
        } else {
            DownloadVipDialogs.showVipFunctionDialog(
                ivAbRepeat.context,
                13
            )
        }
    }
}

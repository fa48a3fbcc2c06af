package com.jallarix.kankan.ui.view

import android.content.Context
import android.view.View
import android.widget.TextView
import app.translation.showStyledDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Shows a Material confirmation dialog for leaving the timed-close playback mode. The positive
 * button uses ExitReplayClickListener, which stops TimerCloseManager and then dismisses. The
 * negative button uses DismissClickListener, which only dismisses. The dialog is displayed through
 * the showStyledDialog extension.
 */
class TimedCloseClickListener(
    private val ivAction1: TextView,
    private val context: Context
) : View.OnClickListener {
    override fun onClick(v: View) {
        MaterialAlertDialogBuilder(context)
            .setTitle("定时关闭")
            .setMessage("是否要退出定时关闭播放模式？")
            .setPositiveButton("退出", ExitReplayClickListener)
            .setNegativeButton("取消", DismissClickListener)
            .showStyledDialog()
    }
}

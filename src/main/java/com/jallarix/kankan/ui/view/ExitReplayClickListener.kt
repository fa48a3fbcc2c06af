package com.jallarix.kankan.ui.view

import android.content.DialogInterface
import app.http.callback.TimerCloseManager

/**
 * A positive-button listener that stops TimerCloseManager and then dismisses the dialog that shows
 * this choice.
 */
object ExitReplayClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        TimerCloseManager.stop()
        dialog.dismiss()
    }
}

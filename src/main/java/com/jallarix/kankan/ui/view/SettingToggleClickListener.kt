/*
 * Flips the stored landscape side for the control buttons, then rebuilds the bottom buttons so the
 * layout is redrawn after the setting has changed.
 */
package com.jallarix.kankan.ui.view

import android.view.View
import app.media2.AppSettings

class SettingToggleClickListener(
    private val ivSettingToggle: View,
    private val videoCtrl: VideoCtrlView
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The flip must come before the rebuild, or the rebuild would run with the old value.
        AppSettings.isVideoCtrlBtnLandLeft = !AppSettings.isVideoCtrlBtnLandLeft
        videoCtrl.rebuildBottomButtons()
    }
}

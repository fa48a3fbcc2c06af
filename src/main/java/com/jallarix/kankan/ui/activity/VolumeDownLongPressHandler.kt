/*
 * A repeating timer for holding volume-down: each tick logs its count and lowers the volume by 3.
 */
package com.jallarix.kankan.ui.activity

import app.media.RepeatingTimer
import app.media.VolumeController
import app.utils2.AppLogger

/**
 * 音量键长按处理
 */
internal class VolumeDownLongPressHandler : RepeatingTimer() {
    override fun onTick(second: Int) {
        AppLogger.debug("HeadsetCtrl  activity  长按音量-  " + second)
        VolumeController.decreaseVolume(3)
    }
}

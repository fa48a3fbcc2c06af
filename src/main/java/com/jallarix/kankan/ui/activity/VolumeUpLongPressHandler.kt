/*
 * A repeating timer for holding volume-up: each tick logs its count and raises the volume by 3.
 */
package com.jallarix.kankan.ui.activity

import app.media.RepeatingTimer
import app.media.VolumeController
import app.utils2.AppLogger

/**
 * 音量+键长按处理
 */
internal class VolumeUpLongPressHandler : RepeatingTimer() {
    override fun onTick(second: Int) {
        AppLogger.debug("HeadsetCtrl  activity  长按音量+  " + second)
        VolumeController.increaseVolume(3)
    }
}

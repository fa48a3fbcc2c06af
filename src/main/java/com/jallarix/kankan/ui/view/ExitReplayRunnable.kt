package com.jallarix.kankan.ui.view

/**
 * Clears the A-B repeat by passing null to changeAbRepeatMode when the exit button's action runs.
 */
class ExitReplayRunnable(
    private val videoCtrl: VideoCtrlView
) : Runnable {
    override fun run() {
        videoCtrl.ctrlCallback?.changeAbRepeatMode(null)
    }
}

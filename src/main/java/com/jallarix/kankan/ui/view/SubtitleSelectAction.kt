/*
 * Selects a subtitle frame unless recording is in progress. It asks the list's control listener to
 * show the frame, then scrolls the list to the current line if needed.
 */
package com.jallarix.kankan.ui.view

import app.http.callback.RecordPermissionHelper
import com.jallarix.common.model.SubTitleFrame

class SubtitleSelectAction(
    private val view: PlayerSubtitleListView,
    private val frame: SubTitleFrame
) {
    fun invoke() {
        if (RecordPermissionHelper.isRecording()) {
            return
        }
        view.subtitltListCtrlListener?.showFrame(frame)
        view.scrollToCurrentIfNeeded()
    }
}

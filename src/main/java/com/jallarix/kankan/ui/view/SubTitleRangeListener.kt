package com.jallarix.kankan.ui.view

import app.dialog.RangeSelectionListener
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.kankan.model.TimeRange

/**
 * Turns a picked span of subtitle indexes into an A-B repeat range that runs from the first
 * subtitle's start time to the last subtitle's end time.
 */
class SubTitleRangeListener(
    private val videoCtrl: VideoCtrlView,
    private val subtitles: List<SubTitleFrame>
) : RangeSelectionListener {
    override fun onRangeSelected(startPosition: Int, endPosition: Int) {
        // For example, positions 2 and 4 give a range from subtitles[2].startTime to
        // subtitles[4].endTime. Both indexes must be valid for the list, or the lookup throws.
        videoCtrl.ctrlCallback?.changeAbRepeatMode(
            TimeRange(
                subtitles[startPosition].startTime,
                subtitles[endPosition].endTime
            )
        )
    }
}

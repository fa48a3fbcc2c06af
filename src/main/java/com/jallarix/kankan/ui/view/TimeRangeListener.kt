/*
 * A (Long, Long) function object that sets an A-B repeat range. invoke calls seekRange, which
 * narrows both times to Int for TimeRange and passes true with them.
 */
package com.jallarix.kankan.ui.view

import com.jallarix.kankan.model.TimeRange

class TimeRangeListener(
    private val videoCtrl: VideoCtrlView
) : (Long, Long) -> Unit {
    fun seekRange(start: Long, end: Long) {
        videoCtrl.ctrlCallback?.changeAbRepeatMode(TimeRange(start.toInt(), end.toInt()), true)
    }

    override fun invoke(start: Long, end: Long) {
        seekRange(start, end)
    }
}

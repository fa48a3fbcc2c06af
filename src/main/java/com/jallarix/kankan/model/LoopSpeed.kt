package com.jallarix.kankan.model

/**
 * Value type: equality and copy() cover all three fields.
 */
data class LoopSpeed(val speed: Float, val curIndex: Int, val speedSize: Int) {
    /**
     * True at the last speed of the list: the line has been played at every speed.
     */
    fun isFinished(): Boolean = curIndex >= speedSize - 1
}

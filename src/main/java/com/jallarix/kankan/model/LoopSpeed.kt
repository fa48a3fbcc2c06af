package com.jallarix.kankan.model

/**
 * Value type: equality and copy() cover all three fields.
 */
data class LoopSpeed(val speed: Float, val curIndex: Int, val speedSize: Int)

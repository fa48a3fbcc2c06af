package com.jallarix.kankan.model

import java.io.Serializable

data class TimeRange(
    var startTime: Int,
    var endTime: Int,
) : Serializable {

    val rangeTime: Int
        get() = endTime - startTime

    fun isInRange(pt: Int): Boolean {
        // The start is included and the end excluded: for 10..20, 10 through 19 count.
        return startTime <= pt && pt < endTime
    }

    /**
     * Ranges that only touch, such as 0..10 and 10..20, do not intersect.
     */
    fun isIntersect(other: TimeRange): Boolean {
        /*
| - - - ( - - - ] - - - |     target
( - - ] |                   before
    ( - - - ] | - - - ]     in
                    ( - - ] after
        */
        return other.endTime > startTime &&
                other.startTime < endTime
    }

    /**
     * Same rule as isIntersect(TimeRange) for the range start..end.
     */
    fun isIntersect(start: Int, end: Int): Boolean {
        return end > startTime && start < endTime
    }
}

package com.jallarix.model

/**
 * One app's Pro membership as the account service reports it.
 */
class VipState {
    /** End of the membership in milliseconds since the epoch; null when never a member. */
    var endTime: Long? = null

    /** The end time as callers read it: 0 when never a member. */
    val vipEndTimestamp: Long get() = endTime ?: 0L
}

package com.jallarix.model

/**
 * One app's Pro membership as the account service reports it.
 */
class VipState {
    /** End of the membership in milliseconds since the epoch; null when never a member. */
    var endTime: Long? = null
}

package com.jallarix.kankan.model

/**
 * Answer of the drive's /v1.0/user/getVipInfo: the membership level and its end.
 */
class AliyunVipInfoResponse {
    /** "member", "vip" or "svip". */
    var identity: String? = null

    /** End of the membership in seconds since the epoch. */
    var expire: Long? = null

    fun isValid(): Boolean {
        return !identity.isNullOrBlank()
    }
}

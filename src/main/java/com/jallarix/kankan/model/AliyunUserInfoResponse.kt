package com.jallarix.kankan.model

/**
 * The drive user's id, display name and avatar.
 */
class AliyunUserInfoResponse {
    var id: String? = null
    var name: String? = null
    var avatar: String? = null
}

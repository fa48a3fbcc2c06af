/*
 * Drive-info reply from Aliyun; isValid requires a user id plus at least one resource or backup
 * drive id.
 */
package com.jallarix.kankan.model

class AliyunDriveInfoResponse {
    var resource_drive_id: String? = null
    var backup_drive_id: String? = null

    var user_id: String? = null
    var user_name: String? = null

    var name: String? = null
    var nick_name: String? = null
    var avatar: String? = null

    fun isValid(): Boolean {
        return !user_id.isNullOrBlank() &&
                (!resource_drive_id.isNullOrBlank() || !backup_drive_id.isNullOrBlank())
    }
}

/*
 * Holds an Aliyun drive login: tokens with an absolute expiry time, the user's profile, drive ids
 * and VIP status, stored as JSON in preferences under SpKey. Each update method takes the token
 * the caller used for the request and drops the reply when that token no longer matches the stored
 * one, so a reply to an older request cannot overwrite newer state. updateAccessInfo is keyed on
 * the refresh token, while the user, drive and VIP updates are keyed on the access token, so those
 * replies only apply if they were fetched with the current access token.
 */
package com.jallarix.kankan.model

import app.media.JsonUtil
import app.account.PreferenceStore
import util.NumberUtils

class AliyunAuthInfo() {
    var refreshToken: String = ""
    var accessToken: String = ""
    var expireTime: Long = 0 // in millis

    var userId: String? = null
    var nickName: String? = null
    var avatarUrl: String? = null

    var resource_drive_id: String? = null
    var backup_drive_id: String? = null

    var vipType: String? = null
    var vipExpireTime: Long = 0 // in millis

    constructor(refreshToken: String, accessToken: String, expireTime: Long) : this() {
        this.refreshToken = refreshToken
        this.accessToken = accessToken
        this.expireTime = expireTime
    }

    /**
     * Goes negative once expired: expireTime 10_000 with the clock at 12_000 gives -2_000.
     */
    val remindValidTime: Long
        get() = expireTime - System.currentTimeMillis()

    fun isExpired(): Boolean {
        // Strict comparison, so at exactly expireTime the token still counts as unexpired.
        return System.currentTimeMillis() > expireTime
    }

    fun isSVip(): Boolean {
        return vipType == "svip"
    }

    /**
     * An instance made by the no-argument constructor (empty strings, expireTime 0) is invalid
     * until tokens are set.
     */
    fun isValid(): Boolean {
        return refreshToken.isNotBlank() &&
                accessToken.isNotBlank() &&
                expireTime > 0
    }

    fun haveDriveInfo(): Boolean {
        return !backup_drive_id.isNullOrBlank() || !resource_drive_id.isNullOrBlank()
    }

    fun getNetdiskNickname(): String? {
        return nickName
    }

    fun getVipTypeName(): String {
        // Maps "vip" and "svip" to display labels; any other value, null included, gets the
        // non-member label.
        return if (vipType == "vip") {
            "普通会员"
        } else if (vipType == "svip") {
            "超级会员"
        } else {
            "非会员"
        }
    }

    override fun toString(): String {
        return "AliyunAuthInfo(refreshToken='$refreshToken', accessToken='$accessToken', " +
               "expireTime=$expireTime, userId=$userId, nickName=$nickName, avatarUrl=$avatarUrl, " +
                "resource_drive_id=$resource_drive_id, backup_drive_id=$backup_drive_id, " +
                "vipType=$vipType, vipExpireTime=$vipExpireTime)"
    }

    fun updateAccessInfo(refreshToken: String, tokenInfo: AliyunAccessTokenResponse?) {
        if (tokenInfo == null || refreshToken != this.refreshToken) return

        // An incomplete token reply leaves every field as it was.
        if (tokenInfo.isValid()) {
            this.refreshToken = tokenInfo.refresh_token ?: ""
            this.accessToken = tokenInfo.access_token ?: ""
            // expires_in is taken as seconds: 7200 sets expiry to now plus 7_200_000 ms.
            this.expireTime = System.currentTimeMillis() + NumberUtils.orZero(tokenInfo.expires_in).toLong() * 1000
        }
    }

    fun updateUserInfo(accessToken: String, userInfo: AliyunUserInfoResponse?) {
        if (userInfo == null || accessToken != this.accessToken) return

        this.userId = userInfo.id
        this.nickName = userInfo.name
        this.avatarUrl = userInfo.avatar
    }

    fun updateDriveInfo(accessToken: String, driveInfo: AliyunDriveInfoResponse?) {
        if (driveInfo == null || accessToken != this.accessToken) return

        // Overwrites userId even when the reply carries null.
        this.userId = driveInfo.user_id
        // Picks nick_name, then user_name, and otherwise name even if that is blank or null.
        this.nickName = if (!driveInfo.nick_name.isNullOrBlank()) {
            driveInfo.nick_name
        } else if (!driveInfo.user_name.isNullOrBlank()) {
            driveInfo.user_name
        } else {
            driveInfo.name
        }
        this.avatarUrl = driveInfo.avatar
        this.resource_drive_id = driveInfo.resource_drive_id
        this.backup_drive_id = driveInfo.backup_drive_id
    }

    fun updateVipInfo(accessToken: String, userInfo: AliyunVipInfoResponse?) {
        if (userInfo == null || accessToken != this.accessToken) return

        this.vipType = userInfo.identity
        // expire is in seconds and is stored as millis, so 1_000 becomes 1_000_000.
        this.vipExpireTime = NumberUtils.unbox(userInfo.expire) * 1000
    }

    companion object {
        const val SpKey = "AliyunAuthInfo"

        fun loadFromSp(): AliyunAuthInfo? {
            val json = PreferenceStore.getString(SpKey, "")
            // A missing or blank stored string yields null instead of a parse attempt.
            return if (!json.isNullOrBlank()) {
                return JsonUtil.instance.fromJson(json, AliyunAuthInfo::class.java)
            } else {
                null
            }
        }

        fun saveToSp(info: AliyunAuthInfo?) {
            if (info != null) {
                PreferenceStore.putString(SpKey, JsonUtil.instance.toJson(info))
            }
            else PreferenceStore.remove(SpKey)
        }
    }
}

package com.jallarix.kankan.model

import app.account.PreferenceStore
import app.media.JsonUtil

/**
 * The user's Baidu netdisk sign-in: tokens with their expiry and the account shown in the app.
 */
class BaiduAuthInfo() {
    var refreshToken: String = ""
    var accessToken: String = ""
    var scope: String = ""
    var expireTime: Long = 0 // in millis

    var baiduName: String? = null
    var netdiskName: String? = null
    var avatarUrl: String? = null
    var vipType: Int? = null
    var uk: Long? = null

    constructor(refreshToken: String, accessToken: String, scope: String, expireTime: Long) : this() {
        this.refreshToken = refreshToken
        this.accessToken = accessToken
        this.scope = scope
        this.expireTime = expireTime
    }

    fun isExpired(): Boolean {
        return System.currentTimeMillis() > expireTime
    }

    fun isValid(): Boolean {
        return refreshToken.isNotBlank() && accessToken.isNotBlank() && expireTime > 0
    }

    val vipTypeName: String
        get() = when (vipType) {
            1 -> "普通会员"
            2 -> "超级会员"
            else -> "普通用户"
        }

    /**
     * Takes new tokens from a refresh; a reply to a refresh token that is no longer current is
     * dropped.
     */
    fun updateAccessInfo(refreshToken: String, tokenInfo: BaiduAccessTokenResult?) {
        if (tokenInfo == null || refreshToken != this.refreshToken) return
        if (tokenInfo.isValid()) {
            this.refreshToken = tokenInfo.refresh_token ?: ""
            this.accessToken = tokenInfo.access_token ?: ""
            this.scope = tokenInfo.scope ?: this.scope
            this.expireTime = tokenInfo.expiresTime
        }
    }

    /**
     * Takes the account details; data fetched with an access token that has since been replaced is
     * ignored.
     */
    fun updateUserInfo(accessToken: String, userInfo: BaiduUserInfo?) {
        if (userInfo == null || accessToken != this.accessToken) return
        this.baiduName = userInfo.baidu_name
        this.netdiskName = userInfo.netdisk_name
        this.avatarUrl = userInfo.avatar_url
        this.vipType = userInfo.vip_type
        this.uk = userInfo.uk
    }

    override fun toString(): String {
        return "BaiduAuthInfo(expireTime=$expireTime, baiduName=$baiduName, netdiskName=$netdiskName, vipType=$vipType)"
    }

    companion object {
        const val SpKey = "BaiduAuthInfo"

        fun loadFromSp(): BaiduAuthInfo? {
            val json = PreferenceStore.getString(SpKey, "")
            return if (!json.isNullOrBlank()) {
                JsonUtil.fromJson(json, BaiduAuthInfo::class.java)
            } else {
                null
            }
        }

        /**
         * Passing null removes the stored entry.
         */
        fun saveToSp(info: BaiduAuthInfo?) {
            if (info != null) {
                PreferenceStore.putString(SpKey, JsonUtil.toJson(info))
            } else {
                PreferenceStore.remove(SpKey)
            }
        }
    }
}

/*
 * Holds a signed-in user's fields copied from a LeanCloud LCUser, either built fresh by fromAVUser
 * or refreshed in place by update, which applies only when the object ids match. Both expiry dates
 * are epoch milliseconds and default to 0 when the server has no date. profile keeps the raw
 * UserProfile JSON. getUserProfile and setProfile convert it, and isDeleted reads through it.
 * isValid requires an objectId, a token and at least one of email or phone number, and accoutId
 * builds on that check.
 */
package com.jallarix.model

import cn.leancloud.LCUser
import ext.orZero
import app.media.JsonUtil

/***
 * 帐号信息
 */
class Account() {
    companion object {
        /**
         * The secondary constructor does not take the expiry dates, so they are filled in
         * afterwards in apply. For example, a user with no tingleeExpireDate gives null?.time,
         * which orZero turns into 0.
         */
        fun fromAVUser(avUser: LCUser): Account {
            return Account(
                avUser.getObjectId(),
                avUser.getUsername(),
                avUser.getEmail(),
                avUser.getBoolean("emailVerified"),
                avUser.getMobilePhoneNumber(),
                avUser.isMobilePhoneVerified(),
                avUser.getString("UserProfile"),
                avUser.getSessionToken(),
                avUser.getCreatedAt().getTime()
            ).apply {
                //到期时间为空时记为0
                tingleeExpireDate = avUser.getDate("tingleeExpireDate")?.time.orZero()
                zalberixVipExpireDate = avUser.getDate("zalberixVipExpireDate")?.time.orZero()
            }
        }
    }

    /**
     * update compares against this id, so it decides whether an incoming LCUser may overwrite this
     * account.
     */
    var objectId: String? = null

    // 用户名
    var userName: String? = null

    // 用户Email，用户邮箱
    var email: String? = null

    // 用户Email，用户邮箱是否验证
    var emailVerified = false

    // 用户手机号
    var mobilePhoneNumber: String? = null

    //手机验证的状态
    var mobilePhoneNumberVerified = false

    // 用户扩展信息
    var profile: String? = null

    // 用户Token
    var token: String? = null

    //帐号创建时间
    var createdAtTime: Long? = null

    // 用户的tinglee到期时間
    var tingleeExpireDate: Long = 0

    // 用户的pollykann到期時間
    var zalberixVipExpireDate: Long = 0

    //扩展信息
    var extraInfo: String? = null

    /**
     * Email wins over phone number. For example, a valid account with a blank email and phone set
     * returns the phone number. An invalid account returns null even if both are set.
     */
    val accoutId: String?
        get() {
            if (isValid()) {
                if (!email.isNullOrBlank()) {
                    return email
                } else if (!mobilePhoneNumber.isNullOrBlank()) {
                    return mobilePhoneNumber
                }
            }
            return null
        }

    /**
     * tingleeExpireDate, zalberixVipExpireDate and extraInfo keep their defaults here, 0, 0 and
     * null.
     */
    constructor(
        objectId: String?,
        userName: String?,
        email: String?,
        emailVerified: Boolean,
        mobilePhoneNumber: String?,
        mobilePhoneNumberVerified: Boolean,
        profile: String?,
        token: String?,
        createdAtTime: Long?
    ) : this() {
        this.objectId = objectId
        this.userName = userName
        this.email = email
        this.emailVerified = emailVerified
        this.mobilePhoneNumber = mobilePhoneNumber
        this.mobilePhoneNumberVerified = mobilePhoneNumberVerified
        this.profile = profile
        this.token = token
        this.createdAtTime = createdAtTime
    }

    // 将扩展信息解析为UserProfile
    fun getUserProfile(): UserProfile? {
        // A blank string returns null without calling JsonUtil. Anything JsonUtil throws on bad
        // JSON is not caught here.
        if (profile.isNullOrBlank())
            return null
        return JsonUtil.fromJson(
            profile,
            UserProfile::class.java
        )
    }

    fun setProfile(profile: UserProfile?) {
        this.profile = if (profile == null) {
            null
        } else {
            JsonUtil.toJson(
                profile
            )
        }
    }

    /**
     * The profile JSON is parsed again on every read, and a missing profile counts as not deleted.
     */
    val isDeleted: Boolean
        get() {
            val profileInfo = getUserProfile()
            return profileInfo != null && profileInfo.isDeleted()
        }
    /**
     * The checks run in order: objectId, then email or phone, then token. A token on its own is
     * never enough.
     */
    fun isValid(): Boolean {
            //账号不存在或为空，都是无效状态
            return if (objectId.isNullOrBlank()) {
                false
            } else if (email.isNullOrBlank() && mobilePhoneNumber.isNullOrBlank()) {
                //邮箱和手机号都为空
                false
            } else !token.isNullOrBlank()
        }

    /**
     * objectId and createdAtTime are left out of this text, while the token is included.
     */
    override fun toString(): String {
        return "Account(" +
                "token=$token, " +
                "userName=$userName, " +
                "email=$email, " +
                "emailVerified=$emailVerified, " +
                "mobilePhoneNumber=$mobilePhoneNumber, " +
                "mobilePhoneNumberVerified=$mobilePhoneNumberVerified, " +
                "tingleeExpireDate=$tingleeExpireDate, " +
                "zalberixVipExpireDate=$zalberixVipExpireDate, " +
                "extraInfo=$extraInfo, " +
                "profile=$profile)"
    }

    /***
     * 从AvUser来更新当前帐号
     * @param avUser
     */
    fun update(avUser: LCUser): Boolean {
        // When the ids differ, nothing changes and false is returned. When they match, every field
        // that fromAVUser fills is overwritten, including the token, while extraInfo is kept.
        if (avUser.getObjectId().equals(objectId)) {
            userName = avUser.getUsername()
            email = avUser.getEmail()
            emailVerified = avUser.getBoolean("emailVerified")
            mobilePhoneNumber = avUser.getMobilePhoneNumber()
            mobilePhoneNumberVerified = avUser.isMobilePhoneVerified()
            profile = avUser.getString("UserProfile")
            token = avUser.getSessionToken()
            tingleeExpireDate = avUser.getDate("tingleeExpireDate")?.time.orZero()
            zalberixVipExpireDate = avUser.getDate("zalberixVipExpireDate")?.time.orZero()
            createdAtTime = avUser.getCreatedAt().getTime()
            return true
        }
        return false
    }
}

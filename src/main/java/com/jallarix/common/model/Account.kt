/*
 * Holds a signed-in user's profile and session token, copied field by field from an AuthApi user
 * object. fromAVUser builds a new Account from that object, and update refreshes an existing one
 * only when the object ids match; both read the same keys, including two expiry dates kept as a
 * Long from the date's time, with orZero used when the date is absent. isValid is the check that
 * objectId, email and token are all present.
 */
package com.jallarix.common.model

import cloud.AuthApi
import ext.orZero

/**
 * 账户信息
 */
class Account() {
    var objectId: String? = null
    var userName: String? = null
    var nickName: String? = null
    var email: String? = null
    var emailVerified: Boolean = false
    var mobilePhoneNumber: String? = null
    var mobilePhoneNumberVerified: Boolean = false
    var token: String? = null
    var tingleeExpireDate: Long = 0
    var zalberixVipExpireDate: Long = 0
    var extreInfo: String? = null
    var gender: Int = 0

    /**
     * Fills only the eight login fields; the two expiry dates, extreInfo and gender keep their
     * defaults of 0 or null.
     */
    constructor(
            objectId: String?,
            userName: String?,
            nickName: String?,
            email: String?,
            emailVerified: Boolean,
            mobilePhoneNumber: String?,
            mobilePhoneNumberVerified: Boolean,
            token: String?
    ) : this() {
        this.objectId = objectId
        this.userName = userName
        this.nickName = nickName
        this.email = email
        this.emailVerified = emailVerified
        this.mobilePhoneNumber = mobilePhoneNumber
        this.mobilePhoneNumberVerified = mobilePhoneNumberVerified
        this.token = token
    }

    companion object {
        fun fromAVUser(avUser: AuthApi): Account {
            val account = Account(
                    objectId = avUser.getObjectId(),
                    userName = avUser.getUserName(),
                    nickName = avUser.getString("nickName"),
                    email = avUser.getEmail(),
                    emailVerified = avUser.getBoolean("emailVerified"),
                    mobilePhoneNumber = avUser.getMobilePhoneNumber(),
                    mobilePhoneNumberVerified = avUser.isMobilePhoneNumberVerified(),
                    token = avUser.getToken()
            )
            // A missing date leaves the expiry at 0 through orZero, which is also the field's
            // default.
            account.tingleeExpireDate = avUser.getDate("tingleeExpireDate")?.time.orZero()
            account.zalberixVipExpireDate = avUser.getDate("zalberixVipExpireDate")?.time.orZero()
            return account
        }
    }

    /**
     * All three must be non-blank, so an account with a token but no email still counts as
     * invalid.
     */
    val isValid: Boolean
        get() = !objectId.isNullOrBlank() && !email.isNullOrBlank() && !token.isNullOrBlank()

    /**
     * Returns false and changes nothing when the ids differ; extreInfo and gender are never
     * touched here.
     */
    fun update(avUser: AuthApi): Boolean {
        if (avUser.getObjectId().equals(this.objectId)) {
            userName = avUser.getUserName()
            nickName = avUser.getString("nickName")
            email = avUser.getEmail()
            emailVerified = avUser.getBoolean("emailVerified")
            mobilePhoneNumber = avUser.getMobilePhoneNumber()
            mobilePhoneNumberVerified = avUser.isMobilePhoneNumberVerified()
            token = avUser.getToken()
            this.tingleeExpireDate = avUser.getDate("tingleeExpireDate")?.time.orZero()
            this.zalberixVipExpireDate = avUser.getDate("zalberixVipExpireDate")?.time.orZero()
            return true
        }
        return false
    }

}

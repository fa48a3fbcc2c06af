/*
 * Holds a user account's profile, VIP states and balances; every field is nullable and starts
 * null, so readers must handle missing values.
 */
package com.jallarix.kankan.model

import com.jallarix.model.VipState

open class AccountInfo {
    var username: String? = null
    var id: Long? = null
    var nickname: String? = null
    var avatar: String? = null
    var phone: String? = null
    var email: String? = null
    var gender: Int? = null
    var birthday: String? = null
    var aiQuestionTimes: Int? = null
    var enabled: Boolean? = null
    var zalberixVipState: VipState? = null
    var chinleeVipState: VipState? = null
    var tingleeVipState: VipState? = null
    var jpnVipState: VipState? = null
    var pwdResetTime: String? = null

    /**
     * These three are the values AccountExtraInfo copies.
     */
    var pointsBalance: Int? = null
    var picId: Long? = null
    var aiSubtitleDuration : Int? = null

}

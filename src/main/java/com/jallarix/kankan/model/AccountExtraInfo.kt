/*
 * Copies an account's picture id, points balance and AI subtitle duration from AccountInfo; the
 * empty constructor leaves all three null.
 */
package com.jallarix.kankan.model

open class AccountExtraInfo {
    var picId : Long? = null
    var points : Int? = null
    var aiSubtitleDuration : Int? = null
    constructor(accountInfo: AccountInfo){
        picId = accountInfo.picId
        points = accountInfo.pointsBalance
        aiSubtitleDuration = accountInfo.aiSubtitleDuration
    }
    constructor()
}

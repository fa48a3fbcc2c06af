package com.jallarix.model

import com.google.gson.annotations.SerializedName

/**
 * The user's extended profile, kept as JSON text in the account's "UserProfile" field with
 * capitalised keys (Nickname, Avatar, Gender, Occupation, ModifyDate).
 */
class UserProfile {
    @SerializedName("Nickname")
    var nickname: String? = null

    /** URL of the uploaded avatar image. */
    @SerializedName("Avatar")
    var avatar: String? = null

    @UserGender
    @SerializedName("Gender")
    var gender: String? = null

    @UserOccupation
    @SerializedName("Occupation")
    var occupation: String? = null

    /** "yyyy-MM-dd HH:mm:ss" of the last save. */
    @SerializedName("ModifyDate")
    var modifyDate: String? = null

    /** Set on the server when the user closed the account. */
    @SerializedName("Deleted")
    var deleted: Boolean? = null

    fun isDeleted(): Boolean = deleted == true
}

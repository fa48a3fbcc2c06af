package com.jallarix.common.model

/**
 * The user's record in the cloud's NewWords table: who owns it, the current list file and the
 * product it belongs to.
 */
data class UserNewWords(
    val objectId: String,
    val ownerUser: String,
    val file: CloudFile?,
    val productType: String?
)

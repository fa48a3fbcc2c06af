package com.jallarix.kankan.model

/**
 * A file's temporary download address.
 */
class AliyunGetDowonloadUrlResponse {
    var url: String? = null

    /** When the address stops working, ISO-8601 text. */
    var expiration: String? = null

    fun isValid(): Boolean {
        return !url.isNullOrBlank()
    }
}

package com.jallarix.model

/**
 * A recommender's sale code bound to the user: who it belongs to and until when it gives the
 * promotion price.
 */
class SaleCodeInfo {
    /** The recommender's name shown to the user. */
    var name: String? = null

    /** End of the binding in seconds since the epoch; null means it does not expire. */
    var expireDate: Long? = null

    /**
     * True while the binding has not expired.
     */
    fun isValid(): Boolean {
        val expire = expireDate ?: return true
        return expire * 1000L > System.currentTimeMillis()
    }
}

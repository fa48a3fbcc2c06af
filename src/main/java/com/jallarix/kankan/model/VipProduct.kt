package com.jallarix.kankan.model

/**
 * A Pro membership product. Prices are in cents; periodNum is the length in days.
 */
class VipProduct {
    var id: Long = 0
    var name: String? = null
    var productDesc: String? = null
    var price: Int = 0

    /** Price with a bound sale code; 0 when there is none. */
    var promotionPrice: Int = 0
    var periodNum: Int = 0

    /** Null or false: not on sale (shown only to testers). */
    var isOpenBuy: Boolean? = null
}

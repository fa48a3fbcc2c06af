package app.api

import com.jallarix.kankan.model.BaseResponseInfo

/**
 * Answer of /pay/getOrderId: the order id the store purchase is to carry.
 */
open class OrderIdResponse : BaseResponseInfo() {
    var data: String? = null
}

package app.api

import com.jallarix.kankan.model.BaseResponseInfo
import com.jallarix.kankan.model.VipProduct

/**
 * Answer of /vip/getVipConf: the Pro products on offer.
 */
open class ProductsResponse : BaseResponseInfo() {
    var data: List<VipProduct>? = null
}

/*
 * Wraps the server's answer carrying the offered VipProduct list in data.
 */
package com.jallarix.model

import com.jallarix.kankan.model.BaseResponseInfo
import com.jallarix.kankan.model.VipProduct

open class VipProductResponse : BaseResponseInfo() {
    var data: List<VipProduct>? = null
}

/*
 * Wraps a SaleCodeInfo as the data of a server response.
 */
package com.jallarix.model

import com.jallarix.kankan.model.BaseResponseInfo

open class SaleCodeResponse : BaseResponseInfo() {
    var data: SaleCodeInfo? = null
}

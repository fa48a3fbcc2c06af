/*
 * Response whose data holds one nullable purchase result.
 */
package com.jallarix.kankan.model

import com.jallarix.kankan.model.BaseResponseInfo

open class PurchaseMediaResponse:BaseResponseInfo() {
    var data :PurchaseMediaResult? = null
}

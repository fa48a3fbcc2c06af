/*
 * Response whose data carries a nullable Boolean result.
 */
package com.jallarix.kankan.model

import com.jallarix.kankan.model.BaseResponseInfo

open class MediaPurchaseResponse: BaseResponseInfo() {
    var data :Boolean? = null
}

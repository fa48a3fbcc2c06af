/*
 * Response envelope on BaseResponseInfo whose data carries the GivePointResult.
 */
package com.jallarix.kankan.model

import com.jallarix.kankan.model.BaseResponseInfo

open class GivePointResponse : BaseResponseInfo() {
    var data: GivePointResult? = null
}

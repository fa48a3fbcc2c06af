package com.jallarix.kankan.model

import com.jallarix.kankan.model.BaseResponseInfo

/**
 * Response envelope on BaseResponseInfo whose data carries the HomeInfo.
 */
open class HomeInfoResponse : BaseResponseInfo() {
    var data: HomeInfo? = null
}

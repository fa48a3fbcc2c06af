/*
 * Response whose data holds one nullable points payment result.
 */
package com.jallarix.kankan.model

import com.jallarix.kankan.model.BaseResponseInfo

open class PointsPayResponse: BaseResponseInfo() {
    var data :PointsResult? = null
}

/*
 * Response whose data holds a nullable list of charge records.
 */
package com.jallarix.kankan.model

import com.jallarix.kankan.model.BaseResponseInfo

open class PointsChargeRecordResponse:BaseResponseInfo() {
    var data :List<PointsChargeRecord>? = null
}

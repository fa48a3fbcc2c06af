/*
 * Response whose data holds a nullable list of consume records.
 */
package com.jallarix.kankan.model

import com.jallarix.kankan.model.BaseResponseInfo

open class PointsConsumeRecordResponse:BaseResponseInfo() {
    var data :List<PointsConsumeRecord>? = null
}

/*
 * Response whose data holds a nullable list of points products.
 */
package com.jallarix.kankan.model

import com.jallarix.kankan.model.BaseResponseInfo

open class PointsProductResponse:BaseResponseInfo() {
    var data :List<PointsProduct>? = null
}

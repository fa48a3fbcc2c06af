/*
 * Response envelope on BaseResponseInfo whose data carries one KannMediaInfo.
 */
package com.jallarix.kankan.model

import com.jallarix.kankan.model.BaseResponseInfo

open class KannMediaInfoResponse : BaseResponseInfo() {
    var data: KannMediaInfo? = null
}

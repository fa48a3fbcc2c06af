package com.jallarix.kankan.model

import com.jallarix.kankan.model.BaseResponseInfo

/**
 * Response envelope on BaseResponseInfo whose data carries a mutable list of KannMediaInfo.
 */
open class MediaListResponse : BaseResponseInfo() {
    var data: MutableList<KannMediaInfo>? = null
}

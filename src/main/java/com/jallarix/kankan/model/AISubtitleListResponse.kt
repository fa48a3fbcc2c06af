package com.jallarix.kankan.model

import com.jallarix.kankan.model.BaseResponseInfo

/**
 * Adds one page of AI subtitle task details to the base response.
 */
open class AISubtitleListResponse:BaseResponseInfo() {
    var data: ListPage<AISubtitleTaskDetail>? = null
}

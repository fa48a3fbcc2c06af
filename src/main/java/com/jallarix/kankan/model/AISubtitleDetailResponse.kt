/*
 * Adds one AI subtitle task detail to the base response.
 */
package com.jallarix.kankan.model

import com.jallarix.kankan.model.BaseResponseInfo

open class AISubtitleDetailResponse: BaseResponseInfo() {
    var data: AISubtitleTaskDetail? = null
}

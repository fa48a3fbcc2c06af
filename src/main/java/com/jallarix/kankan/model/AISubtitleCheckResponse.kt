/*
 * Adds an AI subtitle check payload to the base response fields.
 */
package com.jallarix.kankan.model

import com.jallarix.kankan.model.BaseResponseInfo

open class AISubtitleCheckResponse: BaseResponseInfo() {
    var data: AISubtitleCheckInfo? = null
}

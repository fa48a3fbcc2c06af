package com.jallarix.kankan.model

import com.jallarix.kankan.model.BaseResponseInfo

/**
 * Adds the created task's info to the base response fields.
 */
open class AISubtitleGenTaskResponse:BaseResponseInfo() {
    var data:AISubtitleGenTaskInfo? = null
}

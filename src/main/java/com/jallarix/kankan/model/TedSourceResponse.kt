/*
 * Response wrapper whose data field carries one TedSource, or null.
 */
package com.jallarix.kankan.model

import com.jallarix.kankan.model.BaseResponseInfo

open class TedSourceResponse : BaseResponseInfo() {
    var data: TedSource? = null
}

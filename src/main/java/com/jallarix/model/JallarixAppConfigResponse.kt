/*
 * Wraps a JallarixAppConfig as the data of a server response.
 */
package com.jallarix.model

import com.jallarix.kankan.model.BaseResponseInfo

open class JallarixAppConfigResponse : BaseResponseInfo() {
    var data: JallarixAppConfig? = null
}

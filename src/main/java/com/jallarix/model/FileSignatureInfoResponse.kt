/*
 * Wraps a FileSignatureInfo as the data of a server response.
 */
package com.jallarix.model

import com.jallarix.kankan.model.BaseResponseInfo

open class FileSignatureInfoResponse : BaseResponseInfo() {
    var data: FileSignatureInfo? = null
}

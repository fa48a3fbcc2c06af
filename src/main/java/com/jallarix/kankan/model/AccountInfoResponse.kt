/*
 * Response wrapper whose data carries the AccountInfo, or null when absent.
 */
package com.jallarix.kankan.model

import com.jallarix.kankan.model.BaseResponseInfo

open class AccountInfoResponse : BaseResponseInfo() {
    var data: AccountInfo? = null

}

/*
 * Carries one VipUser in data alongside the base response fields.
 */
package com.jallarix.model

import com.jallarix.kankan.model.BaseResponseInfo

open class VipUserResponse : BaseResponseInfo() {
    var data: VipUser? = null
}

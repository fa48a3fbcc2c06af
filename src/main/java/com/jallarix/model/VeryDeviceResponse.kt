package com.jallarix.model

import com.jallarix.kankan.model.BaseResponseInfo

/**
 * Answer to the device check: code 0 means this device may stay signed in; data is the number the
 * server attaches (e.g. devices in use).
 */
open class VeryDeviceResponse : BaseResponseInfo() {
    var data: Int? = null
}

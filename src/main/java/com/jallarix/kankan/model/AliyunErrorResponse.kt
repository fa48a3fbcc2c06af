/*
 * Error code and message from an Aliyun reply, printed as "(code=…, message=…)".
 */
package com.jallarix.kankan.model

class AliyunErrorResponse {
    var code: String? = null
    var message: String? = null

    override fun toString(): String {
        return "(code=$code, message=$message)"
    }
}

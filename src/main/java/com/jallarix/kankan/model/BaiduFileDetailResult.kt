/*
 * Wraps a detail response: errno and errmsg give the status, and list holds the records.
 */
package com.jallarix.kankan.model

class BaiduFileDetailResult {
    var errmsg: String? = null
    var errno: Int? = null
    var list: List<BaiduFileDetail>? = null
}

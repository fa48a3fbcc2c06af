/*
 * Wraps a listing response: status fields plus the entries, null when absent.
 */
package com.jallarix.kankan.model

class BaiduFileListResult {
    var errmsg: String? = null
    var errno: Int? = null
    var guid: Long? = null
    var guid_info: String? = null
    var list : List<BaiduFileInfo>? = null
}

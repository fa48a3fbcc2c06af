/*
 * Holds the account profile response together with its errno status.
 */
package com.jallarix.kankan.model

class BaiduUserInfo {
    var errno: Int? = null
    var errmsg: String? = null

    var baidu_name: String? = null
    var netdisk_name: String? = null
    var avatar_url: String? = null
    var vip_type: Int? = null
    var uk: Long? = null

    /**
     * Prints all seven fields on one line, error status included.
     */
    override fun toString(): String {
        return "BaiduUserInfo(" +
                "errno=$errno," +
                " errmsg=$errmsg," +
                " baidu_name=$baidu_name," +
                " netdisk_name=$netdisk_name," +
                " avatar_url=$avatar_url," +
                " vip_type=$vip_type," +
                " uk=$uk" +
                ")"
    }
}

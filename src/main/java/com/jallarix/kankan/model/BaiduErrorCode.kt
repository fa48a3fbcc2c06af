/*
 * Names errno values returned by the netdisk API; handleCommonCode acts only on the expired-token
 * code, which logs out, and ignores null or any other value.
 */
package com.jallarix.kankan.model

import aliyun.filelist.BaiduAuthManager

object BaiduErrorCode {
    // 正确
    const val CodeSuccess = 0

    // 参数错
    const val CodeParamError1 = 2

    const val CodeUserCheckError = -6

    const val CodeParamError2 = 31023

    // access_token已过期
    const val CodeAccessTokenExpired = 111

    fun handleCommonCode(errno: Int?) {
        if (errno == null) {
            return
        }

        if (errno == CodeAccessTokenExpired) {
            BaiduAuthManager.logout()
        }
    }
}

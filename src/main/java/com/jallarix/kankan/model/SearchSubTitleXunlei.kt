/*
 * Subtitle entry from the Xunlei search, copied into SearchSubTitle; isValid accepts it only when
 * surl is not blank.
 */
package com.jallarix.kankan.model

import util.StringUtils

data class SearchSubTitleXunlei(var sname: String = "",
                                var sext: String = "",
                                var language: String = "",
                                var surl: String = ""
) {
    fun isValid(): Boolean {
        return !StringUtils.isBlank(surl)
    }
}

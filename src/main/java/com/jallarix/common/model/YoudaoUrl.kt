/*
 * Receives the webdict block; Translation copies its url into moreUrl.
 */
package com.jallarix.common.model

class YoudaoUrl {
    var url: String = ""
}

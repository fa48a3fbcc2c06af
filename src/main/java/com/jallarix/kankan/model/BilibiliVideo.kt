/*
 * Holds a video's type and link, both nullable and mutable.
 */
package com.jallarix.kankan.model

open class BilibiliVideo {
    var type: String? = null

    var link: String? = null
}

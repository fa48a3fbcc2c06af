/*
 * One TED subtitle track; getSubtitleMap reads its code and webvtt.
 */
package com.jallarix.kankan.model

open class TedSubtitle {
    var code: String? = null
    var name: String? = null
    var webvtt: String? = null
}

/*
 * Describes one subtitle track by url, label text and code.
 */
package com.jallarix.kankan.model

class YoutubeResultSubtitleItem {
  var url: String? = null
  var text: String? = null
  var code: String? = null
  /**
   * Falls back from blank text to code, then to empty; text "  " with code "en" gives "en".
   */
  fun getName(): String {
    var name = text
    if (name.isNullOrBlank()) name = null
    if (name.isNullOrBlank()) name = code ?: ""
    return name
  }
}

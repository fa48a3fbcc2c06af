/*
 * Holds candidate video items and chooses one for playback by filtering, then ranking mp4 quality
 * bands.
 */
package com.jallarix.kankan.model

import util.NumberUtils

class YoutubeResultVideo {
  var expiration: Long? = null
  var items: List<YoutubeResultVideoItem>? = null

  fun getBestUrlVideo(): YoutubeResultVideoItem? {
    if (items.isNullOrEmpty()) return null
    // Only items with non-blank url and extension and audio flagged true are eligible.
    var list: List<YoutubeResultVideoItem>? = items!!.filter {
      !it.url.isNullOrBlank()
        && !it.extension.isNullOrBlank()
        && NumberUtils.isTrue(it.hasAudio)
    }
    if (list == null) list = emptyList()
    if (list.isNotEmpty()) {
      var videoItem: YoutubeResultVideoItem? = null
      for (value in list) {
        // First band 601..800: a later match whose url contains its extension replaces the first
        // match and stops; e.g. two mp4 items with getQualityNum 720, the second url holding mp4,
        // returns the second.
        if (value.getQualityNum() in 601..800 && (value.extension ?: "").equals("mp4", ignoreCase = true)) {
          if (videoItem == null) {
            videoItem = value
          } else {
            if (NumberUtils.isTrue(value.url?.contains(value.extension ?: "", false))) {
              videoItem = value
              break
            }
          }
        }
      }
      if (videoItem != null) return videoItem
      // Next fallbacks: 801..1000, then 401..600, then any mp4, then first eligible item.
      for (value in list) {
        if (value.getQualityNum() in 801..1000 && (value.extension ?: "").equals("mp4", ignoreCase = true)) {
          return value
        }
      }
      for (value in list) {
        if (value.getQualityNum() in 401..600 && (value.extension ?: "").equals("mp4", ignoreCase = true)) {
          return value
        }
      }
      for (value in list) {
        if ((value.extension ?: "").equals("mp4", ignoreCase = true)) {
          return value
        }
      }
      return list.firstOrNull()
    }
    return null
  }
}

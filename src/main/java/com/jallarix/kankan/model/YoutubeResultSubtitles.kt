/*
 * Groups subtitle track items with an optional expiration value; either may be null.
 */
package com.jallarix.kankan.model

class YoutubeResultSubtitles {
  var expiration: Long? = null
  var items: List<YoutubeResultSubtitleItem>? = null
}

/*
 * Describes a thumbnail by url, height and width, both sizes 0 by default.
 */
package com.jallarix.kankan.model

class YoutubeResultThumb {
  var url: String? = null
  var height = 0
  var width = 0
}

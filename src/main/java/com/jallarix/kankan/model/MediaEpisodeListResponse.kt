package com.jallarix.kankan.model

import com.jallarix.kankan.model.BaseResponseInfo

/**
 * Response envelope on BaseResponseInfo whose data carries a mutable list of episodes.
 */
open class MediaEpisodeListResponse : BaseResponseInfo() {
    var data: MutableList<MediaEpisode>? = null
}

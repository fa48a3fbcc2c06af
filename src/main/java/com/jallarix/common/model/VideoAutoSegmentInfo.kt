package com.jallarix.common.model

import com.jallarix.kankan.model.TimeRange
import java.io.Serializable

/**
 * Automatic segmenting of a video's subtitles: segments of segSubtitleNum lines each, segment
 * curSegIndex selected (-1 for none). curTimeRange is the selected segment's time span, filled in
 * by the subtitle player.
 */
data class VideoAutoSegmentInfo(val segSubtitleNum: Int, val curSegIndex: Int) : Serializable {
    var curTimeRange: TimeRange? = null
}

/*
 * Forwards a video Uri's string form to the VideoIdProvider held in subtitleLookup, which must be
 * assigned before any lookup can give a nonzero result.
 */
package app.media

import android.net.Uri
import androidx.annotation.Nullable

/**
 * 解析视频 Uri 对应的编号，无结果时返回 0。
 */
object VideoSubtitleResolver {

    var subtitleLookup: VideoIdProvider? = null

    @Nullable
    fun lookupIndex(videoUri: Uri?): Int {
        if (videoUri == null) return 0
        return subtitleLookup?.getVideoId(videoUri.toString()) ?: 0
    }
}

/*
 * Serializable episode of a media item, with media, low-quality and audio URLs, subtitles keyed by
 * language and skip ranges kept as text. Skip ranges are parsed lazily into a cached TimeRanges.
 * thirdId feeds the DownloadManager lookup behind isDownloaded.
 */
package com.jallarix.kankan.model

import app.http.callback.DownloadManager
import app.utils2.TimeUtils
import com.jallarix.kankan.model.TimeRange
import com.jallarix.kankan.model.TimeRanges
import java.io.Serializable
import util.NumberUtils

class MediaEpisode : Serializable {
    var id: String? = null
    var type: Int? = null
    var mediaUrl: String? = null
    var lqMediaUrl: String? = null
    var audioUrl: String? = null;
    var subs: HashMap<String, String>? = null;
    var skipRanges: List<String>? = null;

    /**
     * Java serialization skips transient fields, so after deserialization the cache is null and is
     * rebuilt on first access.
     */
    @Transient
    private var mSkipTimeRanges: TimeRanges? = null

    /**
     * Returns "" when subs is null or has no entry for the language.
     */
    fun getSubtitleUrl(language: String): String {
        return subs?.get(language) ?: ""
    }

    val skipTimeRanges: TimeRanges?
        get() {
            // The cache is built only once, so later changes to skipRanges are not reflected.
            if (mSkipTimeRanges == null) {
                mSkipTimeRanges = TimeRanges()
                skipRanges?.forEach {
                    // Each entry is split on "-->" into begin and end. Entries without the
                    // separator are ignored. With "a-->b-->c", only the first two parts are used.
                    val strs: List<String> = it.split("-->")
                    if (strs.size > 1) {
                        try {
                            val beginMillis = TimeUtils
                                .parseTimeToMillis(
                                    strs.get(
                                        0
                                    ).trim()
                                )
                            val endMillis = TimeUtils
                                .parseTimeToMillis(
                                    strs.get(
                                        1
                                    ).trim()
                                )

                            mSkipTimeRanges?.add(
                                TimeRange(
                                    beginMillis.toInt(),
                                    endMillis.toInt()
                                )
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            // Callers get null rather than an empty TimeRanges when rangeSize isn't positive.
            if (NumberUtils.orZero(mSkipTimeRanges?.rangeSize) > 0) {
                return mSkipTimeRanges
            }

            return null
        }
    val thirdId: String?
        get() = if (id.isNullOrBlank()) null else "KannEpisodeId-" + id
    val isDownloaded: Boolean
        get() = DownloadManager.isDownloadComplete(mediaUrl?:"", thirdId)
}

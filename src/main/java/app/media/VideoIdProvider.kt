package app.media

/**
 * Looks up the number VideoSubtitleResolver reports for a video address; null when it has none.
 */
interface VideoIdProvider {
    fun getVideoId(videoUri: String): Int?
}

package tools

import app.download.MediaFormatDetector
import app.media.MediaUrlChecker
import java.util.Locale

/**
 * Sorts a file name into the kinds the netdisk lists show (video, audio, subtitle, archive,
 * torrent); a null name is none of them.
 */
object FileTypeUtils {
    private val AUDIO_EXTENSIONS = arrayOf(".mp3", ".m4a", ".aac", ".wav", ".flac", ".ogg", ".wma", ".amr", ".opus")

    fun isSubtitle(name: String?): Boolean = name != null && MediaFormatDetector.INSTANCE.isSubtitleData(name)

    /** The video extension the name ends with (".mp4", or ".mp4.plk" for a wrapped one), else null. */
    fun getVideoSuffix(name: String?): String? = name?.let { MediaFormatDetector.INSTANCE.getMediaExtension(it) }

    /** The audio extension the name ends with, e.g. ".mp3", else null. */
    fun getAudioSuffix(name: String?): String? {
        val lower = name?.lowercase(Locale.getDefault()) ?: return null
        return AUDIO_EXTENSIONS.firstOrNull { lower.endsWith(it) }
    }

    fun isArchive(name: String?): Boolean = name != null && MediaUrlChecker.isArchiveFile(name)

    fun isTorrent(name: String?): Boolean = name != null && MediaUrlChecker.isTorrentUrl(name)
}

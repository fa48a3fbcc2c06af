package media

import java.io.File

/**
 * Tells whether the subtitle streams of a local video were already extracted: PlayerActivity writes
 * them beside the video as "<video file name>-<language>-<n>.<codec>", so an existing file of that
 * form means the work was done.
 */
object ExtractedSubtitleRegistry {
    private val illegal = Regex("[\\\\/:*?\"<>|]")

    fun isExtracted(videoPath: String): Boolean {
        val video = File(videoPath)
        val dir = video.parentFile ?: return false
        val names = listOf(video.name, video.name.replace(illegal, "_")).distinct()
        val pattern = Regex("-[^-]*-\\d+\\.[A-Za-z0-9_]+$")
        return dir.listFiles()?.any { file ->
            file.isFile && file.length() > 0 && names.any { name ->
                file.name.startsWith("$name-") && pattern.containsMatchIn(file.name.substring(name.length))
            }
        } ?: false
    }
}

/*
 * Picks a subtitle parser from the lowercased uri and returns its frames, retagged with a language
 * when one is given. Some remote URL kinds are first downloaded or cached to another path. When
 * that changes the path, the parsers are told the content is UTF-8. Otherwise they detect the
 * charset themselves. Two formats have fallbacks: SSA/ASS files that give no frames are retried as
 * SRT when an early line carries the ".as.srtx}" tag, and SRB/SRP files try the SRT parser before
 * the SRB one. An unrecognised extension or a blank path yields an empty list.
 */
package subtitle.parser

import ext.isTrue
import app.media.EncryptedFileDownloader
import app.media.GsSourceCache
import app.media.KkvSourceCache
import app.media.MediaUrlChecker
import app.media.PlkFileDownloader
import com.jallarix.common.model.SubTitleFrame
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.util.LinkedList

object SubtitleLoader {

    fun load(uri: String, language: String?): List<SubTitleFrame> {
        // The format is always chosen from the original uri, even after path has been swapped for
        // a cached or downloaded location.
        val tempPath = uri.lowercase()
        var path = uri
        if (MediaUrlChecker.isPlkOrSrpUrl(path)) {
            // When a download or cache call returns null, the original uri is kept and parsed
            // directly.
            path = PlkFileDownloader.download(path) ?: path
        } else if (MediaUrlChecker.isKkvUrl(path)) {
            path = KkvSourceCache.cacheSource(path) ?: path
        } else if (MediaUrlChecker.isYtencUrl(path)) {
            path = EncryptedFileDownloader.download(path, null) ?: path
        } else if (MediaUrlChecker.isStreamUrl(path)) {
            path = GsSourceCache.cacheSource(path) ?: path
        }

        // For example, a plain local ".srt" uri keeps the same path and gets null, so the parser
        // detects the charset itself. A cached stream URL gets "utf-8".
        val fileEncode = if (uri != path) "utf-8" else null

        var subtileList: List<SubTitleFrame> = LinkedList<SubTitleFrame>()
        if (path.isBlank()) {
            subtileList = LinkedList<SubTitleFrame>()
        } else if (tempPath.contains(".ssa") or tempPath.contains(".ass")) {
            subtileList = SrbSubtitleParser().parse(path, fileEncode)
            if (subtileList.isEmpty()) {
                // Reads path as a local file, so this fallback works only when the path names a
                // file on disk.
                val f = File(path)
                var lineIndex = 0
                // set when one of the first three lines carries the ".as.srtx}" tag
                var viewNote = false
                var br: BufferedReader? = null
                try {
                    br = BufferedReader(FileReader(f))
                    while (true) {
                        // At most three lines are examined, and the scan stops as soon as the tag
                        // is found.
                        if (viewNote || lineIndex >= 3) {
                            break
                        }
                        val line = br.readLine()
                        val itsTag: String? = line!!.trim()
                        if (line != null) {
                            if (itsTag?.contains(".as.srtx}").isTrue()) {
                                viewNote = true
                            }
                            lineIndex++
                        } else {
                            break
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    br?.close()
                }
                if (viewNote) {
                    subtileList = SrtSubtitleParser().parse(path, fileEncode)
                }
            }
        } else if (tempPath.contains(".lrc")) {
            subtileList = LrcSubtitleParser().parse(path, fileEncode)
        } else if (tempPath.contains(".ytxml")) {
            subtileList = YtxmlSubtitleParser().parse(path, fileEncode)
        } else if (tempPath.endsWith(".srt") || tempPath.endsWith(".srtx")) {
            subtileList = SrtSubtitleParser().parse(path, fileEncode)
        } else if (tempPath.contains(".srb") or tempPath.contains(".srp")) {
            // The SRB parser is tried only when the SRT parser returns no frames.
            subtileList = SrtSubtitleParser().parse(path, fileEncode)
            if (subtileList.isEmpty())
                subtileList = SrbSubtitleParser().parse(path, fileEncode)
        } else if (tempPath.endsWith(".vtt")) {
            subtileList = VttSubtitleParser().parse(path, fileEncode)
        }

        // A null or blank language leaves every frame unchanged.
        if (language != null && !language.isBlank()) {
            for (sub in subtileList)
                sub.changeLanguage(language)
        }

        return subtileList
    }
}

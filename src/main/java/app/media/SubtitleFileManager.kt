/*
 * Loads subtitle tracks from one or more URIs, merges them into one timeline and writes the frames
 * out as SRT-style text. The object id from resolveObjectId is the shared key for SrtxCache and
 * SubtitleMetaStore. Loading checks that cache first and parses only when it returns nothing.
 * Writing goes through writeToFile, which swallows errors, so convertToSrtx and updateSrtFile
 * judge success by the size of the written file before they touch the cache's file or the
 * original.
 */
package app.media

import app.config2.LanguageConfig
import app.utils2.EventBusHelper
import app.util2.FileUtils.INSTANCE as FileUtils2
import com.jallarix.common.model.EventSubtitleFileRenamed
import com.jallarix.common.model.SubTitleFrame
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import time.Transition
import cache.SrtxCache
import srtx.SubtitleMetaStore
import subtitle.parser.SubtitleLoader

/**
 * Loads, merges and writes subtitle frames, including `.srtx` files.
 */
object SubtitleFileManager {

    /**
     * Writes the frames to a `.srtx` file next to [oldFile] and replaces [oldFile] with it.
     *
     * Returns the new file path on success, null on failure.
     */
    fun convertToSrtx(oldFile: File, frames: List<SubTitleFrame>): String? {
        val baseName = FileUtils2.stripExtension(oldFile.name)
        val srtxFile = File(oldFile.parentFile, "$baseName.srtx")
        // A stale file is deleted first so that the size check below measures only what this call
        // writes.
        if (srtxFile.exists()) srtxFile.delete()

        SubtitleFileManager.writeToFile(frames, srtxFile, LanguageConfig.sourceLanguage)

        // writeToFile swallows exceptions, so the file size is the only failure signal: 10 frames
        // need more than 60 bytes, and with no frames any non-empty file passes.
        if (!srtxFile.exists() || srtxFile.length() <= 6 * frames.size) return null

        val newObjId = srtxFile.absolutePath

        // Move the cached frames from their old object id to the new file path.
        frames.firstOrNull { it.id > 0 }?.also { sampleFrame ->
            val sampleOid = sampleFrame.srtxObjectId
            // The entry under the old id is evicted before the frames are retargeted; the frames
            // are then saved again with id reset to 0 under the new path.
            SrtxCache.evict(sampleOid)
            frames.forEach {
                it.id = 0
                it.srtxObjectId = newObjId
            }
            SrtxCache.save(newObjId, frames)
        }

        val oldObjId = oldFile.absolutePath
        // The metadata entry follows the rename so that later lookups by the new path find it.
        SubtitleMetaStore.removeMeta(oldObjId)
        SubtitleMetaStore.addMeta(newObjId)

        EventBusHelper.postEvent(EventSubtitleFileRenamed(oldObjId, newObjId))

        // The old file is deleted only after the cache, metadata and event all point at the new
        // path.
        FileUtils2.deleteFile(oldFile)
        return newObjId
    }

    /**
     * Produces the SRT timing line, each field zero-padded to two digits (milliseconds to three),
     * e.g. "00:01:02,345 --> 00:01:04,000".
     */
    fun formatTimeRange(startTime: Int, endTime: Int): String{
        val startTC = Transition(startTime.toLong())
        val endTC = Transition(endTime.toLong())
        return String.format(
            "%02d:%02d:%02d,%03d --> %02d:%02d:%02d,%03d",
            startTC.hours(), startTC.minutes(), startTC.seconds(), startTC.millis(),
            endTC.hours(), endTC.minutes(), endTC.seconds(), endTC.millis()
        )
    }

    // -------------------------------------------------------------------------
    // Loading / parsing
    // -------------------------------------------------------------------------

    /** Resolves the storage key for a subtitle resource. */
    fun resolveObjectId(tingleeSrtxObjectId: String?, uris: String): String =
        if (tingleeSrtxObjectId == null || tingleeSrtxObjectId.isBlank()) uris else tingleeSrtxObjectId

    /**
     * Loads & merges multiple subtitle track URIs (;; separated).
     */
    fun parseSubtitleUris(subtitleUris: String, subtitleCacheFolder: String, languages: String?): List<SubTitleFrame> {
        // Tracks and languages are matched by index: with "a;;b;;c" and "en;;fr", track c is
        // loaded with a null language; split always yields at least one element, so uriArr[0]
        // exists.
        val uriArr = subtitleUris.split(";;")
        val languageArr = languages?.let { it.split(";;") }
        val firstLang = if ((languageArr?.size ?: 0) > 0) languageArr?.get(0) else null
        // The first track is the base; each later track is folded into it, so its timing drives
        // the result.
        var subTitleFrames = loadSubtitleFile(uriArr[0], firstLang, subtitleCacheFolder)
        if (uriArr.size > 1) {
            for (i in 1 until uriArr.size) {
                val lang = if ((languageArr?.size ?: 0) > i) languageArr?.get(i) else null
                val frames = loadSubtitleFile(uriArr[i], lang, subtitleCacheFolder)
                subTitleFrames = mergeSubtitles(subTitleFrames, frames)
            }
        }
        return SubTitleFrame.filterNoSubtitleDatas(subTitleFrames)
    }

    /**
     * Full load pipeline: check cache → parse → save to cache and reload.
     */
    fun loadSubtitles(
        subtitleUris: String,
        subtitleCacheFolder: String,
        languages: String?,
        title: String?,
        iconUrl: String?,
        tingleeSrtxObjectId: String?
    ): List<SubTitleFrame> {
        // A non-empty cache hit returns at once; title and icon are then ignored.
        var result = loadCachedSubtitles(subtitleUris, tingleeSrtxObjectId)
        if (result.isNotEmpty()) return result

        result = parseSubtitleUris(subtitleUris, subtitleCacheFolder, languages)
        if (result.isNotEmpty()) {
            val objectId = resolveObjectId(tingleeSrtxObjectId, subtitleUris)
            // The result is saved and then loaded again, so callers receive the frames as the
            // cache holds them, filtered once more.
            SrtxCache.save(objectId, result)
            val saved = SrtxCache.load(objectId)
            result = SubTitleFrame.filterNoSubtitleDatas(saved)
            // Metadata is stored only when title or icon is non-blank; a missing one is stored as
            // an empty string.
            if ((title ?: "")?.isNotBlank() == true || (iconUrl ?: "")?.isNotBlank() == true) {
                SubtitleMetaStore.saveMeta(objectId, title ?: "", iconUrl ?: "")
            }
        }
        return result
    }

    /**
     * Loads subtitle frames from the cache only.
     */
    fun loadCachedSubtitles(subtitleUris: String, tingleeSrtxObjectId: String?): List<SubTitleFrame> {
        val objectId = resolveObjectId(tingleeSrtxObjectId, subtitleUris)
        val loaded = SrtxCache.load(objectId)
        return SubTitleFrame.filterNoSubtitleDatas(loaded)
    }

    /**
     * Loads subtitles using cache-first strategy:
     * 1. Try the cache based on srtxObjectId.
     * 2. If cache is empty, parse from URIs/languages and return.
     */
    fun getOrParseSubtitles(
        subtitleUris: String,
        subtitleCacheFolder: String,
        languages: String?,
        tingleeSrtxObjectId: String?
    ): List<SubTitleFrame> {
        val cached = loadCachedSubtitles(subtitleUris, tingleeSrtxObjectId)
        // Unlike loadSubtitles, freshly parsed frames are returned without being saved to the
        // cache or stored with metadata.
        return if (cached.isEmpty()) {
            parseSubtitleUris(subtitleUris, subtitleCacheFolder, languages)
        } else {
            cached
        }
    }

    // -------------------------------------------------------------------------
    // Merging
    // -------------------------------------------------------------------------

    fun mergeSubtitles(subs1: List<SubTitleFrame>, subs2: List<SubTitleFrame>): List<SubTitleFrame> {
        // The first frame flagged isAlign in each list fixes the offset between tracks: align
        // frames at 1000 and 1500 give 500, and -500 is passed to frame2's time getters; without
        // both flags the offset is 0.
        val idx1 = subs1.indexOfFirst { it.isAlign }
        val idx2 = subs2.indexOfFirst { it.isAlign }
        val alignOffset = if (idx1 >= 0 && idx2 >= 0) subs2[idx2].startTime - subs1[idx1].startTime else 0

        // The scan start only moves forward, so each subs2 frame searches subs1 from where the
        // previous one first overlapped; the lists are expected in time order.
        var start = 0
        for (frame2 in subs2) {
            var maxIntersection = 0
            var maxIntersectionFrame: SubTitleFrame? = null
            var foundStart = false

            for (i in start until subs1.size) {
                val frame1 = subs1[i]
                val intersection = frame1.getTimeIntersection(frame2.getStartTime(-alignOffset), frame2.getEndTime(-alignOffset))
                if (intersection > 0) {
                    if (!foundStart) {
                        foundStart = true
                        // The start index is set to the first overlapping subs1 frame, not the
                        // best one.
                        start = i
                    }
                    // Since intersection is positive here, the first overlap is always taken and
                    // later frames replace it only with a strictly larger overlap; ties keep the
                    // earlier frame.
                    if (maxIntersection < 1 || maxIntersection < intersection) {
                        maxIntersection = intersection
                        maxIntersectionFrame = frame1
                    }
                } else if (maxIntersection > 0) {
                    break
                }
            }
            // A subs2 frame with no overlap is dropped; its lines appear nowhere in the result.
            if (maxIntersection > 0) {
                maxIntersectionFrame?.also { frame ->
                    frame2.lines?.forEach { line ->
                        frame.addLine(line, true)
                    }
                }
            }
        }
        // subs1 is changed in place and returned; subs2's frames are only read.
        return subs1
    }

    // -------------------------------------------------------------------------
    // File I/O
    // -------------------------------------------------------------------------

    fun loadSubtitleFile(uri: String, language: String?, downloadFolder: String): List<SubTitleFrame> {
        // The URI goes through getDownloadMd5PathIfIsHttp with the download folder before the
        // loader parses it with the given language.
        return SubtitleLoader.load(
            com.jallarix.common.model.getDownloadMd5PathIfIsHttp(uri, downloadFolder),
            language
        )
    }

    fun writeToFile(frames: List<SubTitleFrame>, destFile: File, tingleeOriginLanguage: String? = null) {
        var outputStream: FileOutputStream? = null
        try {
            // false opens the file for overwrite, not append.
            outputStream = FileOutputStream(destFile, false)
            writeSubtitles(frames, outputStream, tingleeOriginLanguage)
        } catch (e: Exception) {
            // The error is printed and not rethrown, so callers must check the written file
            // themselves.
            e.printStackTrace()
        } finally {
            outputStream?.close()
        }
    }

    fun writeSubtitles(frames: List<SubTitleFrame>, outputStream: OutputStream, tingleeOriginLanguage: String?) {
        // The writer wraps the caller's stream without closing it; writeToFile closes the
        // underlying stream in its finally block.
        val writer = PrintWriter(BufferedWriter(OutputStreamWriter(outputStream)))
        // A non-blank origin language switches to the extended format: an "origin:" header and
        // per-frame mark, note and language tags.
        val isOriginNotEmpty = tingleeOriginLanguage != null && !tingleeOriginLanguage.isBlank()
        if (isOriginNotEmpty) {
            writer.println("origin:$tingleeOriginLanguage")
            writer.println("")
        }
        for (i in frames.indices) {
            val frame = frames[i]
            // Frames are numbered from 1 in list order, whatever their ids.
            writer.println((i + 1).toString())
            writer.println(formatTimeRange(frame.startTime, frame.endTime))

            if (isOriginNotEmpty && frame.isCollected) writer.println("[MARK:]1")
            if (isOriginNotEmpty) {
                val frameNote = frame.note
                if (frameNote != null && !frameNote.isBlank()) {
                    // Line breaks become <br> so the note stays on one line of the file.
                    writer.println("[NOTE:]" + frameNote.replace("\n", "<br>"))
                }
            }

            // True when every line has a non-blank language, and also when lines is null or empty;
            // a single untagged line drops the tags for the whole frame.
            val hasLanguages = frame.lines?.all {
                val lang = it.language
                lang != null && !lang.isBlank()
            } ?: true

            frame.lines?.forEach { line ->
                if (isOriginNotEmpty) {
                    if (hasLanguages) {
                        writer.println("[${line.language}:]${line.text.replace("\n", "<br>")}")
                    } else {
                        writer.println(line.text.replace("\n", "<br>"))
                    }
                } else {
                    // In the plain format, text is written unchanged, embedded newlines included.
                    writer.println(line.text)
                }
            }
            writer.println("")
            // Each frame is flushed to the stream as soon as it is written.
            writer.flush()
        }
    }
    /**
     * Rewrites a `.srt` file with the given frames via a temporary `.cache.srt`
     * file; the original is replaced only if the temporary file has more than
     * 6 bytes per frame.
     *
     * Cached frames are saved again under their existing object id.
     * Unlike [convertToSrtx] this does NOT create a `.srtx` file.
     */
    fun updateSrtFile(srtFile: File, frames: List<SubTitleFrame>) {
        val baseName = FileUtils2.stripExtension(srtFile.name)

        // Reset in-memory IDs and save the frames again under the same object id
        val srtFrame = frames.firstOrNull { it.id > 0 }
        // The cache is updated only when some frame has an id above 0; otherwise only the file is
        // rewritten.
        if (srtFrame != null) {
            val sampleOid = srtFrame.srtxObjectId
            SrtxCache.evict(sampleOid)
            val newObjId = sampleOid
            // The ids are reset to 0 before saving, as convertToSrtx does, but the frames keep
            // their object id.
            frames.forEach { it.id = 0 }
            SrtxCache.save(newObjId, frames)
        }

        // Write to a temporary file first
        val tempFile = File(srtFile.parentFile, "$baseName.cache.srt")
        // An old temporary file is deleted first so that the size check sees only this write.
        if (tempFile.exists()) tempFile.delete()

        SubtitleFileManager.writeToFile(frames, tempFile, LanguageConfig.sourceLanguage)

        // On a failed or too-short write the original .srt file is left untouched.
        if (!tempFile.exists() || tempFile.length() <= 6 * frames.size) return

        // Only swap temp over the original when temp has content
        srtFile.delete()
        tempFile.renameTo(srtFile)
    }
}

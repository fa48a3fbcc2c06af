/*
 * Represents one timed subtitle cue as an ObjectBox entity: a millisecond range, per-language text
 * lines, and collection, note and play-status flags. The lines live in two forms that the setters
 * keep in step: the in-memory `lines` list and its JSON text `linesStr`, which the getter parses
 * lazily when the list is null. Read-only properties choose source and target lines by
 * `LanguageConfig` to build display text, speech-scoring text and translatability. Play predicates
 * and the companion filter decide which frames a player list keeps, and the companion filter also
 * numbers their `position`.
 */
package com.jallarix.common.model

import app.config2.LanguageConfig
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.Transient
import app.media.JsonUtil
import app.media.SubtitleWordMatcher
import util.NumberUtils
import app.utils2.StringUtils
import app.utils2.TimeUtils

@Entity
class SubTitleFrame {

    /**
     * Stays 0 until ObjectBox assigns an id on put, so `isSame` matches an unsaved frame only by
     * identity.
     */
    @Id
    var id: Long = 0

    constructor()

    /**
     * Assigning `lines` goes through its setter, which also fills `linesStr`. An empty list is
     * kept as the list, while `linesStr` stays null.
     */
    constructor(startTime: Int, endTime: Int, lines: MutableList<SubTitleFrameLine>?, @SubTitleSource source: Int) : this() {
        this.startTime = startTime
        this.endTime = endTime
        this.lines = lines
        this.source = source
    }

    var startTime = 0

    var endTime = 0

    @SubTitleSource
    var source = 0

    var isCollected = false

    var note: String? = null

    /**
     * A value of -1 makes `isCanPlay` always false, and makes `isCanAddToList` false under the
     * collected-only filter.
     */
    @PlayStatus
    var playStatus = 0

    // 字幕对齐需要转换标识
    @Transient
    @kotlin.jvm.Transient
    var isAlign = false

    @Index
    var srtxObjectId = ""

    /**
     * Reading parses `linesStr` on first access. Writing stores the value only when it differs in
     * nullness, size or the length of some line's text from the current list. Otherwise the write
     * is dropped.
     */
    @kotlin.jvm.Transient
    var lines: MutableList<SubTitleFrameLine>? = null
        get() {
            if (field == null && linesStr != null && !linesStr.isNullOrBlank()) {
                val subTitleFrameLines = JsonUtil.fromJsonList(linesStr, SubTitleFrameLine::class.java)
                val result = ArrayList<SubTitleFrameLine>(NumberUtils.orZero(subTitleFrameLines?.size))
                subTitleFrameLines?.forEach {
                    result.add(it)
                }
                field = result
            }
            return field
        }
        set(value) {
            // Example: the current list holds texts "ab" and "c"; assigning a list with "xy" and
            // "z" matches in count and lengths, so nothing changes.
            var needReset = false
            field.let { list ->
                if (list != null) {
                    if (value == null) {
                        needReset = true
                    } else {
                        if (list.size != value.size) {
                            needReset = true
                        } else {
                            list.forEachIndexed { index, line ->
                                if (line.text.length != value[index].text.length) {
                                    needReset = true
                                    // This only skips to the next index, but `needReset` is
                                    // already set, so the result is the same.
                                    return@forEachIndexed
                                }
                            }
                        }
                    }
                } else {
                    if (value != null) {
                        needReset = true
                    }
                }
            }
            if (!needReset) {
                return
            }
            field = value
            // An empty list clears `linesStr`. The `linesStr` setter then sets `lines` to null, so
            // an emptied frame ends with `lines` == null.
            linesStr = if (value.isNullOrEmpty()) {
                null
            } else {
                JsonUtil.toJson(value)
            }
        }

    var linesStr: String? = null
        set(value) {
            if (field == value) {
                return
            }
            field = value
            lines = if (value.isNullOrEmpty()) {
                null
            } else {
                val subTitleFrameLines = JsonUtil.fromJsonList(value, SubTitleFrameLine::class.java)
                val result = ArrayList<SubTitleFrameLine>(NumberUtils.orZero(subTitleFrameLines?.size))
                subTitleFrameLines?.forEach {
                    result.add(it)
                }
                result
            }
        }

    /**
     * Not stored by ObjectBox. `filterNoSubtitleDatas` sets it to the frame's index in the
     * filtered list.
     */
    @Transient
    var position = 0

    val duration get() = endTime - startTime

    /**
     * A null speed counts as 1. Example: a 3000 ms frame at speed 1.5 gives 2000.
     */
    fun getDuration(speed: Float?) = (duration / NumberUtils.orDefault(speed, 1f)).toInt()

    /**
     * Both shifts add the offset as is, so a negative offset moves the frame earlier.
     */
    fun getEndTime(timeOffsetMs: Int) = endTime + timeOffsetMs

    fun getStartTime(timeOffsetMs: Int) = startTime + timeOffsetMs

    /**
     * Reads `lines` once, which may parse the JSON. A line whose language matches an existing one
     * is either passed into that line's `addLine` or ignored, depending on the flag; a new
     * language is appended.
     */
    fun addLine(line: SubTitleFrameLine, mergeIfHaveSameLanguage: Boolean) {
        lines.let { currentLines ->
            if (currentLines.isNullOrEmpty()) {
                if (lines == null) {
                    // Assigned through the setter so the field holds this list before the `add`
                    // below.
                    lines = ArrayList(2)
                }
                lines?.add(line)
            } else {
                run {
                    var sameLine = false
                    for (i in currentLines) {
                        // Null and "" count as the same language here.
                        if ((i.language ?: "") == (line.language ?: "")) {
                            sameLine = true
                            if (!mergeIfHaveSameLanguage) {
                                // This exits `addLine` itself, so the JSON is not rewritten when
                                // nothing changed.
                                return
                            }
                            i.addLine(line.text)
                            return@let
                        }
                    }
                    if (!sameLine) {
                        lines?.add(line)
                    }
                }
            }
        }
        // In-place edits bypass the `lines` setter, so the text must be re-serialized. The
        // `linesStr` setter then keeps the current list, because its reparse matches in lengths.
        linesStr = JsonUtil.toJson(lines)
    }

    /**
     * Skipped when the existing note already contains the text as a substring. Example: a null
     * note plus "  hi " gives "hi", then adding "yo" gives "hi\nyo".
     */
    fun addNote(note: String) {
        val currentNote = this.note
        if (currentNote != null && currentNote.contains(note)) {
            return
        }
        this.note = (this.note ?: "").let {
            (it + '\n' + note.trim()).trim()
        }
    }

    /**
     * Needs at least one line, because index 0 of `movieAndTransLines` is read. If the first line
     * has a blank language and cannot be translated, the new line gets a null language and
     * `addLine` merges it into that first line.
     */
    fun addTranslatedLine(translatedText: String, @SubTitleLanguage translatedLanguage: String?) {
        val lineInfo = movieAndTransLines[0]
        var language: String? = null
        if (lineInfo.language.isNullOrBlank()) {
            if (lineInfo.isCanTranslate) {
                language = translatedLanguage
                // This relabel is saved when `addLine` rewrites the JSON.
                lineInfo.language = "en"
            }
        } else {
            language = translatedLanguage
        }
        addLine(SubTitleFrameLine(translatedText, language), true)
    }

    /**
     * Acts only on a frame with exactly one line. Any other count leaves it unchanged.
     */
    fun changeLanguage(language: String) {
        lines?.let { currentLines ->
            if (currentLines.size != 1) {
                return
            }
            currentLines.forEach {
                it.language = language
                it.refreshWords()
            }
            linesStr = JsonUtil.toJson(lines)
        }
    }

    /**
     * Returns a negative distance before the widened window, a positive distance after it, and 0
     * inside it. Example: range 1000–2000 with 200 of widening: 700 gives -100, 2300 gives 100,
     * 2200 gives 1, and 1500 gives 0, so `isMatchTime` excludes the exact widened end.
     */
    fun compareTime(time: Int, expandeRangeTimeMs: Int): Int {
        val start = startTime - expandeRangeTimeMs
        val end = endTime + expandeRangeTimeMs
        return when {
            time < start -> {
                time - start
            }
            time > end -> {
                time - end
            }
            time == end -> {
                // 确保可以设置到最后一个字幕
                1
            }
            else -> {
                0
            }
        }
    }

    /**
     * A substring test on the joined display text.
     */
    fun containsKey(key: String) = showTwoLineText.contains(key)

    /**
     * Source-language lines go to the front and target-language lines to the back. Example: with
     * source "en" and target "zh", lines [zh, en] become [en, zh]. If neither matches, only the
     * first stored line is returned.
     */
    val movieAndTransLines: List<SubTitleFrameLine> get() {
        val lines = ArrayList<SubTitleFrameLine>(2)
        this.lines?.let {
            it.forEach { line ->
                if (LanguageConfig.sourceLanguage == line.language) {
                    lines.add(0, line)
                }
                if (LanguageConfig.targetLanguage == line.language) {
                    lines.add(line)
                }
            }
        }
        if (lines.isEmpty()) {
            this.lines.let { list ->
                if (!list.isNullOrEmpty()) {
                    lines.add(list.first())
                }
            }
        }
        return lines
    }

    /**
     * Picks lines the same way as `movieAndTransLines`, with two additions: an empty source
     * placeholder, and splitting of one unlabeled line.
     */
    val showLines: List<SubTitleFrameLine> get() {
        val lines = ArrayList<SubTitleFrameLine>(2)
        this.lines?.let {
            it.forEach { line ->
                if (LanguageConfig.sourceLanguage == line.language) {
                    lines.add(0, line)
                }
                if (LanguageConfig.targetLanguage == line.language) {
                    lines.add(line)
                }
            }
        }
        // A lone target line gets an empty source-language line in front, so callers still see two
        // rows.
        if (lines.size == 1 && lines[0].language == LanguageConfig.targetLanguage) {
            lines.add(0, SubTitleFrameLine("", LanguageConfig.sourceLanguage))
        }
        if (lines.isEmpty()) {
            // Only a first line with a blank language is used. A non-matching labeled line leaves
            // the result empty.
            this.lines.let { list ->
                if (!list.isNullOrEmpty()) {
                    val firstLine = list[0]
                    if (firstLine.language.isNullOrBlank()) {
                        // Single and double newlines both become separators. Example:
                        // "Hello\n\n你好" splits into ["Hello", "你好"].
                        val firstLineSplitList = firstLine.text.trim().replace("\n\n", "<br>").replace("\n", "<br>").split("<br>")
                        if (firstLineSplitList.size > 1) {
                            if (firstLineSplitList.size == 2 && LanguageConfig.targetLanguage == "zh") {
                                val firstTextHasChinese = StringUtils.containsChinese(firstLineSplitList[0])
                                val secondTextHasChinese = StringUtils.containsChinese(firstLineSplitList[1])
                                // True only when the first part has Chinese and the second does
                                // not, so the part without Chinese is put first.
                                if (firstTextHasChinese != secondTextHasChinese && firstTextHasChinese) {
                                    // 翻译在上， 原文在下
                                    lines.add(SubTitleFrameLine(firstLineSplitList[1], null))
                                    lines.add(SubTitleFrameLine(firstLineSplitList[0], null))
                                } else {
                                    lines.add(SubTitleFrameLine(firstLineSplitList[0], null))
                                    lines.add(SubTitleFrameLine(firstLineSplitList[1], null))
                                }
                            } else {
                                // Three or more parts, or a target language other than "zh", keep
                                // the unsplit line.
                                lines.add(firstLine)
                            }
                        } else {
                            lines.add(firstLine)
                        }
                    }
                }
            }
        }
        return lines
    }

    /**
     * Each row's inner breaks become spaces and rows are joined with "\n". An empty placeholder
     * row leaves the builder empty, so no leading newline appears.
     */
    val showTwoLineText: String
        get() {
            val builder = StringBuilder()
            showLines.forEach {
                val lineText = it.text.replace("<br>", " ").replace("\n", " ")
                if (builder.isEmpty()) {
                    builder.append(lineText)
                } else {
                    builder.append("\n$lineText")
                }
            }
            return builder.toString()
        }

    /**
     * Raw texts padded with "" to at least two entries. The list can be longer when several lines
     * match.
     */
    val showTwoLineTextArray: List<String>
        get() {
            val texts = ArrayList<String>(2)
            showLines.forEach {
                texts.add(it.text)
            }
            while (texts.size < 2) {
                texts.add("")
            }
            return texts
        }

    /**
     * Null when there are no lines. Otherwise it prefers the source-language text; for source "en"
     * it falls back to the parts of an unlabeled first line for which
     * `SubtitleWordMatcher.matchWords` returns something; last it uses `showTwoLineText`.
     */
    val speechScoreMovieText: String? get() {
        this.lines?.let { list ->
                if (list.isNotEmpty()) {
                    var movie: String? = list.firstOrNull { LanguageConfig.sourceLanguage == it.language }?.text
                    if (movie.isNullOrEmpty()) {
                        if (LanguageConfig.sourceLanguage == "en") {
                            val firstLine = list[0]
                            if (firstLine.language.isNullOrBlank()) {
                                movie = firstLine.text.trim().replace("\n\n", "<br>").replace("\n", "<br>").split("<br>")
                                        .filter { SubtitleWordMatcher.matchWords(it, "en").isNotEmpty() }
                                        .joinToString("\n")
                            }
                        }
                    }
                    if (movie.isNullOrEmpty()) {
                        movie = showTwoLineText
                    }
                    return movie
            }
        }
        return null
    }

    /**
     * True only when exactly one line is selected and that line reports it can be translated.
     */
    val isCanTranslate: Boolean get() {
        val transLines = movieAndTransLines
        return transLines.size == 1 && transLines[0].isCanTranslate
    }

    val isHaveNoteOrCollected get() = isCollected || !note.isNullOrBlank()

    /**
     * False when there are no lines, or when the first line carries a language matching neither
     * configured one.
     */
    val isHaveSubTitle get() = showLines.isNotEmpty()

    /**
     * Without the collected-only flag, every frame is accepted.
     */
    fun isCanAddToList(isOnlyPlayCollected: Boolean): Boolean {
        if (isOnlyPlayCollected) {
            if (playStatus == -1) {
                // 排除掉不可播放的字幕
                return false
            }
            if (!isCollected) {
                // 只显示收藏了的
                return false
            }
        }
        return true
    }

    /**
     * With `isSkipSpace`, frames of zero or negative length, and frames whose first two shown rows
     * both start with "[" (such as "[Music]"), are skipped.
     */
    fun isCanPlay(isOnlyPlayCollected: Boolean, isSkipSpace: Boolean): Boolean {
        if (playStatus == -1) {
            return false
        }
        if (isOnlyPlayCollected && !isCollected) {
            return false
        }
        if (isSkipSpace) {
            if (endTime - startTime <= 0) {
                return false
            }
            showLines.let { lines ->
                if (lines.size > 1 && lines[0].text.startsWith("[") && lines[1].text.startsWith("[")) {
                    return false
                }
            }
        }
        return true
    }

    val isCanPlayCollected get() = isCanPlay(isOnlyPlayCollected = true, isSkipSpace = true)

    fun isMatchTime(time: Int, expandeRangeTimeMs: Int): Boolean = compareTime(time, expandeRangeTimeMs) == 0

    /**
     * Passes both ranges as Long to `TimeUtils.overlapDuration` and narrows the result back to
     * Int.
     */
    fun getTimeIntersection(startTime: Int, endTime: Int): Int = TimeUtils.overlapDuration(startTime.toLong(),
            endTime.toLong(), this.startTime.toLong(), this.endTime.toLong()).toInt()

    /**
     * Reads as identity, or as equal ids when this id is positive.
     */
    fun isSame(other: SubTitleFrame?) = this === other || id > 0 && other?.id == id


    /**
     * Appended lines are the same instances as in `frame`. Each `addLine` call rewrites the JSON.
     */
    fun mergeFrame(frame: SubTitleFrame) {
        frame.lines?.forEach {
            addLine(it, true)
        }
    }

    override fun toString() = "SubTitleFrameBase(startTime=$startTime, endTime=$endTime, linesStr=$linesStr, source=$source, isCollected=$isCollected)"

    fun update(other: SubTitleFrame) {
        startTime = other.startTime
        endTime = other.endTime
        // The linesStr setter also rebuilds lines. id, source and srtxObjectId are not copied.
        // A different text drops the old list first, since the lines setter keeps a list whose
        // line lengths match.
        if (linesStr != other.linesStr) lines = null
        linesStr = other.linesStr
        playStatus = other.playStatus
        isCollected = other.isCollected
        note = other.note
        // `isAlign` is transient, so this copies it only in memory.
        isAlign = other.isAlign

    }

    /**
     * Unlike `addLine`, null matches only null here. No matching line means no change.
     */
    fun updateLine(text: String, language: String?) {
        val line = lines?.firstOrNull { it.language == language } ?: return
        line.text = text.trim()
        line.refreshWords()
    }

    companion object {

        /**
         * Frames without subtitles are dropped only when they make up less than a third of the
         * list (integer division). Example: 2 of 9 are dropped, while 3 of 9 are kept. Frames
         * shorter than 100 ms are always dropped.
         */
        fun filterNoSubtitleDatas(originalList: List<SubTitleFrame>): List<SubTitleFrame> {
            val srtFrames = ArrayList<SubTitleFrame>(originalList.size)
            if (originalList.isNotEmpty()) {
                val filterSubTitle = originalList.count { !it.isHaveSubTitle } < originalList.size / 3
                originalList.forEach {
                    if (!(filterSubTitle && !it.isHaveSubTitle) && it.duration >= 100) {
                        srtFrames.add(it)
                    }
                }
            }
            // Writes the new index into the shared frame objects, which the input list also holds.
            srtFrames.forEachIndexed { index, subTitle ->
                subTitle.position = index
            }
            return srtFrames
        }

        const val SubTitleUrlSeparator = ";;"
    }
}

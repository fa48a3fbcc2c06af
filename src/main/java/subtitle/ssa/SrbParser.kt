/*
 * Walks the script once, remembering the latest bracketed section header, and uses only Title
 * lines under [Script Info] and Format, Dialogue and Comment lines under [Events]. Each event is
 * cut into fields by the current format, read by field name and given a type. The cues are sorted
 * by start time at the end.
 */
package subtitle.ssa

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset

/**
 * Reads SSA/ASS scripts. The "Format:" line of the [Events] section gives the field order (the
 * default order is used when it is missing); "Dialogue:" and "Comment:" lines become [SrbCue]s. The
 * text field is the rest of the line, commas included. Times are "h:mm:ss.cc".
 */
class SrbParser(private val charsetName: String?) {

    /**
     * Standard ASS event field order, used for any event read before a Format line replaces it.
     */
    private val defaultFormat = listOf("Layer", "Start", "End", "Style", "Name", "MarginL", "MarginR", "MarginV", "Effect", "Text")

    /**
     * A null stream gives null. An unknown charset name falls back to UTF-8.
     */
    fun parse(input: InputStream?): SrbDocument? {
        input ?: return null
        val charset = try {
            if (charsetName != null) Charset.forName(charsetName) else Charsets.UTF_8
        } catch (e: RuntimeException) {
            Charsets.UTF_8
        }
        val cues = ArrayList<SrbCue>()
        var title: String? = null
        var section = ""
        var format = defaultFormat
        // useLines closes the reader, and so the given stream, once reading ends.
        BufferedReader(InputStreamReader(input, charset)).useLines { lines ->
            for (raw in lines) {
                // The byte order mark is stripped before trimming, so a header on the first line
                // still matches.
                val line = raw.trimStart('\uFEFF').trim()
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = line.lowercase()
                    continue
                }
                if (section == "[script info]" && line.startsWith("Title:", ignoreCase = true)) {
                    title = line.substring("Title:".length).trim()
                    continue
                }
                if (section != "[events]") continue
                when {
                    line.startsWith("Format:", ignoreCase = true) ->
                        format = line.substring("Format:".length).split(',').map { it.trim() }
                    line.startsWith("Dialogue:", ignoreCase = true) ->
                        parseEvent(line.substring("Dialogue:".length), format, false)?.let { cues.add(it) }
                    line.startsWith("Comment:", ignoreCase = true) ->
                        parseEvent(line.substring("Comment:".length), format, true)?.let { cues.add(it) }
                }
            }
        }
        // sortBy is stable, so events starting together keep file order.
        cues.sortBy { it.start }
        return SrbDocument(cues, title)
    }

    private fun parseEvent(body: String, format: List<String>, comment: Boolean): SrbCue? {
        // The split limit leaves every remaining comma in the last field, so with Text last, "Hi,
        // there" survives whole.
        val fields = body.split(',', limit = format.size).map { it.trim() }
        // An event with fewer fields than the format names is dropped rather than read with
        // shifted fields.
        if (fields.size < format.size) return null
        fun field(name: String): String? {
            val i = format.indexOfFirst { it.equals(name, ignoreCase = true) }
            return if (i >= 0) fields[i] else null
        }
        // A missing or malformed Start or End drops the event; a missing Text gives empty text.
        val start = parseTime(field("Start")) ?: return null
        val end = parseTime(field("End")) ?: return null
        val rawText = field("Text") ?: ""
        val text = plainText(rawText)
        // Order decides the type: a Comment line stays TYPE_COMMENT even if it draws, and a
        // drawing wins over its plain text.
        val type = when {
            comment -> SrbCue.TYPE_COMMENT
            isDrawingOrSign(rawText) -> SrbCue.TYPE_DRAWING
            text.isBlank() -> SrbCue.TYPE_EMPTY
            else -> SrbCue.TYPE_DIALOGUE
        }
        return SrbCue(type, start, end, text, field("Style"))
    }

    /** "h:mm:ss.cc" to ms, or null. */
    private fun parseTime(value: String?): Int? {
        value ?: return null
        val parts = value.split(':')
        // Exactly three colon parts are needed, so "0:00:01.50" is read but "00:01.50" gives null.
        if (parts.size != 3) return null
        val secParts = parts[2].split('.')
        return try {
            val fraction = if (secParts.size > 1) secParts[1] else "0"
            val millis = when (fraction.length) {
                1 -> fraction.toInt() * 100
                2 -> fraction.toInt() * 10
                else -> fraction.take(3).toInt()
            }
            // Example: "0:01:02.5" gives fraction 500, then 60000 + 2000 + 500 = 62500 ms; past
            // three fraction digits only the first three count.
            parts[0].toInt() * 3_600_000 + parts[1].toInt() * 60_000 + secParts[0].toInt() * 1000 + millis
        } catch (e: NumberFormatException) {
            null
        }
    }

    private fun isDrawingOrSign(rawText: String): Boolean {
        // Only tag text is tested, so "\pos(" written outside braces does not mark a sign.
        val tags = Regex("\\{[^}]*\\}").findAll(rawText).joinToString("") { it.value }
        return Regex("\\\\p[1-9]").containsMatchIn(tags) || tags.contains("\\pos(") || tags.contains("\\move(")
    }

    /** Removes override blocks and turns \N, \n into line breaks and \h into a space. */
    private fun plainText(rawText: String): String {
        // Blocks go first: "{\i1}Hi\Nthere" becomes "Hi", newline, "there", each line trimmed.
        return rawText.replace(Regex("\\{[^}]*\\}"), "")
            .replace("\\N", "\n")
            .replace("\\n", "\n")
            .replace("\\h", " ")
            .lines()
            .joinToString("\n") { it.trim() }
            .trim()
    }
}

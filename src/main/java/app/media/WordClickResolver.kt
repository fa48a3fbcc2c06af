/*
 * Maps a touch on a TextView to the word under it, returned as a MatchedWord with start and end
 * offsets. findWordAtTouch turns the touch into a character offset through the view's Layout. When
 * LanguageConfig.sourceLanguage is "en", it uses segmentation from SubtitleWordMatcher. Otherwise
 * it tries substrings around the click, from collectCandidateSubstrings, against WordTranslator
 * until one translates. A miss yields a one-character span with empty text, and the class itself
 * keeps no state.
 */
package app.media

import android.view.MotionEvent
import android.widget.TextView
import app.config2.LanguageConfig
import app.translation.WordTranslator
import com.jallarix.common.model.MatchedWord

class WordClickResolver {

    fun findWordAtTouch(textView: TextView, event: MotionEvent): MatchedWord? {
        val text: String = textView.text.toString()
        if (text.isBlank()) {
            return null
        }

        try {
            val layout = textView.layout
            // Touch coordinates are relative to the view, but Layout works in content coordinates,
            // so the padding is subtracted first.
            val layoutX: Float = event.x - textView.paddingLeft
            val layoutY: Float = event.y - textView.paddingTop
            // Rejects touches in the top or bottom padding, which getLineForVertical would
            // otherwise map to an edge line.
            if (layoutY >= 0 && layoutY <= textView.height - textView.paddingTop - textView.paddingBottom
            ) {
                val line: Int = layout.getLineForVertical(layoutY.toInt())
                // Checking the line's drawn extent keeps a tap in the blank space after a short
                // line from selecting that line's last character.
                if (layoutX >= layout.getLineLeft(
                        line
                    ) && layoutX <= layout.getLineRight(line)
                ) {
                    val offsetForPosition: Int = layout.getOffsetForHorizontal(line, layoutX)
                    println(
                        "TextClick  layoutX=" + layoutX + "  layoutY=" + layoutY
                                + "  line=" + line + "  offsetForPosition=" + offsetForPosition
                    )
                    // The offset is checked against the text length so that indexing text with it
                    // cannot go out of bounds.
                    if (offsetForPosition >= 0 && offsetForPosition < text.length) {
                        println("TextClick  clickChar=" + text[offsetForPosition])
                        if (LanguageConfig.sourceLanguage == "en") {
                            return findSegmentedWord(text, offsetForPosition)
                        }
                        return findDictionaryWord(text, offsetForPosition)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Ranges are half-open, so a click at index 4 matches a word from 2 to 5 but not one from 0 to
     * 4. The first match in list order wins.
     */
    fun findSegmentedWord(text: CharSequence?, clickCharIndex: Int): MatchedWord {
        val wordList: List<MatchedWord> = SubtitleWordMatcher.matchWords(text, "en")
        if (wordList.isNotEmpty()) {
            for (word in wordList) {
                if (clickCharIndex >= word.from && clickCharIndex < word.to) {
                    return word
                }
            }
        }
        // This fallback covers only the clicked character, for example (7, 8, "") for a click at
        // 7.
        return MatchedWord(clickCharIndex, clickCharIndex + 1, "")
    }

    /**
     * Candidates arrive longest first, so the first one with a non-blank translation is the
     * longest dictionary entry covering the click.
     */
    fun findDictionaryWord(text: String, clickCharIndex: Int): MatchedWord {
        val candidates: List<String> = collectCandidateSubstrings(text, clickCharIndex)
        for (candidate in candidates) {
            val translated: String? = WordTranslator.translateWord(
                candidate,
                LanguageConfig.sourceLanguage
            )
            if (translated != null && !translated.isBlank()) {
                // Every candidate contains the clicked character, so the last occurrence starting
                // at or before the click is the one that covers it.
                val matchIndex: Int = text.lastIndexOf(
                    candidate,
                    clickCharIndex
                )
                if (matchIndex >= 0) {
                    return MatchedWord(matchIndex, matchIndex + candidate.length, candidate)
                }
            }
        }
        return MatchedWord(clickCharIndex, clickCharIndex + 1, "")
    }

    // Looks up to four characters on each side of the clicked one for a run without separators,
    // then lists every substring of that run containing the clicked character, longest first.
    fun collectCandidateSubstrings(text: String, clickCharIndex: Int): List<String> {
        if (clickCharIndex < 0 || clickCharIndex >= text.length) {
            return emptyList<String>()
        }
        // Any of these characters ends a run: CJK punctuation, whitespace, and ASCII letters and
        // digits. The set is rebuilt on every call.
        val cutChars: MutableSet<Char> = LinkedHashSet<Char>()
        cutChars.addAll("、。，！？；：\"\"''【】（）「」".toList())
        cutChars.addAll(
            listOf(
                ' ', '\t', '\n', '\r', '\u000b', '\u000c'
            )
        )
        cutChars.addAll(
            ('A'..'Z').toList()
        )
        cutChars.addAll(
            ('a'..'z').toList()
        )
        cutChars.addAll(
            ('0'..'9').toList()
        )
        // An empty list makes findDictionaryWord fall back to the single clicked character.
        if (cutChars.contains(text[clickCharIndex])) {
            return emptyList<String>()
        }
        // The window is at most nine characters and is clipped to the text bounds.
        var left: Int = maxOf(0, clickCharIndex - 4)
        var right: Int = minOf(clickCharIndex + 4, text.length - 1)
        if (left <= clickCharIndex) {
            var i: Int = clickCharIndex
            var previous: Int = left
            // This scans left from the click. On reaching a separator, left becomes the index just
            // after it; on reaching the window edge, left stays at the edge.
            while (true) {
                if (cutChars.contains(text[i])) {
                    left = previous
                    break
                }
                if (i == left) {
                    left = i
                    break
                }
                previous = i
                --i
            }
        }
        if (clickCharIndex <= right) {
            var i: Int = clickCharIndex
            var previous: Int = right
            // This is the mirror of the left scan: right ends just before the first separator, or
            // at the window edge.
            while (true) {
                if (cutChars.contains(text[i])) {
                    right = previous
                    break
                }
                if (i == right) {
                    right = i
                    break
                }
                previous = i
                ++i
            }
        }
        if (left == right) {
            return listOf(text.substring(clickCharIndex, clickCharIndex + 1))
        }
        val result: MutableList<String> = java.util.ArrayList<String>()
        val totalLength: Int = right - left + 1
        var len: Int = totalLength
        // For each length, start positions are limited so that the substring contains the click
        // and stays inside [left, right]. For example, with left=2, right=5 and click=3, length 2
        // gives starts 2 and 3, and length 4 gives start 2 only.
        while (len > 0) {
            var candidateStart: Int = clickCharIndex - (len - 1)
            if (candidateStart <= left) {
                candidateStart = left
            }
            var candidateEnd: Int = right - len + 1
            if (candidateEnd >= clickCharIndex) {
                candidateEnd = clickCharIndex
            }
            if (candidateStart <= candidateEnd) {
                var start: Int = candidateStart
                while (true) {
                    result.add(text.substring(start, start + len))
                    if (start == candidateEnd) {
                        break
                    }
                    ++start
                }
            }
            --len
        }
        return result
    }
}

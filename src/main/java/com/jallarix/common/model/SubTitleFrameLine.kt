/*
 * Holds one subtitle line: its text, an optional language tag, and word tokens that exist only
 * when the language is "en" or null. parse builds a line from raw text, reading a "[lang:]" prefix
 * when the source is 1. addLine appends further text and tokenizes the line again.
 */
package com.jallarix.common.model

import java.io.Serializable
import app.download.WordTokenizer

class SubTitleFrameLine : Serializable {
    var text = ""
    var words: List<MatchedWord>? = null
        get() {
            // Tokens are built on first read for English or untagged lines. Other languages keep
            // null, so isCanTranslate is false for them.
            if (field == null) {
                if (language == "en" || language == null) {
                    field = WordTokenizer.INSTANCE.tokenize(text)
                }
            }
            return field
        }
    var language: String? = null

    /** An English (or untagged) line with words in it, which machine translation can take. */
    val isCanTranslate: Boolean
        get() = !words.isNullOrEmpty()

    constructor()

    constructor(text: String, language: String?) {
        this.text = text.replace("<br>", "\n")
        this.language = language
        refreshWords()
    }

    companion object {
        fun parse(@SubTitleSource source: Int, lineText: String): SubTitleFrameLine {
            val text = if (source == 1) lineText.trim() else lineText
            var index = text.indexOf(":]")
            var language: String? = null
            // For "[zh:]hello", index is 3, so the language is substring(1, 3) = "zh" and the text
            // starts at 5. The check index > 1 requires at least one character between "[" and
            // ":]".
            val resultText = if (source == 1 && text.startsWith("[") && index > 1) {
                val start = index + ":]".length
                language = text.substring(1, index)
                text.substring(start)
            } else {
                text
            }
            // "|br|" becomes "<br>" here, and the constructor then turns "<br>" into a newline.
            return SubTitleFrameLine(resultText.replace("|br|", "<br>"), language)
        }
    }

    fun refreshWords() {
        if ((language == "en" || language == null) && text.isNotBlank()) {
            words = WordTokenizer.INSTANCE.tokenize(text)
        }
    }

    fun addLine(lineText: String) {
        val trimText = lineText.trim()
        // Text already found anywhere in the line is skipped, so a repeated line is not added
        // twice.
        if (!text.contains(trimText)) {
            this.text += "\n$trimText"
            refreshWords()
        }
    }

    override fun hashCode(): Int {
        return text.hashCode()
    }

    override fun toString(): String {
        return "FrameLine(text='$text', language=$language)"
    }
}

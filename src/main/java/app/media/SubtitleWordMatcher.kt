/*
 * Splits subtitle text into matched words by language code, using a new English splitter or
 * Japanese segmenter per call; any other language gets an empty list.
 */
package app.media

import com.jallarix.common.model.MatchedWord
import com.jallarix.common.model.SubTitleLanguage
import text.segment.EnglishWordSplitter
import text.segment.JapaneseSegmenter

object SubtitleWordMatcher {

    fun matchWords(text: CharSequence?, @SubTitleLanguage language: String): List<MatchedWord> {
        return when (language) {
            "en" -> {
                EnglishWordSplitter().extractWords(text)
            }

            "ja" -> {
                JapaneseSegmenter().segment(text)
            }

            else -> {
                emptyList()
            }
        }
    }
}

/*
 * Splits text into words with a BreakIterator for Locale.JAPANESE and keeps only the pieces
 * isJapaneseSegment accepts, each with its start and end offsets. A piece is accepted when it
 * holds kana, CJK ideographs or digits, unless it is made only of digits. The pieces are taken in
 * order, so the returned list follows the text.
 */
package text.segment

import android.text.TextUtils
import com.jallarix.common.model.MatchedWord
import util.StringUtils
import java.text.BreakIterator
import java.util.Locale

/**
 * 日文分词
 */
class JapaneseSegmenter {
    /**
     * 判断是否是日语的片段
     */
    fun isJapaneseSegment(segment: String): Boolean {
        if (StringUtils.isEmpty(segment)) {
            return false
        }

        for (i in 0..segment.length - 1) {
            val c: Char = segment.get(i)
            // The outer loop only looks for the first non-digit character. A piece made only of
            // digits, such as 123 or １２, falls through to the final false.
            if (!Character.isDigit(c) && !('０' <= c && c < '：')) {
                // 不全是数字时，含有假名、汉字或数字即视为日语片段
                for (j in 0..segment.length - 1) {
                    val character: Char = segment.get(j)
                    if ('\u3040' <= character && character < '\u30a0') return true  // 平假名
                    if ('\u30a0' <= character && character < '\u3100') return true  // 片假名
                    if ('\u4e00' <= character && character < '\ua000') return true  // 汉字
                    // Any digit is enough once a non-digit is present, so mixed pieces like 3日, or
                    // even a1, are accepted.
                    if (Character.isDigit(character)) return true  // 数字
                    if ('０' <= character && character < '：') return true  // 全角数字
                }
                return false
            }
        }
        return false
    }

    /**
     * 简单的分词
     */
    fun segment(text: CharSequence?): MutableList<MatchedWord> {
        val wordList: MutableList<MatchedWord> = ArrayList<MatchedWord>(16)
        if (!TextUtils.isEmpty(text)) {
            val iterator: BreakIterator = BreakIterator.getWordInstance(Locale.JAPANESE)
            iterator.setText(text.toString())
            var start = iterator.first()

            while (true) {
                val end = iterator.next()
                if (end == BreakIterator.DONE) {
                    break
                }

                // The offsets come from the iterator over text.toString(), so they index the
                // original text. Spaces and punctuation pieces fail the check and are dropped.
                val word: String = text!!.subSequence(start, end).toString()
                if (isJapaneseSegment(word)) {
                    val match: MatchedWord = MatchedWord(start, end, word)
                    wordList.add(match)
                }
                // Each piece begins where the previous one ended, so together the pieces cover the
                // whole text.
                start = end
            }
        }
        return wordList
    }
}

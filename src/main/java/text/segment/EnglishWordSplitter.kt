/*
 * Finds runs of letters and apostrophes in text with a regex and returns each one with its offsets
 * and lowercased text.
 */
package text.segment

import android.text.TextUtils
import com.jallarix.common.model.MatchedWord
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * 英文分词
 */
class EnglishWordSplitter {
    fun extractWords(text: CharSequence?): List<MatchedWord> {
        val wordList: MutableList<MatchedWord> = ArrayList<MatchedWord>(16)
        if (!TextUtils.isEmpty(text)) {
            val matcher: Matcher? = ENGLISH_PATTERN.matcher(text)
            while (matcher!!.find()) {
                val startPos = matcher.start()
                val endPos = matcher.end()
                var group = matcher.group()
                group = group.lowercase(Locale.ROOT)
                wordList.add(MatchedWord(startPos, endPos, group))
            }
        }
        return wordList
    }

    companion object {
        // 英文单词特征：不以'或’开头，由字母和撇号组成
        private val ENGLISH_PATTERN: Pattern =
            Pattern.compile(
                "(?!['\u2019])" +  // 负向前瞻，确保不以'或’开头
                        "[A-Za-z'\u2019]+" // 匹配字母和撇号的组合
            )
    }
}

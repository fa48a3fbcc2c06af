/*
 * Colors each case-insensitive regex match of a search string in a Spannable by adding
 * foreground-color spans in place, using offsets found in a lowercased copy of the text.
 */
package app.utils2

import android.text.Spannable
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import java.util.regex.Pattern

object KeywordHighlighter {
    fun highlight(text: Spannable, specifiedTexts: String, highlightColor: Int) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(specifiedTexts)) {
            return
        }
        try {
            // The search string is lowercased and compiled as a regex, so metacharacters keep
            // their regex meaning; a bad pattern is caught below.
            val pattern = specifiedTexts.lowercase()
            val p = Pattern.compile(pattern)
            val lowerCaseText = text.toString().lowercase()
            val m = p.matcher(lowerCaseText)
            while (m.find()) {
                val begin = m.start()
                val end = m.end()
                // Zero-length matches, such as those from a pattern like "a*", get no span.
                if (begin >= 0 && begin < end) {
                    text.setSpan(
                        ForegroundColorSpan(highlightColor),
                        begin,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        } catch (ignored: Throwable) {
            ignored.printStackTrace()
        }
    }
}

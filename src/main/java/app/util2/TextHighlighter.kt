/*
 * Colours every match of a search string inside a Spannable by adding a ForegroundColorSpan over
 * each match. Both the pattern and the text are lowercased first, so matching ignores case. The
 * search string is compiled as a regular expression, so characters such as "." or "*" act as regex
 * syntax.
 */
package app.util2

import android.text.Spannable
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

import java.util.Locale
import java.util.regex.Pattern

object TextHighlighter {
    /** Callers reach the object as `TextHighlighter.instance`. */
    val instance get() = this


    /**
     * 文本高亮显示
     *
     * @param text 带高亮显示的文本
     * @param specifiedTexts 需高亮显示的文字
     * @param color 关键词颜色
     */
    fun highlightMatches(text: Spannable, specifiedTexts: String, color: Int) {
        // If either the text or the search string is empty, the text is left unchanged.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(specifiedTexts)) {
            return
        }
        try {
            // 构建正则查询的模式
            val pattern = Pattern.compile(specifiedTexts.lowercase(Locale.getDefault()))

            // 在目标文本中标记所有的匹配
            val matcher = pattern.matcher(text.toString().lowercase(Locale.getDefault()))
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                // Match offsets found in the lowercased copy are used as positions in the original
                // text. Each match gets its own new span object.
                text.setSpan(
                    ForegroundColorSpan(color),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } catch (ex: Exception) {
            // An invalid regular expression ends up here, and it is only printed.
            ex.printStackTrace()
        }
    }
}

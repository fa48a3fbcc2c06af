/*
 * Small stateless text helpers: joining, tests for ASCII letters and a CJK ideograph range,
 * case-insensitive substring search, and string lookup from app resources through
 * AppContextHolder.
 */
package app.utils2

import android.os.Build
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import java.util.StringJoiner

object StringUtils {
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.N)
    fun joinCharSequences(
        delimiter: CharSequence?,
        vararg elements: CharSequence
    ): String {
        val j = StringJoiner(delimiter)
        for (str in elements) {
            j.add(str)
        }
        return j.toString()
    }

    fun containsChinese(str: String): Boolean {
        var containsChinese = false
        // The loop stops at the first hit, and empty input returns false.
        for (i in 0 until str.length) {
            if (isChineseChar(str[i])) {
                containsChinese = true
                break
            }
        }
        return containsChinese
    }

    fun isEnglishLetter(ch: Char): Boolean {
        return ch in 'a'..'z' || ch in 'A'..'Z'
    }

    fun isChineseChar(ch: Char): Boolean {
        // This is an inclusive range from '一' to '龥' compared by UTF-16 code unit, so CJK
        // punctuation such as '。' returns false.
        return ch in '一'..'龥'
    }

    fun indexesOf(source: CharSequence?, pat: String?): List<Int> {
        val list: MutableList<Int> = ArrayList()
        if (source != null && source.isNotEmpty() && pat != null && pat.isNotEmpty()) {
            // The search ignores case and restarts after each whole match, so hits never overlap:
            // "aaaa" with "aa" gives [0, 2]. Null or empty input gives an empty list.
            var pos: Int = source.indexOf(pat, 0, true)
            while (pos != -1) {
                list.add(pos)
                pos = source.indexOf(pat, pos + pat.length, true)
            }
        }
        return list
    }

    fun getString2(@StringRes id: Int): String {
        return AppContextHolder.instance.getAppContext().getString(id)
    }

    fun joinWithSeparator(list: Collection<String>, separate: String?): String {
        // A null separator means comma. A separator is added only once the builder is non-empty,
        // so leading empty items add nothing: ["", "a"] joins to "a".
        val separator = separate ?: ","
        val sb = StringBuilder()
        if (list.isNotEmpty()) {
            for (item in list) {
                if (sb.isNotEmpty()) {
                    sb.append(separator)
                }
                sb.append(item)
            }
        }
        return sb.toString()
    }

    // count number of letters, exclude numbers and symbols.
    fun countLetters(inputString: String): Int {
        var count = 0
        if (!TextUtils.isEmpty(inputString)) {
            for (ch in inputString.toCharArray()) {
                // Only ASCII letters count, so 'é' does not.
                if (isEnglishLetter(ch)) {
                    count++
                }
            }
        }
        return count
    }
}

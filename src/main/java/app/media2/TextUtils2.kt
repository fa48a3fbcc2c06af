/*
 * Stateless text helpers for coloured tips, fuzzy string matching, pinyin and width-limited
 * truncation. getSimilarity turns the Levenshtein distance from getEditDistance into a score, and
 * getEditDistance compares texts only after normalizeText, which drops characters that
 * isPunctuation accepts. Width is counted in GBK bytes: truncateToChineseLength doubles a
 * character count, and truncateToWidth cuts the text to fit that width.
 */
package app.media2

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.annotation.StringRes
import app.utils2.AppContextHolder
import com.github.promeg.pinyinhelper.Pinyin
import java.io.IOException
import java.nio.charset.Charset
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

object TextUtils2 {

    /**
     * 格式化构建带颜色的提示信息
     *
     * @param stringResId 字符串资源ID,格式例如：已删除 {value} 条通讯录
     * @param value 填充的内容,例如：8
     * @param color 要设置的颜色值
     * @return SpannableStringBuilder 富文本
     */
    fun formatWithColor(@StringRes stringResId: Int, value: String, color: Int): CharSequence {
        val appContext = AppContextHolder.instance.getAppContext()
        val tips = appContext.getString(stringResId)
        val splits = tips.split("{value}")
        // Only the first {value} is coloured, though every occurrence is replaced; with "已删除
        // {value} 条" and "8", the span covers index 4 to 5. Without the placeholder, a plain
        // String comes back.
        return if(splits.size > 1) {
            val content = tips.replace("{value}", value)
            val resultSpan = SpannableStringBuilder(content)
            resultSpan.setSpan(ForegroundColorSpan(color), splits[0].length, splits[0].length+value.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            resultSpan
        } else {
            tips.replace("{value}", value)
        }
    }

    /**
     * 获取字符串相似度
     *
     * @param s1 字符串1
     * @param s2 字符串2
     * @return 字符串相似度
     */
    @Throws(IOException::class)
    fun getSimilarity(s1: String?, s2: String?): Float {
        if (s1.isNullOrBlank() || s2.isNullOrBlank()) {
            return 0f
        }
        // The distance is divided by the longer length before normalization, so "abc" against
        // "abd" gives 1 − 1/3 ≈ 0.67, and identical texts give 1.
        val editDistance = getEditDistance(s1, s2)
        val maxLength = max(s1.length, s2.length)
        if (maxLength == 0) {
            return 1f
        }
        return 1 - editDistance.toFloat() / maxLength
    }

    /**
     * 获取文本的汉字宽度，1个汉字占2个字节。
     *
     * @param text 文本
     * @return 汉字宽度。
     */
    fun getChineseWidth(text: String?): Int {
        var chineseWidth = 0.0
        try {
            if(!text.isNullOrBlank()) {
                // Chinese characters encode as two GBK bytes and ASCII as one, so "中a" gives 3 / 2
                // = 1.5, which ceil rounds up to 2.
                chineseWidth = text.toByteArray(Charset.forName("GBK")).size / 2.0
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            chineseWidth = if(text.isNullOrBlank()) 0.0 else text.length.toDouble()
        }
        return ceil(chineseWidth).toInt()
    }

    /**
     * 将中文字符串转换为大写拼音。
     *
     * @param text 中文字符串
     * @return 拼音字符串。
     */
    fun toPinyinUpper(text: String?): String {
        // Null or blank text gives an empty string; otherwise the syllables are joined with no
        // separator.
        return text?.takeIf { it.isNotBlank() }?.let {
            Pinyin.toPinyin(text, "").uppercase(Locale.getDefault())
        } ?: ""
    }

    /**
     * 判断字符是否是标点字符
     *
     * @param char 字符
     * @return 是否标点字符。
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun isPunctuation(char: Char): Boolean {
        return when (Character.getType(char)) {
            Character.CONNECTOR_PUNCTUATION.toInt(),      //下划线，下位线的标点符号
            Character.DASH_PUNCTUATION.toInt(), Character.START_PUNCTUATION.toInt(), Character.END_PUNCTUATION.toInt(), //起始标点符号，包括:“（「『
            Character.INITIAL_QUOTE_PUNCTUATION.toInt(), Character.FINAL_QUOTE_PUNCTUATION.toInt(), Character.OTHER_PUNCTUATION.toInt() //其他标点符号
                -> true
            else -> false
        }
    }

    /**
     * 根据中文字长，截取文本
     *
     * @param text 文本
     * @param chRChineseLength 中文字数
     * @return 截取后的文本。
     */
    fun truncateToChineseLength(text: String?, chRChineseLength: Int): String? {
        // One Chinese character is two width units, so 3 characters give a width of 6.
        return truncateToWidth(text, chRChineseLength * 2)
    }

    /**
     * 截取文本到指定宽度，1个汉字占2个字节。
     *
     * @param text 文本
     * @param chineseWidth 目标宽度（按字节计）。
     * @return 文本。
     */
    fun truncateToWidth(text: String?, chineseWidth: Int): String? {
        // getChineseWidth(text) * 2 is the GBK byte count rounded up to an even number, so text
        // that already fits comes back as is; null has width 0 and always returns here.
        if(chineseWidth >= getChineseWidth(text) * 2) {
            return text
        }
        val chars = text.orEmpty().toCharArray()
        var size = 0.0
        var index = 0
        for(item in chars) {
            // Characters that Pinyin.isChinese accepts cost 2 and all others cost 1, and the loop
            // stops at the first one that would overflow; with width 3, "a中b" keeps "a中".
            if(size >= chineseWidth) break
            if (Pinyin.isChinese(item)) {
                //汉字占2个字节
                if(size+2 <= chineseWidth) {
                    size += 2
                } else {
                    break;
                }
            } else {
                //字母、数字、符号、TAB占1个字节
                if(size+1 <= chineseWidth) {
                    size += 1
                } else {
                    break;
                }
            }
            index += 1
        }
        var fixText = text.orEmpty().substring(0, index)
        //若当前字节数量仍然大于期望，则截取字符串
        while (fixText.toByteArray(Charset.forName("GBK")).size > chineseWidth) {
            fixText = fixText.substring(0, fixText.length - 1)
        }
        return fixText
    }

    /**
     * 标准化文本，方便计算编辑距离
     *
     * @param text 文本
     * @return 文本。
     */
    @Throws(IOException::class)
    fun normalizeText(text: String): String {
        // The "'re" and "-" replacements run before punctuation is filtered, because the
        // apostrophe and the hyphen would otherwise be removed and words would be joined; "We're
        // okay-ish!" becomes "we are ok ish".
        return text.trim()
            .lowercase(Locale.getDefault())
            .replace("'re", " are")
            .replace("okay", "ok")
            .replace("-", " ")
            .filterNot { isPunctuation(it) }
    }

    /**
     * 获取字符串的编辑距离(Levenshtein距离)
     *
     * @param compare1 字符串1
     * @param compare2 字符串2
     * @return 标准化后字符串的编辑距离，任一标准化结果为空时返回另一结果的长度。
     */
    @Throws(IOException::class)
    fun getEditDistance(compare1: String, compare2: String): Int {
        val c1 = normalizeText(compare1)
        val c2 = normalizeText(compare2)
        if (c1.isEmpty() || c2.isEmpty()) {
            return max(c1.length, c2.length)
        }
        val charArray1 = c1.toCharArray()
        val charArray2 = c2.toCharArray()
        // matrix[i][j] is the distance between the first i characters of c1 and the first j of c2,
        // and row 0 and column 0 measure against an empty prefix.
        val matrix = Array(charArray1.size + 1) { IntArray(charArray2.size + 1) }
        for (i in 0..charArray1.size) {
            matrix[i][0] = i
        }
        for (i in 0..charArray2.size) {
            matrix[0][i] = i
        }
        for (i in 1..charArray1.size) {
            for (j in 1..charArray2.size) {
                if (charArray1[i - 1] == charArray2[j - 1]) {
                    matrix[i][j] = matrix[i - 1][j - 1]
                } else {
                    // A mismatch takes the cheapest of deletion, insertion or substitution, plus
                    // one; "kitten" against "sitting" ends at 3.
                    matrix[i][j] = (min(matrix[i - 1][j], (min(matrix[i][j - 1], matrix[i - 1][j - 1]))) + 1)
                }
            }
        }
        return matrix[charArray1.size][charArray2.size]
    }
}

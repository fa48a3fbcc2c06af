/*
 * Orders path strings by their final name only. Each name goes through TextUtils2.toPinyinUpper
 * and is wrapped in NumberedFileName, and compareValues then applies that type's ordering.
 */
package com.jallarix.kankan.ui.fragment

import app.media.NumberedFileName
import app.media2.TextUtils2
import kotlin.comparisons.compareValues
import java.io.File

/**
 * 按文件名比较顺序
 */
class FileNameComparator<T> : Comparator<Any> {
    /**
     * Both arguments must be Strings, or the casts throw ClassCastException. Directory parts are
     * ignored, so /x/b and /y/b compare by name alone.
     */
    override fun compare(lhs: Any, rhs: Any): Int {
        val leftPinyin = NumberedFileName(TextUtils2.toPinyinUpper(File((lhs as String)).name))
        val rightPinyin = NumberedFileName(TextUtils2.toPinyinUpper(File((rhs as String)).name))

        return compareValues(leftPinyin, rightPinyin)
    }
}

package app.media

import java.util.regex.Pattern

/**
 * Sorts "ep2.mp4" before "ep10.mp4" by comparing the numbers when the prefixes match. Otherwise
 * the prefixes are compared as plain strings; a name with no number is its own prefix.
 */
class NumberedFileName(val fileName: String) : Comparable<NumberedFileName> {
    var preName = fileName
    var num = 0L

    init {
        val numberPattern = if (fileName.contains(".")) {
            // With a dot, the digits must sit directly before a dot, so "ep12.mp4" gives num 12
            // and preName "ep".
            Pattern.compile("(\\d+)\\..*").matcher(fileName)
        } else {
            Pattern.compile("(\\d+)$").matcher(fileName)
        }
        if (numberPattern.find()) {
            val numStr = numberPattern.group(1)
            // Eighteen digits or fewer always fit in a Long, so toLong cannot overflow here.
            if (numStr.length <= 18) {
                try {
                    num = numStr.toLong()
                    preName = fileName.run {
                        val preIndex = numberPattern.start(1)
                        if (preIndex > 0) {
                            substring(0, preIndex)
                        } else {
                            ""
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun compareTo(other: NumberedFileName): Int {
        // Prefix, then number, then the whole name: one order for numbered and plain names alike,
        // so sorting a mixed folder is consistent.
        return if (other.preName == preName) {
            return if (num == other.num) {
                fileName.compareTo(other.fileName)
            } else {
                return num.compareTo(other.num)
            }
        } else {
            preName.compareTo(other.preName)
        }
    }

    override fun toString(): String {
        return "(fileName='$fileName', preName='$preName', num=$num)"
    }
}

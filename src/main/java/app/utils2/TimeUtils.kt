/*
 * Converts "h:m:s" or "m:s" strings to milliseconds and formats millisecond counts as clock text.
 * Parsing runs through toMillis. formatHms and formatTime split through splitHms, which first
 * rounds to the nearest second. formatHmsMillis uses splitHmsMillis, which truncates and keeps the
 * leftover milliseconds. overlapDuration measures how long two intervals intersect.
 */
package app.utils2

import kotlin.math.max
import kotlin.math.min

object TimeUtils {
    /** Callers reach the object as `TimeUtils.instance`. */
    val instance get() = this


    fun parseTimeToMillis(timeStr: String?): Long {
        if (timeStr.isNullOrBlank()) {
            return 0
        }

        // "1:02:03.5" gives 3723500, and "2:03.5" is read as minutes and seconds; any other part
        // count gives 0, and non-numeric parts throw NumberFormatException.
        val times = timeStr.split(":")
        if (times.size == 3) {
            return toMillis(times[0].toInt(), times[1].toInt(), times[2].toFloat())
        } else if (times.size == 2) {
            return toMillis(0, times[0].toInt(), times[1].toFloat())
        }

        return 0
    }

    fun formatHms(time: Long): String {
        val times = splitHms(time)
        return String.format("%02d:%02d:%02d", times[0], times[1], times[2])
    }

    fun formatHmsMillis(time: Long): String {
        val times = splitHmsMillis(time)
        // Milliseconds become hundredths by integer division, so 3661509 formats as 01:01:01.50.
        return String.format("%02d:%02d:%02d.%02d", times[0], times[1], times[2], times[3] / 10)
    }

    fun formatTime(time: Long): String {
        val times = splitHms(time)
        // The hour field is dropped when zero, so 61000 gives 01:01 and 3661000 gives 01:01:01.
        if (times[0] > 0) {
            return String.format("%02d:%02d:%02d", times[0], times[1], times[2])
        } else {
            return String.format("%02d:%02d", times[1], times[2])
        }
    }

    fun splitHms(time: Long): IntArray {
        // Rounding comes before splitting, so 59500 ms yields [0, 1, 0] rather than 59 seconds.
        val seconds = roundToSeconds(time)
        if (seconds == 0) {
            return intArrayOf(0, 0, 0)
        }
        val times = IntArray(3)
        times[0] = seconds / 3600
        val remain = seconds - 3600 * times[0]
        times[1] = remain / 60
        times[2] = remain - 60 * times[1]
        return times
    }

    /**
     * 计算两段时间段的重叠时长（单位：毫秒）
     * @param startTime1 时间段1开始（毫秒戳，相对0）
     * @param endTime1   时间段1结束
     * @param startTime2 时间段2开始
     * @param endTime2   时间段2结束
     * @return 重叠时长（毫秒），无重叠返回0
     */
    fun overlapDuration(startTime1: Long, endTime1: Long, startTime2: Long, endTime2: Long): Long {
        // Intervals that only touch, such as 0 to 10 and 10 to 20, count as no overlap.
        if (startTime1 >= endTime2 || endTime1 <= startTime2) {
            return 0L
        }
        //交集长度 = 长度和 - 合并后长度
        return (endTime1 - startTime1) + (endTime2 - startTime2) - (max(endTime1, endTime2) - min(startTime1, startTime2))
    }

    /**
     * 将电子时钟毫秒戳拆解为小时、分钟、秒、毫秒
     * @param time 电子时钟毫秒戳（例如：3661500 表示 01:01:01.500）
     * @return 数组：[小时, 分钟, 秒, 毫秒]
     */
    fun splitHmsMillis(time: Long): IntArray {
        val times = IntArray(4)
        times[3] = (time % 1000).toInt()
        val seconds = time / 1000
        times[0] = (seconds / 3600).toInt()
        val remain = seconds - 3600 * (seconds / 3600)
        times[1] = (remain / 60).toInt()
        times[2] = (remain - 60 * (remain / 60)).toInt()
        return times
    }

    fun toMillis(hour: Int, minus: Int, second: Float): Long {
        // Seconds are scaled and truncated, so 1.9999 s contributes 1999 ms; the sum is computed
        // in Int before widening to Long.
        return (hour * 60 * 60 * 1000 + minus * 60 * 1000 + (second * 1000).toInt()).toLong()
    }

    fun roundToSeconds(time: Long): Int {
        val seconds = (time / 1000).toInt()
        // Half a second or more rounds up, so 1500 ms gives 2 and 1499 gives 1.
        return if (time % 1000 >= 500) {
            seconds + 1
        } else {
            seconds
        }
    }
}

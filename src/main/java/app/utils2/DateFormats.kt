/*
 * Holds SimpleDateFormat pattern strings and time zones, and converts between millisecond
 * timestamps and strings with them. formatUtcTime builds a formatter for each call and hands it to
 * formatTime, which sets the target zone before formatting. parseTime reads strings in UTC.
 */
package app.utils2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

object DateFormats {
    /** Callers reach the object as `DateFormats.instance`. */
    val instance get() = this


    /** 日期时间 yyyy  **/
    private val yearFormat = "yyyy"

    /** 日期时间 MM  **/
    private val monthFormat = "MM"

    /** 日期时间 yyyy.MM  **/
    private val yearMonthFormat = "yyyy.MM"

    /** 日期时间 MM.dd  **/
    private val monthDayFormat = "MM.dd"

    /** 时间 HH:mm  **/
    private val hourMinuteFormat = "HH:mm"

    /** 时间 yyyy.MM.dd  **/
    val dateFormat = "yyyy.MM.dd"
    private val dateTimeFormat = "yyyy.MM.dd HH:mm"
    private val dateTimeSecondFormat = "yyyy.MM.dd HH:mm:ss"

    /** 文件保存的时间戳 yyyy_MM_dd_HH_mm_ss_SSS  **/
    val fileTimeFormat = "yyyy_MM_dd_HH_mm_ss_SSS"

    private val utcZone = TimeZone.getTimeZone("UTC")
    private val gmt8Zone = TimeZone.getTimeZone("GMT+8:00")
    val defaultZone = TimeZone.getDefault()

    /**
     * 按指定时区格式化UTC时间
     */
    fun formatUtcTime(
        utcTime: Long,
        format: String,
        destFormatTimeZone: TimeZone,
        defaultString: String?
    ): String? {
        // A new formatter on each call means callers of this method share no formatter state.
        val sdf = SimpleDateFormat(format)
        return formatTime(utcTime, sdf, destFormatTimeZone, defaultString)
    }

    fun formatTime(
        utcTime: Long,
        format: SimpleDateFormat,
        destFormatTimeZone: TimeZone,
        defaultString: String?
    ): String? {
        // Any utcTime below the current millisecond clock divided by 1000 yields defaultString.
        // With currentTimeMillis at 5,000,000, inputs below 5,000 return defaultString.
        if (utcTime < System.currentTimeMillis() / 1000) {
            return defaultString
        }
        // Changes the zone on the formatter that was passed in, so a shared SimpleDateFormat keeps
        // destFormatTimeZone after this call.
        format.timeZone = destFormatTimeZone
        return format.format(Date(utcTime))
    }

    /**
     * Returns epoch milliseconds for the string read in UTC. It returns null for a null or empty
     * string, or for a string the pattern cannot parse, in which case the exception is printed.
     */
    fun parseTime(timeString: String?, format: String): Long? {
        var date: Date? = null
        try {
            if (timeString != null && timeString.isNotEmpty()) {
                val destFormat = SimpleDateFormat(format)
                destFormat.setTimeZone(utcZone)
                date = destFormat.parse(timeString)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return date?.time
    }


}

/*
 * Converts between epoch milliseconds, calendar dates and text using SimpleDateFormat patterns.
 * Three shared formatters back formatDate, formatDateTime and formatDateMinute, which all go
 * through formatTimestampWith; formatTimestamp does the same with a pattern built on each call.
 * Parsing falls back to the current time instead of throwing.
 */
package app.util2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * SimpleDateFormat keeps mutable state, so these shared instances must not be used from
     * several threads at once. They use the device's default locale and time zone.
     */
    public static final SimpleDateFormat DATE_FORMAT; // yyyy-MM-dd
    public static final SimpleDateFormat DATE_TIME_FORMAT; // yyyy-MM-dd HH:mm:ss
    public static final SimpleDateFormat MINUTE_FORMAT; // yyyy-MM-dd HH:mm

    static {
        new SimpleDateFormat("M月");
        new SimpleDateFormat("MM");
        new SimpleDateFormat("yyyy");
        new SimpleDateFormat("yyyy年MM月");
        new SimpleDateFormat("yyyy-MM");
        new SimpleDateFormat("yyyy.MM");
        new SimpleDateFormat("MM-dd");
        DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
        new SimpleDateFormat("MM.dd");
        new SimpleDateFormat("yyyy.MM.dd");
        new SimpleDateFormat("yyyy/MM/dd");
        new SimpleDateFormat("yyyyMMdd");
        new SimpleDateFormat("yy/MM/dd");
        new SimpleDateFormat("yy-MM-dd");
        new SimpleDateFormat("yyyy/MM/dd HH:mm");
        new SimpleDateFormat("yyyy-MM-dd-HH");
        new SimpleDateFormat("yyyy年MM月dd日");
        new SimpleDateFormat("MM月dd日");
        DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        MINUTE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        new SimpleDateFormat("yyyy.MM.dd HH:mm");
        new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
        new SimpleDateFormat("MM月dd日 HH:mm:ss");
        new SimpleDateFormat("yy年MM月dd日 HH:mm:ss");
        new SimpleDateFormat("MM月dd日 HH:mm");
        new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
        new SimpleDateFormat("HH:mm");
        new SimpleDateFormat("HH点mm分");
        new SimpleDateFormat("HH小时mm分钟");
        new SimpleDateFormat("HH:mm:ss");
        new SimpleDateFormat("mm:ss");
        new SimpleDateFormat("HH小时 mm分 ss秒");
        new SimpleDateFormat("MM月dd日 HH小时 mm分 ss秒");
        new SimpleDateFormat("MM-dd HH:mm");
        new SimpleDateFormat("MM.dd HH:mm");
        new SimpleDateFormat("yyMMddHHmmss");
        new SimpleDateFormat("yy-MM-dd HH:mm");
        new SimpleDateFormat("MM/dd");
        new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
        new SimpleDateFormat("yyyyMMdd_HHmmss");
        dateToMillis(2015, 1, 1);
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 按 format 解析时间字符串，解析失败时返回当前时间
     *
     * @return 单位：毫秒
     */
    public static long parseToMillis(String timeStr, String format) {
        // Built on each call with the default time zone. A string that fails to parse is logged
        // and the current time is returned, so callers cannot tell a failure from a real "now".
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date();
        try {
            date = sdf.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }


    public static long dateToMillis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so the result is local midnight. Month is 1-based here
        // and shifted to Calendar's 0-based value, so month 1 becomes January; the lenient
        // calendar rolls month 13 into the next year.
        calendar.clear();
        calendar.set(year, month - 1, day);
        Date date = calendar.getTime();
        return date.getTime();
    }

    public static String formatTimestamp(long timestamp, String format, String defaultStr) {
        // The cutoff is the current time in seconds, while the value formatted below is read as
        // milliseconds. With now at 1,700,000,000,000 ms the cutoff is 1,700,000,000, so 0 or
        // negative values return defaultStr and any millisecond timestamp above the cutoff is
        // formatted.
        if (timestamp < System.currentTimeMillis() / 1000) {
            return defaultStr;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(timestamp));
    }

    public static String formatTimestampWith(long timestamp, SimpleDateFormat sdf, String defaultStr) {
        // Same cutoff as formatTimestamp; sdf is used as passed, including its pattern, zone and
        // locale.
        if (timestamp < System.currentTimeMillis() / 1000) {
            return defaultStr;
        }
        return sdf.format(new Date(timestamp));
    }

    public static String formatDate(long timestamp) {
        // Empty string below the cutoff, otherwise a yyyy-MM-dd date; the two methods below differ
        // only in their shared formatter.
        return formatTimestampWith(timestamp, DATE_FORMAT, "");
    }

    public static String formatDateTime(long timestamp) {
        return formatTimestampWith(timestamp, DATE_TIME_FORMAT, "");
    }

    public static String formatDateMinute(long timestamp) {
        return formatTimestampWith(timestamp, MINUTE_FORMAT, "");
    }

}

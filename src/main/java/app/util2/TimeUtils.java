/*
 * Converts between millisecond durations and "HH:MM:SS" or "MM:SS" text. The format methods round
 * to whole seconds through roundToSeconds and split the result with splitTime, while parseTime
 * reads text back into milliseconds through toMillis.
 */
package app.util2;

import java.util.List;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TimeUtils {

    @NotNull
    public static final TimeUtils INSTANCE = new TimeUtils();

    /**
     * Example: 3725400 ms rounds to 3725 s and prints "01:02:05". Hours above 99 print with more
     * digits.
     */
    public final @NotNull String formatHms(long time) {
        int[] timeArr = splitTime(time);
        int hour = timeArr[0];
        int minutes = timeArr[1];
        int seconds = timeArr[2];

        String sb = String.format("%02d", hour) + ':' +
                String.format("%02d", minutes) + ':' +
                String.format("%02d", seconds);
        return sb;
    }

    /**
     * Leaves out the hour field when it is 0: 65000 ms prints "01:05", while 3725400 ms still
     * prints "01:02:05".
     */
    public final @NotNull String formatHmsOptionalHours(long time) {
        int[] timeArr = splitTime(time);
        int hour = timeArr[0];
        int minutes = timeArr[1];
        int seconds = timeArr[2];

        StringBuilder sb = new StringBuilder();
        if (hour > 0) {
            sb.append(String.format("%02d", hour) + ':');
        }
        sb.append(String.format("%02d", minutes) + ':');
        sb.append(String.format("%02d", seconds));
        return sb.toString();
    }

    /**
     * Takes milliseconds despite the parameter name and returns {hours, minutes, seconds}. For
     * non-negative input, minutes and seconds stay below 60 and hours have no upper bound.
     */
    public final @NotNull int[] splitTime(long secondsLong) {
        int seconds = roundToSeconds(secondsLong);
        int hour, minutes;
        if (seconds == 0) {
            return new int[] { hour=0, minutes=0, 0} ;
        }
        hour = seconds / 3600;
        seconds -= hour * 3600;
        minutes = seconds / 60;
        seconds = seconds - minutes * 60;
        return new int[] { hour, minutes, seconds} ;
    }

    public final long toMillis(int h, int m, int s) {
        return h * 3600000 + m * 60000 + s * 1000;
    }

    /**
     * Three parts are read as h:m:s and two as m:s, so "1:02:05" gives 3725000 and "02:05" gives
     * 125000. Any other count gives 0, and a non-numeric part throws NumberFormatException.
     */
    public final long parseTime(@Nullable String s) {
        if (s == null || StringsKt.isBlank(s)) {
            return 0;
        }
        List<String> parts = StringsKt.split(s, new String[]{":"}, false, 0);
        long t = 0;
        if (parts.size() == 3) {
            t = toMillis(Integer.parseInt(parts.get(0)), Integer.parseInt(parts.get(1)), Integer.parseInt(parts.get(2)));
        } else if (parts.size() == 2) {
            t = toMillis(0, Integer.parseInt(parts.get(0)), Integer.parseInt(parts.get(1)));
        }
        return t;
    }

    /** 会四舍五入 */
    public final int roundToSeconds(long timeInMilles) {
        int secs = (int) (timeInMilles / 1000);
        if ((timeInMilles % 1000) >= 500) {
            secs++;
        }
        return secs;
    }
}

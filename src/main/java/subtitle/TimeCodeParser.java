package subtitle;

import subtitletext.TimeComponents;

/**
 * Reads subtitle time codes: "hh:mm:ss.ttt", "mm:ss.ttt" (WebVTT without hours) and the SubRip form
 * with a comma, "hh:mm:ss,ttt". One to three fraction digits are read as tenths, hundredths or
 * milliseconds ("00:00:01.5" is 1500 ms).
 */
public class TimeCodeParser {

    private TimeCodeParser() {
    }

    /**
     * Text that is not a time code gives TimeComponents(-1, 0, 0, 0), which is not valid.
     */
    public static TimeComponents parseTime(String text) {
        if (text == null) {
            return invalid();
        }
        String s = text.trim();
        // WebVTT cue settings may follow the end time on the same line.
        int space = s.indexOf(' ');
        if (space > 0) {
            s = s.substring(0, space);
        }
        String fraction = "0";
        int dot = Math.max(s.lastIndexOf('.'), s.lastIndexOf(','));
        if (dot >= 0) {
            fraction = s.substring(dot + 1);
            s = s.substring(0, dot);
        }
        String[] parts = s.split(":");
        if (parts.length < 2 || parts.length > 3 || fraction.isEmpty() || fraction.length() > 3) {
            return invalid();
        }
        try {
            int hours = parts.length == 3 ? Integer.parseInt(parts[0]) : 0;
            int minutes = Integer.parseInt(parts[parts.length - 2]);
            int seconds = Integer.parseInt(parts[parts.length - 1]);
            int millis = Integer.parseInt(fraction);
            if (fraction.length() == 1) {
                millis *= 100;
            } else if (fraction.length() == 2) {
                millis *= 10;
            }
            if (hours < 0 || minutes < 0 || minutes > 59 || seconds < 0 || seconds > 59 || millis < 0) {
                return invalid();
            }
            return new TimeComponents(hours, minutes, seconds, millis);
        } catch (NumberFormatException e) {
            return invalid();
        }
    }

    private static TimeComponents invalid() {
        return new TimeComponents(-1, 0, 0, 0);
    }
}

/*
 * Converts an hours:minutes:seconds plus fraction timestamp into milliseconds.
 */
package app.subtitle.parse;

public class TimestampParser {
    public static int parseTimestamp(String timestamp) {
        // Commas and dots become colons, so "00:01:02,500" and "00:01:02.50" both split into four
        // fields, and fewer than four fields throws.
        timestamp = timestamp.replace(",", ":").replace(".", ":");
        String[] nums = timestamp.split(":");
        int ms = Integer.parseInt(nums[3]);
        // two digits are hundredths of a second
        if (nums[3].length() == 2) ms *= 10;
        // For example, "00:01:02,500" gives 0 + 60000 + 2000 + 500 = 62500.
        return Integer.parseInt(nums[0]) * 3600000 + Integer.parseInt(nums[1]) * 60000 + Integer.parseInt(nums[2]) * 1000 + ms;
    }
}

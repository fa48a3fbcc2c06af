/*
 * parse reads the stream line by line in the chosen charset. It collects leading time stamps with
 * TIME, or, on lines without one, a tag with TAG. toMillis turns a matched stamp into
 * milliseconds, and applyTag writes known tags into the LyricFile. Lines are added as they are
 * read and sorted once at the end, so their order is right only after parse returns.
 */
package app.lyric;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads LRC lyrics. Tag lines fill the file's fields: [ti:] title, [ar:] artist, [al:] album, [by:]
 * creator, [au:] author, [length:mm:ss] length in ms, [offset:±ms] offset. A line may start with
 * several time stamps ("[01:02.50][02:10.00]text"), giving one LyricLine each; lines are sorted by
 * time. Text without a time stamp is dropped.
 */
public class LyricParser {
    /**
     * Minutes of any length, seconds of one or two digits, and an optional fraction of one to
     * three digits after '.' or ':'; "[1:05]" matches with no fraction.
     */
    private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");
    /**
     * Only letters may come before the colon, so a time stamp never matches as a tag, and the
     * whole line must be a single bracket.
     */
    private static final Pattern TAG = Pattern.compile("^\\[([a-zA-Z]+):(.*)\\]$");

    private LyricParser() {
    }

    /**
     * An unknown charset name falls back to UTF-8. A null stream gives an empty file.
     */
    public static LyricFile parse(InputStream input, String charsetName) throws IOException {
        LyricFile lyric = new LyricFile();
        if (input == null) {
            return lyric;
        }
        Charset charset;
        try {
            // A null name means UTF-8, and a name that Charset.forName rejects falls back to UTF-8
            // through the catch.
            charset = charsetName != null ? Charset.forName(charsetName) : StandardCharsets.UTF_8;
        } catch (RuntimeException e) {
            charset = StandardCharsets.UTF_8;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, charset));
        String line;
        while ((line = reader.readLine()) != null) {
            // Strips the byte order mark character, which the reader would otherwise keep at the
            // start of the first line, where it stops a stamp from matching.
            line = line.replace("\uFEFF", "").trim();
            if (line.isEmpty()) {
                continue;
            }
            Matcher time = TIME.matcher(line);
            int end = 0;
            java.util.List<Long> times = new java.util.ArrayList<>();
            // Stamps count only when they run on from the start of the line: find(end) searches
            // onward, and start() == end rejects a stamp found later in the text, so "Hi
            // [00:01.00]" gives no stamp.
            while (time.find(end) && time.start() == end) {
                times.add(toMillis(time));
                end = time.end();
            }
            if (!times.isEmpty()) {
                // The same text, which may be empty, is added once for each stamp.
                String text = line.substring(end).trim();
                for (Long t : times) {
                    lyric.addLine(text, t);
                }
                continue;
            }
            // Tags are tried only on lines without a leading stamp; a line that is neither is
            // dropped.
            Matcher tag = TAG.matcher(line);
            if (tag.matches()) {
                applyTag(lyric, tag.group(1).toLowerCase(Locale.ROOT), tag.group(2).trim());
            }
        }
        // Sorting here places lines from repeated stamps such as [02:10.00] after the earlier
        // lines.
        Collections.sort(lyric.lines, new LyricLineComparator());
        return lyric;
    }

    private static long toMillis(Matcher m) {
        long minutes = Long.parseLong(m.group(1));
        long seconds = Long.parseLong(m.group(2));
        String fraction = m.group(3);
        long millis = 0;
        if (fraction != null) {
            millis = Long.parseLong(fraction);
            // The fraction is read as digits after a decimal point: "5", "50" and "500" all give
            // 500 ms. Example: [01:02.50] gives 60000 + 2000 + 500 = 62500.
            if (fraction.length() == 1) {
                millis *= 100;
            } else if (fraction.length() == 2) {
                millis *= 10;
            }
        }
        return minutes * 60_000 + seconds * 1000 + millis;
    }

    private static void applyTag(LyricFile lyric, String key, String value) {
        switch (key) {
            case "ti":
                lyric.title = value;
                break;
            case "ar":
                lyric.artist = value;
                break;
            case "al":
                lyric.album = value;
                break;
            case "by":
                lyric.creator = value;
                break;
            case "au":
                lyric.author = value;
                break;
            case "offset":
                try {
                    // "+250" and "-250" both parse; any other text sets the offset to 0.
                    lyric.offset = Integer.parseInt(value.replace("+", ""));
                } catch (NumberFormatException e) {
                    lyric.offset = 0;
                }
                break;
            case "length":
                // Same shape as a time stamp without brackets, so "03:45" gives 225000 ms; text
                // that does not match leaves length as it was.
                Matcher m = Pattern.compile("(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?").matcher(value);
                if (m.matches()) {
                    lyric.length = toMillis(m);
                }
                break;
            default:
                break;
        }
    }
}

package subtitle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import subtitle.cue.CueBase;
import subtitletext.CueText;
import subtitletext.TextContent;

/**
 * Parses SubRip text, including the srtx form written by SubtitleFileManager: an "origin:<language>"
 * header line makes the result's sourceType 1, and in such a file the command lines "[MARK:]1",
 * "[NOTE:]text" and "[ALIGN:]1" set the cue's collected, note and align instead of becoming text;
 * its "[lang:]text" lines stay text lines as written.
 *
 * A cue is an optional number line, a "start --> end" time line and the text lines up to the next
 * blank line. Lines before the first time line that are not a cue number (headers, tags) are
 * skipped. Formatting tags ("<i>", "<font ...>", "{\an8}") are removed from the text; "<br>" stays.
 */
public class SrtParserFactory {
    private static final Pattern TAG = Pattern.compile("<(?!br\\s*/?>)/?[a-zA-Z][^>]*>|\\{\\\\[^}]*\\}");

    private final String charsetName;

    public SrtParserFactory(String charsetName) {
        this.charsetName = charsetName;
    }

    /**
     * A null stream gives null. An unknown charset name falls back to UTF-8.
     */
    public Subtitle parse(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return null;
        }
        Charset charset;
        try {
            charset = charsetName != null ? Charset.forName(charsetName) : StandardCharsets.UTF_8;
        } catch (RuntimeException e) {
            charset = StandardCharsets.UTF_8;
        }
        Subtitle subtitle = new Subtitle();
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, charset));
        String line;
        String pendingId = null;
        CueBase cue = null;
        boolean firstLine = true;
        boolean sawCue = false;
        int index = 1;
        while ((line = in.readLine()) != null) {
            if (firstLine) {
                firstLine = false;
                if (!line.isEmpty() && line.charAt(0) == '\uFEFF') {
                    line = line.substring(1);
                }
            }
            String trimmed = line.trim();
            if (cue != null) {
                if (trimmed.isEmpty()) {
                    subtitle.addCue(cue);
                    cue = null;
                } else if (subtitle.sourceType == 1 && applyCommand(cue, trimmed)) {
                    // A command line of an srtx cue.
                } else {
                    String text = TAG.matcher(line).replaceAll("");
                    if (!text.trim().isEmpty()) {
                        CueText cueText = new CueText();
                        cueText.addContent(new TextContent(text));
                        cue.addLine(cueText);
                    }
                }
                continue;
            }
            if (trimmed.contains("-->")) {
                String[] times = trimmed.split("-->");
                cue = new CueBase();
                cue.setId(pendingId != null ? pendingId : String.valueOf(index));
                index++;
                cue.setStartTime(TimeCodeParser.parseTime(times[0]));
                cue.setEndTime(TimeCodeParser.parseTime(times.length > 1 ? times[1] : ""));
                pendingId = null;
                sawCue = true;
            } else if (trimmed.matches("\\d+")) {
                pendingId = trimmed;
            } else if (!sawCue && trimmed.toLowerCase().startsWith("origin:")) {
                subtitle.setSourceType(1);
            } else {
                pendingId = null;
            }
        }
        // The last cue may end without a blank line.
        if (cue != null) {
            subtitle.addCue(cue);
        }
        return subtitle;
    }

    private static boolean applyCommand(CueBase cue, String line) {
        if (line.startsWith("[MARK:]")) {
            cue.collected = "1".equals(line.substring("[MARK:]".length()).trim());
            return true;
        }
        if (line.startsWith("[ALIGN:]")) {
            cue.align = "1".equals(line.substring("[ALIGN:]".length()).trim());
            return true;
        }
        if (line.startsWith("[NOTE:]")) {
            String note = line.substring("[NOTE:]".length());
            cue.note = cue.note == null ? note : cue.note + "<br>" + note;
            return true;
        }
        return false;
    }
}

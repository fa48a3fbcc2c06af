package cues;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Reads WebVTT. The header block after "WEBVTT" is skipped, except that an "origin:" line there
 * makes the document type 1. NOTE, STYLE and REGION blocks are skipped. A cue is an optional id
 * line, a "start --> end [settings]" line and its text lines up to a blank line; markup tags
 * ("<i>", "<c.yellow>", "<v Name>", inner time stamps) are removed and the common character
 * references decoded. In a type 1 document the lines "[ALIGN:]1", "[MARK:]1" and "[NOTE:]..." are
 * not text: the first sets the cue's "showing" (alignment) flag, the others are dropped.
 */
public class WebVttParser {
    private static final Pattern TAG = Pattern.compile("<[^>]*>");

    private final String charsetName;

    public WebVttParser(String charsetName) {
        this.charsetName = charsetName;
    }

    /**
     * A null stream gives null. An unknown charset name falls back to UTF-8.
     */
    public SubtitleDocument parse(InputStream input) throws IOException {
        if (input == null) {
            return null;
        }
        Charset charset;
        try {
            charset = charsetName != null ? Charset.forName(charsetName) : StandardCharsets.UTF_8;
        } catch (RuntimeException e) {
            charset = StandardCharsets.UTF_8;
        }
        SubtitleDocument document = new SubtitleDocument();
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, charset));
        List<String> block = new ArrayList<>();
        boolean first = true;
        String line;
        while ((line = reader.readLine()) != null) {
            if (first) {
                line = line.replace("\uFEFF", "");
                first = false;
            }
            if (line.trim().isEmpty()) {
                handleBlock(block, document);
                block.clear();
            } else {
                block.add(line);
            }
        }
        handleBlock(block, document);
        return document;
    }

    private void handleBlock(List<String> block, SubtitleDocument document) {
        if (block.isEmpty()) {
            return;
        }
        String head = block.get(0).trim();
        if (head.startsWith("WEBVTT") || head.startsWith("NOTE") || head.startsWith("STYLE") || head.startsWith("REGION")) {
            if (head.startsWith("WEBVTT")) {
                for (String l : block) {
                    if (l.trim().toLowerCase().startsWith("origin:")) {
                        document.setType(1);
                    }
                }
            }
            return;
        }
        int timing = -1;
        for (int i = 0; i < block.size() && i < 2; i++) {
            if (block.get(i).contains("-->")) {
                timing = i;
                break;
            }
        }
        if (timing < 0) {
            if (document.getComponents().isEmpty()) {
                // Header lines of a file without the WEBVTT line.
                for (String l : block) {
                    if (l.trim().toLowerCase().startsWith("origin:")) {
                        document.setType(1);
                    }
                }
            }
            return;
        }
        WebVttCue cue = new WebVttCue();
        cue.id = timing == 1 ? block.get(0).trim() : null;
        String[] parts = block.get(timing).split("-->", 2);
        String endPart = parts[1].trim();
        int space = endPart.indexOf(' ');
        cue.setInAnimation(new CueTime(parseTime(parts[0].trim())));
        cue.setOutAnimation(new CueTime(parseTime(space > 0 ? endPart.substring(0, space) : endPart)));
        cue.settings = space > 0 ? endPart.substring(space + 1).trim() : "";
        for (int i = timing + 1; i < block.size(); i++) {
            String text = block.get(i).trim();
            if (document.getType() == 1) {
                if (text.startsWith("[ALIGN:]")) {
                    cue.showing = "1".equals(text.substring("[ALIGN:]".length()).trim());
                    continue;
                }
                if (text.startsWith("[MARK:]") || text.startsWith("[NOTE:]")) {
                    continue;
                }
            }
            String plain = decode(TAG.matcher(text).replaceAll(""));
            if (!plain.trim().isEmpty()) {
                cue.addElement(new CueLine(plain));
            }
        }
        document.addComponent(cue);
    }

    /** "hh:mm:ss.ttt" or "mm:ss.ttt" to ms, or -1. */
    static long parseTime(String value) {
        String[] parts = value.split(":");
        if (parts.length < 2 || parts.length > 3) {
            return -1;
        }
        try {
            String[] sec = parts[parts.length - 1].split("[.,]");
            long hours = parts.length == 3 ? Long.parseLong(parts[0]) : 0;
            long minutes = Long.parseLong(parts[parts.length - 2]);
            long seconds = Long.parseLong(sec[0]);
            long millis = 0;
            if (sec.length > 1) {
                String f = sec[1].length() > 3 ? sec[1].substring(0, 3) : sec[1];
                millis = Long.parseLong(f);
                if (f.length() == 1) {
                    millis *= 100;
                } else if (f.length() == 2) {
                    millis *= 10;
                }
            }
            if (minutes > 59 || seconds > 59 || hours < 0 || minutes < 0 || seconds < 0) {
                return -1;
            }
            return hours * 3_600_000 + minutes * 60_000 + seconds * 1000 + millis;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String decode(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&nbsp;", " ")
                .replace("&lrm;", "\u200E").replace("&rlm;", "\u200F").replace("&amp;", "&");
    }
}

/*
 * Reads a subtitle stream from a URI string, detects its character set and parses it with
 * SubtitleParser. Each parsed line with non-blank text becomes one SubTitleFrame of type 0 that
 * keeps the line's start and end times. Newlines in the text become "<br>". Any exception is
 * printed, and the frames built up to that point are returned, so the caller always gets a list.
 */
package app.subtitle.loader;

import kotlin.text.StringsKt;
import app.util2.HttpUtils;
import app.utils2.UriUtil;

import com.jallarix.common.model.SubTitleFrame;
import com.jallarix.common.model.SubTitleFrameLine;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.download.EncodingDetector;

import app.subtitle.SubtitleParser;
import app.subtitle.model.SubtitleFile;
import app.subtitle.model.SubtitleLine;

import util.StringUtils;

import org.jetbrains.annotations.NotNull;

public final class AssSubtitleLoader {
    @NotNull
    public List<SubTitleFrame> load(@NotNull String uri) {
        List<SubTitleFrame> frames = new ArrayList<>();
        try {
            UriUtil uriResolver = UriUtil.INSTANCE;
            // A null stream skips all parsing, and the empty list is returned.
            InputStream in = uriResolver.openStreamFromString(uri);
            if (in != null) {
                try {
                InputStream in2 = HttpUtils.INSTANCE.ensureMarkSupported(in);
                // Charset detection reads ahead on the stream, so the mark-capable wrapper from
                // the line above is needed for the reset below to rewind to the start before
                // parsing.
                String encoding = EncodingDetector.detectCharset(in2);
                if (in2 != null) {
                    in2.reset();
                }
                SubtitleParser parser = new SubtitleParser(encoding);
                SubtitleFile so = parser.parse(in2);
                if (so != null) {
                    List<SubtitleLine> lines = so.getLines();
                    if (lines != null) {
                        for (SubtitleLine lyricLine : lines) {
                            String html = lyricLine.getText();
                            // Null or blank text is skipped, so there can be fewer frames than
                            // parsed lines.
                            if (html != null && !StringUtils.isBlank(html)) {
                                List<SubTitleFrameLine> clauses = new ArrayList<>();
                                clauses.add(new SubTitleFrameLine(StringsKt.replace(
                                                html, "\n", "<br>", false),
                                        (String) null));
                                int start = lyricLine.getStartTime();
                                int end = lyricLine.getEndTime();
                                frames.add(new SubTitleFrame(start, end, clauses, 0));
                            }
                        }
                    }
                }
                } finally {
                    // Only the stream returned by the URI resolver is closed here, and this runs
                    // even when parsing throws.
                    in.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return frames;
    }

}

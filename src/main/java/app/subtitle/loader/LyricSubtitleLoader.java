/*
 * Parses a lyric file with LyricParser and turns its timed lines into SubTitleFrames of type 0,
 * with lyric.offset added to every start and end time. Lines whose time is 0 or less never start
 * or end a frame. Each frame for a timed line is emitted only when the next timed line is reached,
 * because that line supplies the end time. The stream is closed by try-with-resources.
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

import app.lyric.LyricFile;
import app.lyric.LyricLine;
import app.lyric.LyricParser;


import org.jetbrains.annotations.NotNull;

public final class LyricSubtitleLoader {

    @NotNull
    public List<SubTitleFrame> load(@NotNull String uri) {
        List<SubTitleFrame> frames = new ArrayList<>();
        try {
            UriUtil uriResolver = UriUtil.INSTANCE;
            try (InputStream in = uriResolver.openStreamFromString(uri)) {
            if (in != null) {
                InputStream in2 = HttpUtils.INSTANCE.ensureMarkSupported(in);
                String cs = EncodingDetector.detectCharset(in2);
                if (in2 != null) {
                    in2.reset();
                }
                LyricFile lyric = LyricParser.parse(in2, cs);
                // isLast is measured against all lines, not just timed ones, so the closing frame
                // is added only when the very last entry is timed.
                int sz = lyric.lines.size();
                LyricLine line = null;
                int index = 0;
                // A timed line lasts until the next timed line; the last one until the lyric length or 5 s later
                for (Object item : lyric.lines) {
                    LyricLine l2 = (LyricLine) item;
                    boolean isLast = index == sz - 1;
                    if (l2.time > 0L) {
                        // The first timed line is only remembered here, so a file with a single
                        // timed line produces no frames.
                        if (line != null) {
                            List<SubTitleFrameLine> clauses = new ArrayList<>(1);
                            String content = line.text;
                            clauses.add(new SubTitleFrameLine(StringsKt.replace(
                                    content, "\n", "<br>", false),
                                    (String) null));
                            // For example, times 1000 and 4000 with offset 200 give a frame from
                            // 1200 to 4200.
                            int start = (int) (line.time + lyric.offset);
                            int end = (int) (l2.time + lyric.offset);
                            frames.add(new SubTitleFrame(start, end, clauses, 0));
                            if (isLast) {
                                List<SubTitleFrameLine> clauses2 = new ArrayList<>(1);
                                clauses2.add(new SubTitleFrameLine(StringsKt.replace(
                                        l2.text, "\n", "<br>", false),
                                        (String) null));
                                int start2 = (int) (l2.time + lyric.offset);
                                long length = lyric.length;
                                // The length is compared without the offset: a start of 60000
                                // gives an end of 65000 when the length is 0, and 90000 when the
                                // length is 90000.
                                int end2 = length > start2 ? (int) length : start2 + 5000;

                                frames.add(new SubTitleFrame(start2, end2, clauses2, 0));
                            }
                        }

                        line = l2;
                    }
                    index++;
                }
            }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return frames;
    }

}

/*
 * Loads cues with WebVttParser and turns each cue whose in and out animations are both valid into
 * a SubTitleFrame. When the document type is 1, each cue element is parsed into its own frame
 * line. Otherwise the elements are joined with newlines, "|br|" is replaced with "<br>", and the
 * result becomes a single line. Frame times come from the animation times cut to int. Alignment is
 * copied from BaseToastComponent cues. Both streams are closed in the finally block, whether
 * parsing succeeds or fails.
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

import app.toast.api.ToastComponent;
import app.toast.api.ToastElement;

import app.toast.base.BaseToastComponent;

import cues.SubtitleDocument;
import cues.WebVttParser;


import org.jetbrains.annotations.NotNull;

public final class CueSubtitleLoader {

    @NotNull
    public List<SubTitleFrame> load(@NotNull String uri) {
        List<SubTitleFrame> frames = new ArrayList<>();
        // Declared outside the try so that the finally block can close them.
        InputStream in = null;
        InputStream in2 = null;
        try {
            UriUtil uriResolver = UriUtil.INSTANCE;
            in = uriResolver.openStreamFromString(uri);
            if (in != null) {
                in2 = HttpUtils.INSTANCE.ensureMarkSupported(in);
                String cs = EncodingDetector.detectCharset(in2);
                if (in2 != null) {
                    in2.reset();
                }
                WebVttParser parser = new WebVttParser(cs);
                SubtitleDocument so = parser.parse(in2);
                if (so != null) {
                    Iterable<ToastComponent> toastComponents = so.getCues();
                    for (ToastComponent comp : toastComponents) {
                        // Null cues, and cues without a valid start or end timing, produce no
                        // frame.
                        if (comp == null || !comp.getInAnimation().isValid() || !comp.getOutAnimation().isValid()) {
                            continue;
                        }

                        List<SubTitleFrameLine> lines = new ArrayList<>();
                        // The document type selects the line-building mode and is also stored on
                        // each frame.
                        if (so.getType() == 1) {
                            Iterable<ToastElement> elements = comp.getElements();
                            if (elements != null) {
                                for (ToastElement elem : elements) {
                                    lines.add(SubTitleFrameLine.Companion.parse(so.getType(), elem.toString()));
                                }
                            }
                        } else {
                            StringBuilder sb = new StringBuilder();
                            Iterable<ToastElement> elements = comp.getElements();
                            if (elements != null) {
                                int index = 0;
                                for (ToastElement elem : elements) {
                                    // The separator goes only between elements, so "a" and
                                    // "b|br|c" join to "a\nb<br>c".
                                    if (index > 0) {
                                        sb.append("\n");
                                    }

                                    String sl = elem.toString();
                                    sb.append(StringsKt.replace(sl, "|br|", "<br>", false));
                                    index++;
                                }
                            }

                            String text = sb.toString();
                            lines.add(new SubTitleFrameLine(text, (String) null));
                        }

                        // The casts truncate the animation times to int.
                        int start = (int) comp.getInAnimation().getTime();
                        int end = (int) comp.getOutAnimation().getTime();
                        int type = so.getType();
                        SubTitleFrame frame = new SubTitleFrame(start, end, lines, type);
                        // Only BaseToastComponent cues carry a showing value, and other cues keep
                        // the frame's default alignment.
                        if (comp instanceof BaseToastComponent) {
                            frame.setAlign(((BaseToastComponent) comp).showing);
                        }

                        frames.add(frame);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The wrapper is closed first and then the underlying stream, and any close error is
            // swallowed.
            closeQuietly(in2);
            closeQuietly(in);
        }

        return frames;
    }

    /**
     * Does nothing for null and ignores any exception thrown by close.
     */
    private static void closeQuietly(InputStream s) {
        if (s != null) {
            try {
                s.close();
            } catch (Exception ignored) {
            }
        }
    }

}

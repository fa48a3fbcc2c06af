/*
 * Serves as the single entry point that loads subtitle frames from a URI. An encrypted PLK source
 * is first made into a local cached copy, and a ytenc source is downloaded first. The loader is
 * chosen by the lower-cased URI's extension: .ass, .lrc or .srt. Any other extension yields an
 * empty LinkedList. A non-blank encoding is then passed to every frame's changeLanguage.
 */
package app.subtitle.loader;

import kotlin.text.StringsKt;
import com.jallarix.common.model.SubTitleFrame;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import app.download.CacheFileLoader;
import app.download.FileDownloader;
import app.download.MediaFormatDetector;

import util.StringUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SubtitleLoader {
    @NotNull
    public static final SubtitleLoader INSTANCE = new SubtitleLoader();

    @NotNull
    public final List<SubTitleFrame> load(@NotNull String uri, @Nullable String encoding) {
        // The extension is read from the original URI, so a renamed cached or downloaded path does
        // not change which loader runs.
        String fileName = uri.toLowerCase();

        String mediaUrl = uri;
        MediaFormatDetector formatDetector = MediaFormatDetector.INSTANCE;
        String cachedFile;
        if (formatDetector.isEncryptedPlk(uri)) {
            cachedFile = CacheFileLoader.ensureCached$default(CacheFileLoader.INSTANCE, uri, (String) null, 2, (Object) null);
            // If caching returns null, the original URI is loaded as it is.
            if (cachedFile != null) {
                mediaUrl = cachedFile;
            }
        } else if (formatDetector.isYtencFile(uri)) {
            cachedFile = FileDownloader.download$default(FileDownloader.INSTANCE, uri, (String) null, 2, (Object) null);
            if (cachedFile != null) {
                mediaUrl = cachedFile;
            }
        }

        List<SubTitleFrame> frames;
        if (StringsKt.endsWith(fileName, ".ass", false)) {
            frames = (new AssSubtitleLoader()).load(mediaUrl);
        } else if (StringsKt.endsWith(fileName, ".lrc", false)) {
            frames = (new LyricSubtitleLoader()).load(mediaUrl);
        } else if (StringsKt.endsWith(fileName, ".srt", false)) {
            // .srt files go through the cue loader, which uses WebVttParser.
            frames = (new CueSubtitleLoader()).load(mediaUrl);
        } else {
            frames = new LinkedList<>();
        }

        // The decoding charset is detected inside each loader, and this value only goes to
        // changeLanguage.
        if (encoding != null && !StringUtils.isBlank(encoding)) {
            Iterator<SubTitleFrame> iterator = frames.iterator();

            while (iterator.hasNext()) {
                iterator.next().changeLanguage(encoding);
            }
        }

        return frames;
    }
}

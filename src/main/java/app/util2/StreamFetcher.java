/*
 * Resolves a path string to an Android Uri and opens an input stream on it. toUri chooses by form:
 * text with "://" is parsed as it is, a "/mnt/content/" prefix becomes a content Uri, and anything
 * else is treated as a local file. openStream then picks a reader by scheme, and openStreamForPath
 * chains the two steps. Every result is nullable, and null covers bad input, unsupported schemes
 * and failures alike.
 */
package app.util2;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StreamFetcher {
    @NotNull
    public static final StreamFetcher instance = new StreamFetcher();

    @Nullable
    public final Uri toUri(@Nullable String path) {
        // Both null and "" return null.
        if(path != null && !TextUtils.isEmpty(path)) {
            Uri uri = null;
            if (StringsKt.contains(path, "://", false)) {
                uri = Uri.parse(path);
            } else if (StringsKt.startsWith(path, "/mnt/content/", false)) {
                String str = StringsKt.replace(path, "/mnt/content/", "content://", false);
                uri = Uri.parse(str);
            } else {
                File file = new File(path);
                // A path to a file that does not exist yields null rather than a file Uri.
                if (file.exists()) {
                    uri = Uri.fromFile(file);
                }
            }
            return uri;
        } else {
            return null;
        }
    }

    @Nullable
    public final InputStream openStream(@Nullable Uri uri) {
        if (uri == null) {
            return null;
        } else {
            String scheme = uri.getScheme();
            InputStream inputStream = null;
            // A Uri without a scheme returns null, as does any scheme not listed below, such as
            // "ftp".
            if (!TextUtils.isEmpty(scheme)) {
                try {
                    if (Intrinsics.areEqual("file", scheme)
                            || Intrinsics.areEqual("content", scheme)
                            || Intrinsics.areEqual("android.resource", scheme)) {
                        // Local and resource Uris go through the application context's
                        // ContentResolver; the stream is wrapped so mark/reset can be used on it.
                        inputStream = HttpUtils.INSTANCE.ensureMarkSupported(ContextHolder.instance.getContext().getContentResolver().openInputStream(uri));
                    } else if (Intrinsics.areEqual("http", scheme)
                            || Intrinsics.areEqual("https", scheme)) {
                        inputStream = HttpUtils.INSTANCE.openStream(uri.toString());
                        inputStream = HttpUtils.INSTANCE.ensureMarkSupported(inputStream);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return inputStream;
        }
    }

    @Nullable
    public final InputStream openStreamForPath(@Nullable String path) {
        if (path == null) {
            return null;
        } else {
            Uri uri = this.toUri(path);
            return uri != null ? this.openStream(uri) : null;
        }
    }
}

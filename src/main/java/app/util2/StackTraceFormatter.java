/*
 * Turns a throwable into text by printing its full stack trace into an in-memory buffer and then
 * scanning its frames for the first one whose text contains the given package name. That frame and
 * a blank line are put in front of the trace, so the caller's own code shows first. A null
 * throwable gives an empty string.
 */
package app.util2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StackTraceFormatter {
    @NotNull
    public static final StackTraceFormatter instance = new StackTraceFormatter();

    @NotNull
    public final String formatStackTrace(@Nullable Throwable throwable, @NotNull String packageName) {
        if (throwable == null) {
            return "";
        } else {
            final String result = "";
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            try {
                PrintStream ps = new PrintStream(baos);
                throwable.printStackTrace(ps);
            } finally {
                try {
                    baos.close();
                } catch (IOException e) {
                    // Rethrows the checked IOException unchecked, so the method needs no throws
                    // clause.
                    throw sneakyThrow(e);
                }
            }

            StackTraceElement[] ste = throwable.getStackTrace();
            int index = 0;
            int len = ste.length;
            String firstOwnFrame = null;

            // The first frame from the given package is put in front of the full trace
            while (index < len) {
                StackTraceElement ste1 = ste[index];
                ++index;
                String eleStr = ste1.toString();
                // Case-sensitive substring match on the whole frame text, such as
                // "app.util2.Foo.bar(Foo.java:10)".
                if (!StringsKt.contains(eleStr, packageName, false)) continue;
                firstOwnFrame = Intrinsics.stringPlus(eleStr, "\n\n");
                break;
            }
            // The buffer is appended through its toString, which decodes with the platform default
            // charset. When no frame matches, the result is just the plain trace.
            return Intrinsics.stringPlus(firstOwnFrame != null ? firstOwnFrame : result, baos);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

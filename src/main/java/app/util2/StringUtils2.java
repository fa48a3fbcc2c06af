/*
 * Small string helpers: joining a varargs of sequences with StringJoiner (API 24 and up), counting
 * ASCII letters, and joining a collection with a separator that defaults to a comma.
 */
package app.util2;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import java.util.Collection;
import java.util.Iterator;
import java.util.StringJoiner;

import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StringUtils2 {
    @NotNull
    public static final StringUtils2 instance = new StringUtils2();

    @JvmStatic
    @NotNull
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static final String joinElements(@Nullable CharSequence delimiter, @NotNull CharSequence... elements) {
        // For example ", " with "a" and "b" gives "a, b", and no elements give "".
        StringJoiner joiner = new StringJoiner(delimiter);
        CharSequence[] elementSequences = elements;
        int len = elements.length;

        for (int index = 0; index < len; ++index) {
            CharSequence elementSequence = elementSequences[index];
            joiner.add(elementSequence);
        }

        String result = joiner.toString();
        return result;
    }

    public final int countLetters(@NotNull String text) {
        int count = 0;
        // TextUtils.isEmpty also treats null as empty, so the count stays 0.
        if (!TextUtils.isEmpty(text)) {
            char[] charArray = text.toCharArray();
            char[] chars = charArray;
            int it = chars.length;
            int i = 0;

            while (i < it) {
                char element = chars[i];
                ++i;
                // Only A–Z and a–z count: "Héllo1" gives 4, because neither the accented letter
                // nor the digit is counted.
                if (this.isAsciiLetter(element)) {
                    ++count;
                }
            }
        }
        return count;
    }

    public final boolean isAsciiLetter(char ch) {
        return Intrinsics.compare(ch, 'a') >= 0 && Intrinsics.compare(ch, 'z') <= 0
                || Intrinsics.compare(ch, 'A') >= 0 && Intrinsics.compare(ch, 'Z') <= 0;
    }

    @NotNull
    public final String joinList(@NotNull Collection<String> list, @Nullable String separator) {
        // A null separator falls back to ",", so ["a", "b"] gives "a,b".
        String sep = separator == null ? "," : separator;
        StringBuilder sb = new StringBuilder();
        if (!list.isEmpty()) {
            Iterator<String> iterator = list.iterator();

            while (iterator.hasNext()) {
                String item = iterator.next();
                // The separator depends on what is already in the builder, not on the item's
                // position: ["", "b"] gives "b", not ",b". A null item is appended as "null".
                if (sb.length() > 0) {
                    sb.append(sep);
                }
                sb.append(item);
            }
        }

        String result = sb.toString();
        return result;
    }
}

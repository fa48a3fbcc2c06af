/*
 * Measures, cuts and reformats strings for display. Width is measured in GBK bytes, where a
 * Chinese character takes two bytes and ASCII takes one. truncateByWidth uses getGbkLength for a
 * quick whole-fits check, walks the characters with Pinyin.isChinese, and then trims by exact byte
 * count with gbkByteCount; substringByWidth only rescales its argument before calling it. The
 * other helpers convert to uppercase pinyin, insert a colored value into a string resource, and
 * strip punctuation. No state is kept, so the shared INSTANCE can serve all callers.
 */
package app.core;

import kotlin.text.StringsKt;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.StringRes;

import app.util2.ContextHolder;
import app.util2.RegexUtils;

import com.github.promeg.pinyinhelper.Pinyin;

import java.nio.charset.Charset;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import util.StringUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StringHelper {

    @NotNull
    public static final StringHelper INSTANCE = new StringHelper();

    // Width of the text counted in GBK double-byte units, rounded up.
    public final int getGbkLength( @Nullable String value) {

        double len = 0;
        boolean flag;
        // Null, empty and blank input all count as width 0.
        if (value != null && !StringUtils.isBlank(value)) {
            flag = false;
        } else {
            flag = true;
        }
        if (!flag)
            try {
                Charset charset = Charset.forName("GBK");
                Intrinsics.checkNotNullExpressionValue(charset, "forName(charsetName)");
                byte[] bytes = value.getBytes(charset);
                String checkMessage = "this as java.lang.String).getBytes(charset)";
                Intrinsics.checkNotNullExpressionValue(bytes, checkMessage);
                // Example: "ab中" is 4 GBK bytes, giving 2.0 and then 2; "abc" is 3 bytes, giving
                // 1.5, which rounds up to 2.
                len = (double) bytes.length / (double) 2;
            } catch (Exception ex) {
                ex.printStackTrace();
                // If GBK cannot be used, the fallback is the plain char count, which is not halved
                // like the byte path.
                len = (double) value.length();
            }

        return (int) Math.ceil(len);
    }

    @NotNull
    public final String toPinyin2( @Nullable String value) {
        boolean flag;
        // Null or blank input returns "" without calling the pinyin library.
        if (value != null && !StringUtils.isBlank(value)) {
            flag = false;
        } else {
            flag = true;
        }

        String result = "";
        if (flag) {
            return result;
        } else {
            // The empty separator makes the library join the syllables with no spaces; the result
            // is then uppercased.
            String pinyin = Pinyin.toPinyin(value, (String)result);
            Intrinsics.checkNotNullExpressionValue(pinyin, "toPinyin(text, \"\")");
            result = pinyin;
            result = result.toUpperCase();
            Intrinsics.checkNotNullExpressionValue(result, "this as java.lang.String).toUpperCase()");
            return result;
        }
    }

    @Nullable
    public final String substringByWidth( @Nullable String s, int width) {
        // width is in double-byte units and truncateByWidth takes single units, so width 3 becomes
        // a limit of 6.
        return truncateByWidth(s, 2 * width);
    }

    // Cuts the text so that it fits into the given width; Chinese characters count as 2, others as 1.
    @Nullable
    public final String truncateByWidth( @Nullable String text, int length) {
        // getGbkLength rounds half the byte count up, so doubling it gives at least the byte
        // count; if even that fits, the text is returned as is. Null text gives 0 here, so null
        // comes back for any length of 0 or more.
        if (length >= 2 * getGbkLength(text)) {
            return text;
        } else {
            double t = 0.0D;
            int i = 0;

            String source = "";
            if (text != null) {
                source = text;
            }

            String s = source;
            char[] chars = s.toCharArray();
            Intrinsics.checkNotNullExpressionValue(chars, "this as java.lang.String).toCharArray()");

            // Counts how many leading chars fit, adding 2 per Chinese char and 1 for any other,
            // and stops at the first char that would overflow. Example with length 5 and "中文ab": 中
            // brings the total to 2, 文 to 4, a to 5, and then the loop stops, so i is 3 and the
            // result is "中文a".
            for(int index = 0, count = chars.length; index < count; ++index) {
                char c = chars[index];
                if (t >= (double)length) {
                    break;
                }

                double increment;
                if (Pinyin.isChinese(c)) {
                    increment = 2.0D;
                    if (!(t + increment <= (double)length)) {
                        break;
                    }
                } else {
                    increment = 1.0D;
                    if (!(t + increment <= (double)length)) {
                        break;
                    }
                }

                t += increment;
                ++i;
            }
            String whole = text;
            if (text == null) {
                whole = "";
            }

            String result = whole.substring(0, i);
            Intrinsics.checkNotNullExpressionValue(result, "this as java.lang.String\u2026ing(startIndex, endIndex)");

            // The loop above counts a char as 1 unless Pinyin.isChinese says otherwise, but GBK
            // may still encode it as 2 bytes. Trimming from the end until the real byte count fits
            // keeps the result within length.
            while(gbkByteCount(result) > length) {
                result = result.substring(0, result.length() - 1);
                Intrinsics.checkNotNullExpressionValue(result, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            }

            return result;
        }
    }

    // GBK byte count without rounding; each char counts as 2 if GBK cannot be used.
    private static int gbkByteCount(@NotNull String s) {
        try {
            return s.getBytes(Charset.forName("GBK")).length;
        } catch (Exception ex) {
            // Without GBK, every char is assumed to take 2 bytes.
            return 2 * s.length();
        }
    }

    // Replaces "{value}" in the string resource and colors the inserted value.
    @NotNull
    public final CharSequence formatWithColoredValue(@StringRes int stringResId, @NotNull String value, int colorId)
    {
        String message;
        Intrinsics.checkNotNullParameter(value, "value");
        // Needs ContextHolder to hold a context before this is called.
        message = ContextHolder.INSTANCE.getContext().getString(stringResId);
        Intrinsics.checkNotNullExpressionValue(message, "ContextHolder.getContext().getString(stringResId)");
        // More than one piece means "{value}" occurs; the first piece's length is where the first
        // occurrence starts, and the replaced text begins at that same index.
        List strArr = StringsKt.split(message, new String[]{"{value}"}, false, 0);
        if (strArr.size() > 1) {
            SpannableStringBuilder builder = new SpannableStringBuilder( StringsKt.replace(message, "{value}", value, false));
            // Only the first inserted value is colored. colorId goes straight to
            // ForegroundColorSpan as the color int, with no resource lookup. INCLUSIVE_EXCLUSIVE
            // means text inserted at the span's start takes the color, but text inserted at its
            // end does not.
            builder.setSpan(new ForegroundColorSpan( colorId),
                    ((String)strArr.get(0)).length(),
                    ((String)strArr.get(0)).length() + value.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return builder;
        }

        // Without a placeholder the replace changes nothing, and a plain String is returned.
        return StringsKt.replace(message, "{value}", value, false);
    }

    // Drops punctuation, symbols and white space, so "Movie.Name (2010)" and "Movie Name 2010"
    // both become "MovieName2010".
    @NotNull
    public static String removePunctuation(@NotNull String text) {
        return text.replaceAll("[\\p{P}\\p{S}\\s]+", "");
    }

    // Whether the pattern is found in the input (see RegexUtils.matches).
    public static boolean matches(@NotNull String regex, @Nullable CharSequence input) {
        return RegexUtils.matches(regex, input);
    }


}

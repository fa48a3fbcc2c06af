/*
 * Percent-decodes a Uri's text as UTF-8 while keeping literal '+' characters. If decoding fails,
 * the raw text is returned.
 */
package app.util2;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import kotlin.text.Regex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UriDecoder {
    @NotNull
    public static final UriDecoder instance = new UriDecoder();

    @Nullable
    public final String decodeUri(@NotNull Uri uri) {
        String result;
        try {
            String uriString = uri.toString();
            // "+" is encoded first so that decoding keeps it instead of turning it into a space
            final Regex patternReplacer = new Regex("\\+");
            // "+" encodes to "%2B", so "a+b%20c" becomes "a%2Bb%20c" and then decodes to "a+b c".
            String encode = URLEncoder.encode("+", "utf-8");
            final String replaced = patternReplacer.replace(uriString, encode);
            // 再进行解码
            result = URLDecoder.decode(replaced, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // Malformed escapes such as "%zz" throw IllegalArgumentException and land here,
            // returning the text undecoded.
            result = uri.toString();
        }
        return result;
    }

}

package app.util2;

import android.util.Patterns;

import java.util.regex.Pattern;

public final class RegexUtils {
    private RegexUtils() {
    }

    /**
     * True when the pattern is found anywhere in the input; anchor it with ^ and $ to test the
     * whole input. "^(\\d{3,5})P" matches "1080P" and "1080PX" but not "X1080P".
     */
    public static boolean matches(String regex, CharSequence input) {
        if (input == null) {
            return false;
        }
        return Pattern.compile(regex).matcher(input).find();
    }

    /** An e-mail address as Android's own address pattern reads one, e.g. "name@example.com". */
    public static boolean isEmail(CharSequence input) {
        return input != null && Patterns.EMAIL_ADDRESS.matcher(input).matches();
    }
}

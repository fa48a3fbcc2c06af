package util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Null defaults for boxed numbers and booleans, as Kotlin writes them with {@code ?: 0} and
 * {@code == true}. The orZero overloads return the boxed type, so Java callers unbox with
 * intValue()/longValue() and Kotlin callers read a plain number.
 */
public final class NumberUtils {
    private NumberUtils() {
    }

    public static Integer orZero(Integer value) {
        return value == null ? 0 : value;
    }

    public static Long orZero(Long value) {
        return value == null ? 0L : value;
    }

    public static Float orZero(Float value) {
        return value == null ? 0f : value;
    }

    public static Double orZero(Double value) {
        return value == null ? 0.0 : value;
    }

    /** The value, or defaultValue when it is null. */
    public static int orDefault(Integer value, int defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static long orDefault(Long value, long defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static float orDefault(Float value, float defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static double orDefault(Double value, double defaultValue) {
        return value == null ? defaultValue : value;
    }

    /** Null counts as false. */
    public static boolean isTrue(Boolean value) {
        return value != null && value;
    }

    public static boolean orFalse(Boolean value) {
        return isTrue(value);
    }

    public static boolean isNullOrFalse(Boolean value) {
        return !isTrue(value);
    }

    public static Integer nonNull(Integer value) {
        return orZero(value);
    }

    public static Integer asNumber(Integer value) {
        return orZero(value);
    }

    public static int toInteger(Integer value) {
        return orZero(value);
    }

    public static int toIntOrZero(Integer value) {
        return orZero(value);
    }

    public static int requireInt(Integer value) {
        return orZero(value);
    }

    public static long unbox(Long value) {
        return orZero(value);
    }

    /**
     * Rounds half up to at most {@code scale} decimals and drops trailing zeros: 12.345 with 2
     * gives "12.35", 2.0 with 1 gives "2".
     */
    public static String formatDecimal(double value, int scale) {
        return format(BigDecimal.valueOf(value), scale);
    }

    /** As for a double, read from the float's own shortest decimal form (1.1f stays 1.1). */
    public static String formatDecimal(float value, int scale) {
        return format(new BigDecimal(Float.toString(value)), scale);
    }

    private static String format(BigDecimal value, int scale) {
        return value.setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}

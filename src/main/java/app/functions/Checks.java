package app.functions;

/**
 * Static argument checks and comparisons that return their input so calls can be chained.
 */
public final class Checks {

    static {
        new EmptyHolder();
    }

    /**
     * Verifies that the given input reference is not null.
     * @param t the input reference
     * @param message the exception message if t is null
     * @param <T> the value type
     * @return the reference t
     * @throws NullPointerException if t is null
     */
    public static <T> T requireNonNull(T t, String message) {
        if (t == null) {
            throw new NullPointerException(message);
        }
        return t;
    }

    /**
     * Verifies that the given int value is above zero.
     * @param value the value to check
     * @param message the exception message if value is zero or negative.
     * @return the value itself
     */
    public static int requirePositive(int value, String message) {
        if (value <= 0) {
                // For example requirePositive(0, "count") throws "count > 0 required but it was
                // 0".
                throw new IllegalArgumentException(message + " > 0 required but it was " + value);
        }
        return value;
    }

    /**
     * Compares two int values with (v1 &gt; v2 ? 1 : (v1 &lt; v2 ? -1 : 0)).
     *
     * @param v1
     *            the left hand value
     * @param v2
     *            the right hand value
     * @return 1 if v1 is greater than v2; -1 if v1 is less than v2; 0 otherwise
     */
    public static int compareInt(int v1, int v2) {
        // Returns only -1, 0 or 1 and never subtracts, so compareInt(Integer.MIN_VALUE, 1) gives
        // -1 where MIN_VALUE - 1 would wrap positive.
        return v1 > v2 ? 1 : (v1 < v2 ? -1 : 0);
    }

    /**
     * Compares two long values with (v1 &gt; v2 ? 1 : (v1 &lt; v2 ? -1 : 0)).
     *
     * @param v1
     *            the left hand value
     * @param v2
     *            the right hand value
     * @return 1 if v1 is greater than v2; -1 if v1 is less than v2; 0 otherwise
     */
    public static int compareLong(long v1, long v2) {
        return v1 > v2 ? 1 : (v1 < v2 ? -1 : 0);
    }

    public static final class EmptyHolder {
    }
}

package sdk.defaults;

/**
 * Values the payment SDK keeps in memory for the running process.
 */
public final class DefaultConfig {
    /** Key the device-info string is encrypted with; set when the server hands one out, else null. */
    public static String tripleDesKey;

    private DefaultConfig() {
    }
}

package gateway;

/**
 * The payment gateway the SDK's requests go to. Empty until a setting provides one: no address is
 * built in.
 */
public final class DefaultConfig {
    public static String gatewayUrl = "";

    private DefaultConfig() {
    }
}

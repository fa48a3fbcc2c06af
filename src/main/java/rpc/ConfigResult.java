package rpc;

/**
 * The payment SDK's remote config as fetched: the config text.
 */
public final class ConfigResult {
    private final String configString;

    public ConfigResult(String configString) {
        this.configString = configString;
    }

    public String getConfigString() {
        return configString;
    }
}

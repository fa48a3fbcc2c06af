package sdk.result;

/**
 * The payment SDK's remote config as fetched: the config JSON text.
 */
public final class ConfigResult {
    private final String configJson;

    public ConfigResult(String configJson) {
        this.configJson = configJson;
    }

    public String getConfigJson() {
        return configJson;
    }
}

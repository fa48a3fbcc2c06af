package core;

/**
 * Which payment gateway environment is used: always the production one in this app.
 */
public class EnvironmentConfig {
    private static final boolean SANDBOX = false;

    public static boolean isSandbox() {
        return SANDBOX;
    }
}

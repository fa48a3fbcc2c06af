package util;

/**
 * The sign-in SDK's debug switch, set through AuthInfo.setDebugMode.
 */
public class DebugConfig {
    public static boolean debug = false;
}

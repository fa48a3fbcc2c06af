package util;

import android.util.Log;

/**
 * Marks the sign-in SDK's events (such as its initialization) in the log.
 */
public class UserPermissions {
    private static final String TAG = "AuthSdkEvent";

    public static void trackEvent(String event) {
        if (DebugConfig.debug) {
            Log.d(TAG, event);
        } else {
            Log.i(TAG, event);
        }
    }
}

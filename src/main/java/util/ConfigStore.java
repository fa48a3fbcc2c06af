package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values of the payment SDK (its dynamic config, statistics), kept in one
 * SharedPreferences file. The first argument names the calling session; the stored value does not
 * depend on it.
 */
public class ConfigStore {
    private static final String PREFS_NAME = "payment_sdk_store";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Object session, Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Object session, Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}

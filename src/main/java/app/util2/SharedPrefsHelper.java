/*
 * Static get, put and remove helpers over MMKV key-value stores. Each call opens the store named
 * by fileName with mode 0 through MMKV.mmkvWithID, and only fileName and key select the entry.
 * Four-argument overloads pass flag true to the five-argument forms. Writes go through the
 * SharedPreferences.Editor API followed by apply().
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

public class SharedPrefsHelper {

    public static boolean putBoolean(Context context, String key, boolean value, String fileName) {
        return putBoolean(context, key, value, fileName, true);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue, String fileName) {
        return getBoolean2(context, key, defaultValue, fileName, true);
    }

    public static boolean getBoolean2(Context context, String key, boolean defaultValue, String fileName, boolean flag) {
        // Returns defaultValue when key is absent from the fileName store; getBoolean(context,
        // key, defaultValue, fileName) arrives here.
        return MMKV.mmkvWithID(fileName, 0).getBoolean(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue, String fileName) {
        return getInt2(context, key, defaultValue, fileName, true);
    }

    public static int getInt2(Context context, String key, int defaultValue, String fileName, boolean flag) {
        // Same lookup as getBoolean2 for int values, reached from getInt with flag true.
        return MMKV.mmkvWithID(fileName, 0).getInt(key, defaultValue);
    }

    /**
     * The numbering is reversed here: getLong3 takes the flag and getLong delegates to it, unlike
     * the boolean and int getters.
     */
    public static long getLong3(Context context, String key, long defaultValue, String fileName, boolean flag) {
        return MMKV.mmkvWithID(fileName, 0).getLong(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue, String fileName) {
        return getLong3(context, key, defaultValue, fileName, true);
    }

    /**
     * No flag overload exists for strings. defaultValue, which may be null, is returned for an
     * absent key.
     */
    public static String getString(Context context, String key, String defaultValue, String fileName) {
        return MMKV.mmkvWithID(fileName, 0).getString(key, defaultValue);
    }

    public static boolean remove(Context context, String key, String fileName) {
        // A true result only means an editor was obtained. apply() reports no outcome, so a failed
        // write cannot change the return value.
        SharedPreferences.Editor editor = MMKV.mmkvWithID(fileName, 0).edit();
        if (editor != null) {
            editor.remove(key);
            editor.apply();
            return true;
        }
        return false;
    }


    /**
     * Uses the same editor-then-apply pattern and return rule as remove; the four-argument
     * putBoolean lands here with flag true.
     */
    public static boolean putBoolean(Context context, String key, boolean value, String fileName, boolean flag) {
        SharedPreferences.Editor editor = MMKV.mmkvWithID(fileName, 0).edit();
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.apply();
            return true;
        }
        return false;
    }

    public static boolean putInt(Context context, String key, int value, String fileName) {
        return putInt(context, key, value, fileName, true);
    }

    /**
     * Shared by both putInt overloads; the result means only that an editor existed.
     */
    public static boolean putInt(Context context, String key, int value, String fileName, boolean flag) {
        SharedPreferences.Editor editor = MMKV.mmkvWithID(fileName, 0).edit();
        if (editor != null) {
            editor.putInt(key, value);
            editor.apply();
            return true;
        }
        return false;
    }

    /**
     * Target of the four-argument putLong; values are read back with getLong or getLong3.
     */
    public static boolean putLong(Context context, String key, long value, String fileName, boolean flag) {
        SharedPreferences.Editor editor = MMKV.mmkvWithID(fileName, 0).edit();
        if (editor != null) {
            editor.putLong(key, value);
            editor.apply();
            return true;
        }
        return false;
    }

    public static boolean putLong(Context context, String key, long value, String fileName) {
        return putLong(context, key, value, fileName, true);
    }

    /**
     * Writes a String under key with the same editor-then-apply steps; see remove for what the
     * boolean means.
     */
    public static boolean putString(Context context, String key, String value, String fileName) {
        SharedPreferences.Editor editor = MMKV.mmkvWithID(fileName, 0).edit();
        if (editor != null) {
            editor.putString(key, value);
            editor.apply();
            return true;
        }
        return false;
    }
}

/*
 * Reads one value from this app's manifest meta-data and exposes it as the channel string. The
 * value is resolved once, in the static initializer, when the class is first used. getMetaData
 * accepts string, long or int meta-data and returns an empty string when nothing usable is found.
 */
package app.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.util2.ContextHolder;

import org.jetbrains.annotations.NotNull;

public final class ChannelInfo {
    @NotNull
    public static String channel;
    @NotNull
    public static final ChannelInfo INSTANCE;

    static {
        ChannelInfo instance = new ChannelInfo();
        INSTANCE = instance;
        // Read only here, so getChannel returns this cached value without reading the manifest
        // again.
        channel = INSTANCE.getMetaData("UMENG_CHANNEL");
    }

    @NotNull
    public final String getChannel() {
        return channel;
    }

    @NotNull
    public final String getMetaData(@NotNull String name) {
        Context context = ContextHolder.INSTANCE.getContext();

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            String value = null;

            try {
                // Bundle typed getters return null or the default for a value of another type, so
                // numeric entries fall through to the next attempts. For example, integer 123
                // gives null here, 0 from getLong, then "123" from getInt.
                value = appInfo.metaData.getString(name);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (value != null) {
                return value;
            }

            Long longValue = null;

            try {
                longValue = appInfo.metaData.getLong(name, 0L);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Zero counts as absent, so a meta-data value of 0 ends in the empty string.
            if (longValue != null && longValue != 0L) {
                return String.valueOf(longValue);
            }

            Integer intValue = null;

            try {
                intValue = appInfo.metaData.getInt(name, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (intValue != null && intValue != 0) {
                return String.valueOf(intValue);
            }
        } catch (Exception e) {
            // A missing package or missing metaData is logged here or in the inner catches, and
            // the method still returns "".
            e.printStackTrace();
        }
        return "";
    }
}

/*
 * Reads device details: the Wi-Fi MAC address cached in a lazily created shared instance, the
 * current network type and the configured locale. These lookups catch their failures and fall back
 * to a fixed value instead of throwing.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

public class DeviceInfo {
    public static DeviceInfo instance;
    public String macAddress;

    /**
     * Whether the lookup throws or returns empty, macAddress ends up as a fixed all-zero address,
     * so it is never null or empty after construction.
     */
    public DeviceInfo(Context context) {
        try {
            this.macAddress = ((WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            Logger.logThrowable(e);
        } finally {
            if (TextUtils.isEmpty(this.macAddress)) {
                this.macAddress = "00:00:00:00:00:00";
            }
        }
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    /**
     * A mobile connection is mapped by its subtype through NetworkType.fromSubtype, and Wi-Fi
     * gives WIFI. No active network, any other type, or any exception gives NONE.
     */
    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NetworkType.fromSubtype(networkInfo
                        .getSubtype());
            }
            return (networkInfo == null || networkInfo.getType() != ConnectivityManager.TYPE_WIFI) ?
                    NetworkType.NONE : NetworkType.WIFI;
        } catch (Exception e) {
            return NetworkType.NONE;
        }
    }

    /**
     * Returns the locale's string form, or an empty string for a null context or any failure.
     */
    public static String getLocale(Context context) {
        if (context != null) {
            try {
                return context.getResources().getConfiguration().locale.toString();
            } catch (Throwable e) {
                return "";
            }
        }
        return "";
    }

    public String getDeviceId() {
        return "000000000000000";
    }

    public String getSubscriberId() {
        return "000000000000000";
    }


    public String getMacAddress2() {
        return macAddress;
    }
}

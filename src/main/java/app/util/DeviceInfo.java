/*
 * Collects device and network details through Android system services: the Wi-Fi MAC address, read
 * once into a shared instance, the active connection kind, and the configured locale. getInstance
 * builds that instance from the first context it receives and reuses it for every later call,
 * whatever context they pass.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

public class DeviceInfo {
    public static DeviceInfo instance;
    public String macAddress;

    public DeviceInfo(Context context) {
        try {
            // Any failure here, such as a missing service or connection info, is logged, and the
            // finally block still puts in the fallback string, so macAddress is never left null or
            // empty.
            this.macAddress = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
            if (TextUtils.isEmpty(this.macAddress)) {
                this.macAddress = "00:00:00:00:00:00";
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        } finally {
            if (TextUtils.isEmpty(this.macAddress)) {
                this.macAddress = "00:00:00:00:00:00";
            }
        }
    }

    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    /**
     * Mobile connections are mapped by their subtype and Wi-Fi gives WIFI. No active network, any
     * other type, or a thrown exception all give NONE.
     */
    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager s = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo ds = s.getActiveNetworkInfo();
            if (ds != null && ds.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NetworkType.fromSubtype(ds.getSubtype());
            } else if (ds != null && ds.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetworkType.WIFI;
            } else {
                return NetworkType.NONE;
            }
        } catch (Exception e) {
            return NetworkType.NONE;
        }
    }

    public static String getLocale(Context context) {
        String result = "";
        if (context != null) {
            try {
                // A null context or any failure leaves the empty string; otherwise the result is
                // in Locale.toString form, such as en_US.
                result = context.getResources().getConfiguration().locale.toString();
            } catch (Throwable localException) {
            }
        }
        return result;
    }

    public String getDeviceId() {
        return "000000000000000";
    }

    public String getSubscriberId() {
        return "000000000000000";
    }

    public String getMacAddress2() {
        return this.macAddress;
    }
}

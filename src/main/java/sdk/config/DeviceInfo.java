/*
 * Builds a semicolon-separated fingerprint string of device, network and identifier values, and
 * supplies the helpers that produce each piece. buildSecurityInfo gathers the pieces in a fixed
 * order and, when a TidProvider is given, appends an apdid token fetched through
 * getApdidWithTimeout, getApdid and fetchApdidToken, which waits on a security SDK callback. The
 * singleton's userAgent and extraData fields persist between calls, so later calls reuse them.
 * Virtual IMEI and IMSI values are worked out once and cached in the "virtualImeiAndImsi"
 * preferences file, and saveTriDesKey keeps a key both in default preferences and in
 * DefaultConfig.
 */
package sdk.config;

import biz.BizLogger;
import payment.AppContext;
import payment.PaymentContext;
import sdk.defaults.DefaultConfig;
import sdk.env.SdkEnv;
import tid.TidProvider;
import util.DeviceUtils;
import util.Logger;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.ConditionVariable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class DeviceInfo {

    /**
     * Written only inside the synchronized getInstance; volatile makes the published object
     * visible to threads that read the field directly.
     */
    public static volatile DeviceInfo instance;
    /**
     * Built lazily on the first buildSecurityInfo call and reused afterwards. It opens a "(" that
     * the ")" at the end of buildSecurityInfo closes.
     */
    public String userAgent;
    public String extraData;
    /**
     * Outside the main process the process name is appended, so a subprocess named "p" reports
     * "sdk-and-lite_p".
     */
    public String sdkType = "sdk-and-lite";

    public DeviceInfo() {
        String subType = SdkEnv.getProcessName();
        if (!SdkEnv.isMainProcess()) {
            this.sdkType += "_" + subType;
        }
    }

    /**
     * Runs getApdid on a pool thread and waits at most 3000 ms. On timeout, interruption or
     * failure it logs and returns "". The timed-out task is not cancelled and may keep running.
     */
    public static String getApdidWithTimeout(final PaymentContext context, final Context ctx, final HashMap<String, String> begin) {
        ExecutorService executor = Executors.newFixedThreadPool(2);
        Future<String> futureTask = executor.submit(new Callable<String>() {
            public String call() {
                return getApdid(context, ctx, begin);
            }
        });
        // Accepts no new tasks but lets the submitted one finish, so the pool's thread can end
        // afterwards.
        executor.shutdown();
        String apdid = "";
        try {
            apdid = futureTask.get(3000, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            BizLogger.logError(context, "third", "GetApdidTimeout", e);
        }
        return apdid;
    }

    public static String getApdid(PaymentContext paymentContext, Context ctx, HashMap<String, String> begin) {
        return fetchApdidToken(paymentContext, ctx, begin);
    }

    /**
     * Positions in the result are fixed by the order of the appends below, so inserting a field
     * shifts every later one.
     */
    public String buildSecurityInfo(PaymentContext paymentContext, TidProvider tidProvider) {
        Context context = AppContext.getInstance().getContext();
        app.util.DeviceInfo deviceInfo = app.util.DeviceInfo.getInstance(context);
        if (TextUtils.isEmpty(userAgent)){
            userAgent = "Msp/15.7.7 (" + DeviceUtils.getPlatform() + ";" + DeviceUtils.getOsRelease() + ";" + DeviceUtils.getScreenResolution(context) + ";" + DeviceUtils.getDensity(context) + ";" + DeviceUtils.getLanguage(context) + ";" + getTextSizeString(context);
        }
        String networkType = app.util.DeviceInfo.getNetworkType(context).getNetworkType();
        String tz = DeviceUtils.getTimeZone(context);
        String replay = getDefaultFlag();
        String imsi = deviceInfo.getSubscriberId();
        String imei = deviceInfo.getDeviceId();
        String vrgImsi = getVirtualImsi();
        String vrgImei = getVirtualImei();
        if (tidProvider != null) {
            // Without a provider, the extraData left by an earlier call is appended, or "null" if
            // it was never set.
            this.extraData = tidProvider.getExtraInfo();
        }
        // Semicolons are replaced so manufacturer and model cannot split into extra fields.
        String manu = Build.MANUFACTURER.replace(";", " ");
        String model = Build.MODEL.replace(";", " ");
        boolean testStatus = AppContext.isDebugMode();
        String macAddress = deviceInfo.getMacAddress2();
        String macCurr = getLocationPlaceholder();
        String wifiSsid = getWifiSsid(context);
        String wifiMac = getWifiBssid(context);
        StringBuilder _return = new StringBuilder();
        _return.append(this.userAgent).append(";");
        _return.append(networkType).append(";");
        _return.append(tz).append(";");
        _return.append(replay).append(";");
        _return.append(imsi).append(";");
        _return.append(imei).append(";");
        _return.append(this.extraData).append(";");
        _return.append(manu).append(";");
        _return.append(model).append(";");
        _return.append(testStatus).append(";");
        _return.append(macAddress).append(";");
        // Adds two fields, because the placeholder itself contains a ";".
        _return.append(macCurr).append(";");
        _return.append(sdkType).append(";");
        _return.append(vrgImsi).append(";");
        _return.append(vrgImei).append(";");
        _return.append(wifiSsid).append(";");
        _return.append(wifiMac);
        // The apdid is only fetched with a provider present. An empty token leaves out the whole
        // ";;;" segment, so the string ends right after the BSSID.
        if (tidProvider != null) {
            HashMap<String, String> begin = new HashMap<>();
            begin.put("tid", TidProvider.getInstance(context).getTid());
            begin.put("utdid", AppContext.getInstance().getUtdid());
            String apdid = getApdidWithTimeout(paymentContext, context, begin);
            if (!TextUtils.isEmpty(apdid)) {
                _return.append(";;;");
                _return.append(apdid);
            }
        }
        _return.append(")");
        return _return.toString();
    }

    /**
     * Returns "(name;versionCode)", for example "(a.b;42)", or "" for a null context or a failed
     * package lookup.
     */
    public static String getPackageVersion(Context ctx) {
        if (ctx == null) {
            return "";
        } else {
            try {
                String packageName = ctx.getPackageName();
                return "(" + packageName + ";" + ctx.getPackageManager().getPackageInfo(packageName, 0).versionCode + ")";
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Empty keys are ignored. The preference write is applied asynchronously, while the static
     * field changes at once for readers in this process.
     */
    public static synchronized void saveTriDesKey(String tridesKey) {
        if (TextUtils.isEmpty(tridesKey)) {
            return;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getContext());
        preferences.edit().putString("trideskey", tridesKey).apply();
        DefaultConfig.tripleDesKey = tridesKey;
    }

    // Waits up to three seconds for the security SDK to deliver the apdid token.
    public static String fetchApdidToken(PaymentContext paymentContext, Context context, HashMap<String, String> ext) {
        // A one-element array lets the anonymous callback write the result. It stays "" if no
        // callback arrives in time.
        final String[] result = new String[]{""};

        try {
            APSecuritySdk securitySdk = APSecuritySdk.getInstance(context);
            // Starts closed, so block waits until onResult opens it.
            final ConditionVariable cond = new ConditionVariable();
            securitySdk.initToken(0, ext, new APSecuritySdk.InitResultListener() {
                @Override
                public void onResult(APSecuritySdk.TokenResult tokenResult) {
                    if (tokenResult != null) {
                        // May store null if the SDK reports no token. The empty check below then
                        // logs it, and null is returned.
                        result[0] = tokenResult.apdidToken;
                    }

                    cond.open();
                }
            });
            // Returns after 3000 ms even without a callback. getApdidWithTimeout also waits 3000
            // ms, so the inner timeout usually ends first.
            cond.block(3000L);
        } catch (Throwable e) {
            Logger.logThrowable(e);
            BizLogger.logError(paymentContext, "third", "GetApdidEx", e);
        }

        if (TextUtils.isEmpty(result[0])) {
            BizLogger.logEvent(paymentContext, "third", "GetApdidNull", "missing token");
        }

        Logger.logTagged("mspl", "ap:" + result[0]);
        return result[0];
    }

    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }

        return instance;
    }

    /**
     * Reads the default text size in pixels from a throwaway TextView, for example "42.0".
     */
    public static String getTextSizeString(Context context) {
        return Float.toString(new TextView(context).getTextSize());
    }

    /**
     * A cached non-empty value wins. Otherwise the value is a generated id when no tid exists, or
     * the real device id when one does, and it is stored for later calls. An empty value is stored
     * too, and is recomputed next time.
     */
    public static String getVirtualImei() {
        Context appCtx = AppContext.getInstance().getContext();
        SharedPreferences sharedPreferences = appCtx.getSharedPreferences("virtualImeiAndImsi", 0);
        String vir = sharedPreferences.getString("virtual_imei", null);
        if (!TextUtils.isEmpty(vir)) {
            return vir;
        } else {
            if (TextUtils.isEmpty(TidProvider.getInstance(appCtx).getTid())) {
                vir = generateVirtualId();
            } else {
                vir = app.util.DeviceInfo.getInstance(appCtx).getDeviceId();
            }

            sharedPreferences.edit().putString("virtual_imei", vir).apply();
            return vir;
        }
    }

    /**
     * Follows the same caching as getVirtualImei, but without a tid it first tries utdid
     * characters 3 to 17 (15 characters), which needs a utdid of at least 18 characters, and only
     * then a generated id.
     */
    public static String getVirtualImsi() {
        Context appCtx = AppContext.getInstance().getContext();
        SharedPreferences sharedPreferences = appCtx.getSharedPreferences("virtualImeiAndImsi", 0);
        String vir = sharedPreferences.getString("virtual_imsi", null);
        if (!TextUtils.isEmpty(vir)) {
            return vir;
        } else {
            if (TextUtils.isEmpty(TidProvider.getInstance(appCtx).getTid())) {
                String tid = AppContext.getInstance().getUtdid();
                if (!TextUtils.isEmpty(tid) && tid.length() >= 18) {
                    vir = tid.substring(3, 18);
                } else {
                    vir = generateVirtualId();
                }
            } else {
                vir = app.util.DeviceInfo.getInstance(appCtx).getSubscriberId();
            }

            sharedPreferences.edit().putString("virtual_imsi", vir).apply();
            return vir;
        }
    }

    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // "-1" stands in when there is no connection info.
        return wifiInfo != null?wifiInfo.getSSID():"-1";
    }

    public static String getWifiBssid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // "00" stands in when there is no connection info.
        return wifiInfo != null?wifiInfo.getBSSID():"00";
    }

    /**
     * Returns two fields at once, because the ";" splits it.
     */
    public static String getLocationPlaceholder() {
        return "-1;-1";
    }

    public static String getDefaultFlag() {
        return "1";
    }

    public static String generateVirtualId() {
        // Current millis in hex followed by a four-digit number from 1000 to 9999. For example,
        // millis 255 with draw 0 gives "ff1000".
        return Long.toHexString(System.currentTimeMillis()) + (new Random().nextInt(9000) + 1000);
    }

}

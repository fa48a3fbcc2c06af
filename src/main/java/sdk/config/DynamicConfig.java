/*
 * Holds the SDK's remotely tunable switches in a lazily created singleton. On first access it
 * reads a stored JSON string and parses it with parseConfig. fetchRemoteConfig fetches a new
 * config on a background thread, reads its "st_sdk_config" object through the same parseConfig,
 * and stores the result with toJson and saveConfig, so the next load sees it. parseConfig assigns
 * every field it handles, falling back to defaults for absent keys, so a partial config resets the
 * switches it omits. LaunchAppInfo converts app entries to and from JSON objects with the keys
 * "pn", "v" and "pk".
 */
package sdk.config;

import payment.AppContext;
import payment.PaymentContext;
import sdk.fetch.ConfigFetcher;
import sdk.result.ConfigResult;
import util.ConfigStore;
import util.Logger;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DynamicConfig {

    public static DynamicConfig instance;
    /**
     * Raw stored value in milliseconds. Readers should go through getTimeout, which limits the
     * range.
     */
    public int timeout = 10000;
    public boolean h5PortDegrade = false;
    public String tbReturnUrl = "https://h5.m.taobao.com/mlapp/olist.html";
    public int configQueryInterval = 10;
    public List<LaunchAppInfo> launchAppSwitch = null;
    public boolean schemePay2 = true;
    public boolean interceptBatch = true;
    public boolean degLogMcgw = false;
    public boolean degLogMcgwFlag = false;
    public boolean degStartSrvFirst = true;
    public boolean prevJumpDual = true;
    public String useScOnly = "";
    public boolean bindUseImp = false;
    public boolean retryBindOnce = false;
    public boolean skipTrans = false;
    public boolean upBeforePay = false;

    public DynamicConfig() {
    }

    /**
     * Loading happens inside the synchronized block, so the first caller already sees stored
     * values rather than defaults.
     */
    public static synchronized DynamicConfig getSharedInstance() {
        if (instance == null) {
            instance = new DynamicConfig();
            instance.loadConfig();
        }

        return instance;
    }

    /**
     * Only values from 1000 to 20000 ms pass. For example, 500 or 25000 both give 10000, and
     * because toJson uses this getter, the saved value is limited the same way.
     */
    public int getTimeout() {
        if (this.timeout >= 1000 && this.timeout <= 20000) {
            Logger.logTagged("DynCon", "time = " + this.timeout);
            return this.timeout;
        } else {
            Logger.logTagged("DynCon", "time(def) = 10000");
            return 10000;
        }
    }

    public boolean getH5PortDegrade() {
        return this.h5PortDegrade;
    }

    public String getTbReturnUrl() {
        return this.tbReturnUrl;
    }

    public int getConfigQueryInterval() {
        return this.configQueryInterval;
    }

    public List<LaunchAppInfo> getLaunchAppSwitch() {
        return this.launchAppSwitch;
    }

    public boolean getSchemePay2() {
        return this.schemePay2;
    }

    public boolean getInterceptBatch() {
        return this.interceptBatch;
    }

    public boolean getDegLogMcgw() {
        return this.degLogMcgwFlag;
    }

    public boolean getDegStartSrvFirst() {
        return this.degStartSrvFirst;
    }

    public boolean getPrevJumpDual() {
        return this.prevJumpDual;
    }

    public String getUseScOnly() {
        return this.useScOnly;
    }

    public boolean getBindUseImp() {
        return this.bindUseImp;
    }

    public boolean getRetryBindOnce() {
        return this.retryBindOnce;
    }

    public boolean getSkipTrans() {
        return this.skipTrans;
    }

    public boolean getUpBeforePay() {
        return this.upBeforePay;
    }

    /**
     * With nothing stored, applyJson returns early and the field defaults stay in place.
     */
    public final void loadConfig() {
        Context context = AppContext.getInstance().getContext();
        String configStr = ConfigStore.getString(PaymentContext.getCurrent(), context, "alipay_cashier_dynamic_config", null);
        this.applyJson(configStr);
    }

    /**
     * Parse errors are logged and swallowed, leaving the current fields unchanged.
     */
    public final void applyJson(String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(configStr);
            this.parseConfig(json);
        } catch (Throwable e) {
            Logger.logThrowable(e);
        }
    }

    /**
     * Serialisation or storage failures are only logged, so a failed save leaves the previous
     * stored string.
     */
    public final void saveConfig(PaymentContext context) {
        try {
            JSONObject json = this.toJson();
            Context ctx = AppContext.getInstance().getContext();
            ConfigStore.putString(context, ctx, "alipay_cashier_dynamic_config", json.toString());
        } catch (Exception e) {
            Logger.logThrowable(e);
        }

    }

    /**
     * The opt readers never throw on missing or mistyped keys; they return the given default
     * instead.
     */
    public final void parseConfig(JSONObject settings) {
        this.timeout = settings.optInt("timeout", 10000);
        this.h5PortDegrade = settings.optBoolean("h5_port_degrade", false);
        // Surrounding whitespace is removed from the URL.
        this.tbReturnUrl = settings.optString("tbreturl", "https://h5.m.taobao.com/mlapp/olist.html").trim();
        this.configQueryInterval = settings.optInt("configQueryInterval", 10);
        // Null when the key is absent. Array elements that are not objects are skipped.
        this.launchAppSwitch = LaunchAppInfo.listFromJson(settings.optJSONArray("launchAppSwitch"));
        this.schemePay2 = settings.optBoolean("scheme_pay_2", true);
        this.interceptBatch = settings.optBoolean("intercept_batch", true);
        this.degLogMcgwFlag = settings.optBoolean("deg_log_mcgw", false);
        this.degStartSrvFirst = settings.optBoolean("deg_start_srv_first", true);
        this.prevJumpDual = settings.optBoolean("prev_jump_dual", true);
        this.useScOnly = settings.optString("use_sc_only", "");
        this.bindUseImp = settings.optBoolean("bind_use_imp", false);
        this.retryBindOnce = settings.optBoolean("retry_bnd_once", false);
        this.skipTrans = settings.optBoolean("skip_trans", false);
        this.upBeforePay = settings.optBoolean("up_before_pay", false);
    }

    /**
     * Returns at once. Each call starts its own thread, which applies and saves the config only
     * when the fetch returns a result.
     */
    public void fetchRemoteConfig(final PaymentContext paymentContext, final Context context) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ConfigFetcher fetcher = new ConfigFetcher();
                    ConfigResult result = fetcher.fetch(paymentContext, context);
                    if (result != null) {
                        applyStConfig(result.getConfigJson());
                        // Runs even when applyStConfig ignored an empty or object-less reply, so
                        // the current values are saved again unchanged.
                        saveConfig(PaymentContext.getCurrent());
                    }
                } catch (Throwable e) {
                    Logger.logThrowable(e);
                }

            }
        });
        thread.start();
    }

    /**
     * Expects the switches nested under "st_sdk_config". Without that object the fields are left
     * as they are and a warning is logged.
     */
    public final void applyStConfig(String configStr) {
        if (TextUtils.isEmpty(configStr)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(configStr);
            JSONObject stConfig = json.optJSONObject("st_sdk_config");
            if (stConfig != null) {
                this.parseConfig(stConfig);
            } else {
                Logger.logWarning("DynCon", "empty config");
            }
        } catch (Throwable e) {
            Logger.logThrowable(e);
        }
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("timeout", this.getTimeout());
        result.put("h5_port_degrade", this.getH5PortDegrade());
        result.put("tbreturl", this.getTbReturnUrl());
        result.put("configQueryInterval", this.getConfigQueryInterval());
        // A null list is stored as a null value, which removes the key, so parsing it later gives
        // null again and the round trip holds.
        result.put("launchAppSwitch", LaunchAppInfo.listToJson(this.getLaunchAppSwitch()));
        result.put("scheme_pay_2", this.getSchemePay2());
        result.put("intercept_batch", this.getInterceptBatch());
        result.put("deg_log_mcgw", this.getDegLogMcgw());
        result.put("deg_start_srv_first", this.getDegStartSrvFirst());
        result.put("prev_jump_dual", this.getPrevJumpDual());
        result.put("use_sc_only", this.getUseScOnly());
        result.put("bind_use_imp", this.getBindUseImp());
        result.put("retry_bnd_once", this.getRetryBindOnce());
        result.put("skip_trans", this.getSkipTrans());
        result.put("up_before_pay", this.getUpBeforePay());
        return result;
    }

    public static final class LaunchAppInfo {
        public final String packageName;
        public final int version;
        public final String packageKey;

        public LaunchAppInfo(String packageName, int version, String packageKey) {
            this.packageName = packageName;
            this.version = version;
            this.packageKey = packageKey;
        }

        @Override
        public String toString() {
            // Prints "null" when toJson fails.
            return String.valueOf(toJson(this));
        }

        /**
         * A missing "pn" or "pk" becomes "", and a missing "v" becomes 0.
         */
        public static LaunchAppInfo fromJson(JSONObject json) {
            if (json == null) {
                return null;
            } else {
                LaunchAppInfo result = new LaunchAppInfo(json.optString("pn"), json.optInt("v", 0), json.optString("pk"));
                return result;
            }
        }

        /**
         * Keeps the array's order and drops entries that fromJson rejects. The result is empty for
         * an empty array and null for a null one.
         */
        public static List<LaunchAppInfo> listFromJson(JSONArray json) {
            if (json == null) {
                return null;
            } else {
                ArrayList<LaunchAppInfo> result = new ArrayList<>();
                int length = json.length();

                for (int i = 0; i < length; ++i) {
                    LaunchAppInfo info = fromJson(json.optJSONObject(i));
                    if (info != null) {
                        result.add(info);
                    }
                }

                return result;
            }
        }

        /**
         * Mirrors listFromJson: null in gives null out, and each entry becomes an object built by
         * toJson.
         */
        public static JSONArray listToJson(List<LaunchAppInfo> list) {
            if (list == null) {
                return null;
            } else {
                JSONArray result = new JSONArray();

                for (LaunchAppInfo info : list) {
                    result.put(toJson(info));
                }

                return result;
            }
        }

        public static JSONObject toJson(LaunchAppInfo info) {
            if (info == null) {
                return null;
            } else {
                try {
                    return new JSONObject().put("pn", info.packageName).put("v", info.version).put("pk", info.packageKey);
                } catch (JSONException e) {
                    Logger.logThrowable(e);
                    return null;
                }
            }
        }
    }
}

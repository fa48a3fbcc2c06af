/*
 * Holds remotely tunable settings in one lazily built instance, which is filled at creation from a
 * JSON string kept in ConfigStore. fetchConfig gets a fresh response on a background thread.
 * applyStConfig takes the st_sdk_config object out of it, and applyFields then overwrites every
 * field. saveConfig stores toJson's flat form, so the next load can pass it straight to applyJson.
 * The getters and the bulk write in applyFields synchronize on the instance, so a getter never
 * sees a half-applied update.
 */
package config;

import util.ConfigStore;
import app.util.Logger;

import rpc.ConfigResult;

import request.ConfigFetcher;

import sdk.AccountCall;
import sdk.SdkContext;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DynamicConfig {
    /**
     * Set on the first getInstance call, which also runs load before returning it.
     */
    public static DynamicConfig instance;
    /**
     * Honoured only between 1000 and 20000 inclusive; getTimeout returns 10000 for any other
     * value.
     */
    public int timeout = 10000;
    public boolean h5PortDegrade = false;
    public String tbReturnUrl = "https://h5.m.taobao.com/mlapp/olist.html";
    public int configQueryInterval = 10;
    /**
     * Stays null until a loaded or fetched config carries a launchAppSwitch array; getAppSwitches
     * hands this same list out directly.
     */
    public List<AppSwitch> appSwitches = null;
    public boolean schemePay2 = true;
    public boolean interceptBatch = true;
    public boolean degradeFlag = false;
    public boolean degLogMcgw = false;
    public boolean degStartSrvFirst = true;
    public boolean prevJumpDual = true;
    public String useScOnly = "";
    public boolean bindUseImp = false;
    public boolean retryBndOnce = false;
    public boolean skipTrans = false;
    public boolean upBeforePay = false;

    /**
     * Creates the instance and fills it from the stored string on first use; later calls return
     * the same object without reloading.
     */
    public static DynamicConfig getInstance() {
        if (instance == null) {
            instance = new DynamicConfig();
            instance.load();
        }
        return instance;
    }

    public synchronized boolean isH5PortDegrade() {
        return h5PortDegrade;
    }

    /**
     * The range is checked on each read. For example, a stored 500 or 25000 gives 10000, while
     * 1000 and 20000 themselves pass through. Each call also logs the value it chose.
     */
    public synchronized int getTimeout() {
        if (timeout < 1000 || timeout > 20000) {
            Logger.logInfo("DynCon", "time(def) = 10000");
            return 10000;
        }
        Logger.logInfo("DynCon", "time = " + timeout);
        return timeout;
    }

    /**
     * Turns the current values into JSON and writes them under the dynamic-config key; any JSON or
     * store failure is logged and swallowed.
     */
    public final void saveConfig(SdkContext sdkContext) {
        try {
            JSONObject json = toJson();
            ConfigStore.putString(sdkContext, AccountCall.getInstance().getContext(),
                    "alipay_cashier_dynamic_config", json.toString());
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }

    /**
     * Expects the flat settings object that saveConfig writes. Empty or null input leaves every
     * field as it is, and malformed JSON is logged before applyFields runs, so nothing changes.
     */
    public final void applyJson(String configStr) {
        if (TextUtils.isEmpty(configStr)) return;
        try {
            JSONObject json = new JSONObject(configStr);
            applyFields(json);
        } catch (Throwable th) {
            Logger.logThrowable(th);
        }
    }

    /**
     * The caller returns at once, and the new values appear whenever the thread finishes. A null
     * result skips both apply and save. Otherwise the current values are saved even when the
     * response had no st_sdk_config.
     */
    public void fetchConfig(final SdkContext sdkContext, final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ConfigFetcher fetcher = new ConfigFetcher();
                    ConfigResult result = fetcher.fetch(sdkContext, context);
                    if (result != null) {
                        applyStConfig(result.getConfigString());
                        // Saves with the shared SdkContext rather than the sdkContext argument.
                        saveConfig(SdkContext.getInstance());
                    }
                } catch (Throwable th) {
                    Logger.logThrowable(th);
                }
            }
        }).start();
    }

    /**
     * Every field is reassigned, so a key missing from json resets that field to its default
     * instead of keeping the current value. For example, {"timeout":5000} also sets schemePay2
     * back to true.
     */
    public final synchronized void applyFields(JSONObject json) {
        timeout = json.optInt("timeout", 10000);
        h5PortDegrade = json.optBoolean("h5_port_degrade", false);
        // The trimmed URL is what getTbReturnUrl later returns.
        tbReturnUrl = json.optString("tbreturl", "https://h5.m.taobao.com/mlapp/olist.html").trim();
        configQueryInterval = json.optInt("configQueryInterval", 10);
        // A missing array makes appSwitches null, and parseList drops any element that is not an
        // object.
        appSwitches = AppSwitch.parseList(json.optJSONArray("launchAppSwitch"));
        schemePay2 = json.optBoolean("scheme_pay_2", true);
        interceptBatch = json.optBoolean("intercept_batch", true);
        degLogMcgw = json.optBoolean("deg_log_mcgw", false);
        degStartSrvFirst = json.optBoolean("deg_start_srv_first", true);
        prevJumpDual = json.optBoolean("prev_jump_dual", true);
        useScOnly = json.optString("use_sc_only", "");
        bindUseImp = json.optBoolean("bind_use_imp", false);
        retryBndOnce = json.optBoolean("retry_bnd_once", false);
        skipTrans = json.optBoolean("skip_trans", false);
        upBeforePay = json.optBoolean("up_before_pay", false);
    }

    /**
     * Expects the fetched response, whose settings sit under st_sdk_config. Without that object
     * nothing changes and a warning is logged.
     */
    public final void applyStConfig(String configStr) {
        if (TextUtils.isEmpty(configStr)) return;
        try {
            JSONObject json = new JSONObject(configStr);
            JSONObject stConfig = json.optJSONObject("st_sdk_config");
            if (stConfig != null) {
                applyFields(stConfig);
            } else {
                Logger.logWarn("DynCon", "empty config");
            }
        } catch (Throwable th) {
            Logger.logThrowable(th);
        }
    }

    public synchronized boolean isSchemePay2() {
        return schemePay2;
    }

    public synchronized boolean isInterceptBatch() {
        return interceptBatch;
    }

    public synchronized String getTbReturnUrl() {
        return tbReturnUrl;
    }

    public synchronized boolean isDegLogMcgw() {
        return degLogMcgw;
    }

    public synchronized int getConfigQueryInterval() {
        return configQueryInterval;
    }

    public synchronized boolean isDegStartSrvFirst() {
        return degStartSrvFirst;
    }

    public synchronized boolean isPrevJumpDual() {
        return prevJumpDual;
    }

    public synchronized boolean isBindUseImp() {
        return bindUseImp;
    }

    public synchronized String getUseScOnly() {
        return useScOnly;
    }

    public synchronized boolean isRetryBndOnce() {
        return retryBndOnce;
    }

    /**
     * Reads the flat JSON that saveConfig stored. If nothing is stored, applyJson returns early
     * and the field initialisers stay in effect.
     */
    public final void load() {
        Context context = AccountCall.getInstance().getContext();
        String configStr = ConfigStore.getString(SdkContext.getInstance(),
                context, "alipay_cashier_dynamic_config", null);
        applyJson(configStr);
    }

    public synchronized boolean isUpBeforePay() {
        return upBeforePay;
    }

    public synchronized boolean isSkipTrans() {
        return skipTrans;
    }

    public synchronized List<AppSwitch> getAppSwitches() {
        return appSwitches;
    }

    /**
     * Built through the getters, so an out-of-range timeout is written as 10000. A null
     * appSwitches list makes put drop launchAppSwitch, and that reloads as null again.
     */
    public final synchronized JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("timeout", getTimeout());
        json.put("h5_port_degrade", isH5PortDegrade());
        json.put("tbreturl", getTbReturnUrl());
        json.put("configQueryInterval", getConfigQueryInterval());
        json.put("launchAppSwitch", AppSwitch.toJsonArray(getAppSwitches()));
        json.put("scheme_pay_2", isSchemePay2());
        json.put("intercept_batch", isInterceptBatch());
        json.put("deg_log_mcgw", isDegLogMcgw());
        json.put("deg_start_srv_first", isDegStartSrvFirst());
        json.put("prev_jump_dual", isPrevJumpDual());
        json.put("use_sc_only", getUseScOnly());
        json.put("bind_use_imp", isBindUseImp());
        json.put("retry_bnd_once", isRetryBndOnce());
        json.put("skip_trans", isSkipTrans());
        json.put("up_before_pay", isUpBeforePay());
        return json;
    }

    /**
     * Immutable entry of the launchAppSwitch list, stored under the pn, v and pk keys.
     */
    public static final class AppSwitch {
        public final String packageName;
        public final int version;
        public final String packageKey;

        public AppSwitch(String pkgName, int ver, String key) {
            this.packageName = pkgName;
            this.version = ver;
            this.packageKey = key;
        }

        /**
         * A missing pn or pk becomes an empty string, and a missing v becomes 0.
         */
        public static AppSwitch parse(JSONObject json) {
            if (json == null) return null;
            return new AppSwitch(
                    json.optString("pn"),
                    json.optInt("v", 0),
                    json.optString("pk"));
        }

        /**
         * A null array gives null, not an empty list. An array such as [{...}, 5] yields one
         * entry, because optJSONObject returns null for the 5 and that element is skipped.
         */
        public static List<AppSwitch> parseList(JSONArray array) {
            if (array == null) return null;
            ArrayList<AppSwitch> result = new ArrayList<AppSwitch>();
            int length = array.length();
            for (int i = 0; i < length; i++) {
                AppSwitch p = parse(array.optJSONObject(i));
                if (p != null) {
                    result.add(p);
                }
            }
            return result;
        }

        /**
         * Keeps the list order; a null list gives null.
         */
        public static JSONArray toJsonArray(List<AppSwitch> list) {
            if (list == null) return null;
            JSONArray array = new JSONArray();
            Iterator<AppSwitch> iter = list.iterator();
            while (iter.hasNext()) {
                AppSwitch item = iter.next();
                array.put(toJson(item));
            }
            return array;
        }

        /**
         * Returns null for a null item, and also when a put throws, in which case the error is
         * logged.
         */
        public static JSONObject toJson(AppSwitch item) {
            JSONObject json = null;
            if (item == null) return json;
            try {
                json = new JSONObject()
                        .put("pn", item.packageName)
                        .put("v", item.version)
                        .put("pk", item.packageKey);
            } catch (JSONException e) {
                Logger.logThrowable(e);
            }
            return json;
        }

        /**
         * Prints "null" when toJson yields null.
         */
        @Override
        public String toString() {
            return String.valueOf(toJson(this));
        }
    }
}

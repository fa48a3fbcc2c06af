/*
 * Holds the state of one payment call (token, app name and version, start time, activity info) and
 * uses it to stamp request strings with a bizcontext JSON block. The constructor gathers this
 * state and, when a call type is given, logs events and may start a remote config fetch.
 * appendBizContext picks between an &-separated form and a "&-separated form, then looks for an
 * existing bizcontext=... piece with findSegment. If it finds one, rewriteBizContext fills in its
 * missing keys; if not, a fresh block is appended from wrapWithBizContext and buildRequestJson.
 * ContextRegistry lets a context be passed through an Intent or a token and taken back once.
 */
package payment;

import biz.BizLogger;
import biz.SessionConfig;

import sdk.config.DynamicConfig;

import util.DeviceUtils;
import util.Logger;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付上下文。
 */
public class PaymentContext {
    public final SessionConfig config;
    public final String token;
    public final String callType;
    public final int mode;
    /**
     * version, appName and appContext keep these defaults when the package lookup in the
     * constructor throws.
     */
    public String version = "";
    public String appName = "";
    public Context appContext = null;
    /**
     * Comes from SystemClock.elapsedRealtime, so it counts milliseconds since boot rather than
     * wall-clock time; toParams sends it as ts_api_invoke.
     */
    public final long startTime;
    public final ActivityInfo activityInfo;

    public PaymentContext(Context context, final String str, final String callType) {
        // An empty or null call type turns off all the event logging below and the remote config
        // fetch, and is also passed to SessionConfig.
        boolean emptyCallType = TextUtils.isEmpty(callType);
        this.config = new SessionConfig(context, emptyCallType);
        // The token is fixed for the life of the context and is reused in logs, in toParams and in
        // the extInfo of every bizcontext block.
        this.token = generateToken(str, this.appName);
        this.startTime = SystemClock.elapsedRealtime();
        this.mode = DeviceUtils.getMode();
        this.activityInfo = DeviceUtils.getActivityInfo(context);
        this.callType = callType;
        if (!emptyCallType) {
            BizLogger.addEvent(this, "biz", "eptyp", callType + "|" + this.token);
            BizLogger.addEvent(this, "biz", "actInfo", this.activityInfo != null ? this.activityInfo.name + "|" + this.activityInfo.launchMode : "null");
            BizLogger.addEvent(this, "biz", "sys", DeviceUtils.getSystemInfo(this));
        }
        // Lookup failures are logged and swallowed, so construction does not fail here; version
        // and appName then stay empty.
        try {
            this.appContext = context.getApplicationContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            this.version = packageInfo.versionName;
            this.appName = packageInfo.packageName;
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        if (!emptyCallType) {
            BizLogger.addTag(this, "biz", "u" + DeviceUtils.getMode());
            BizLogger.addEvent(this, "biz", "PgApiInvoke", "" + SystemClock.elapsedRealtime());
            BizLogger.addInvoke(context, this, str, this.token);
        }
        // Runs after the try block so that appContext has already been assigned when it is handed
        // to the fetch.
        if (!emptyCallType && DynamicConfig.getSharedInstance().getUpBeforePay()) {
            DynamicConfig.getSharedInstance().fetchRemoteConfig(this, this.appContext);
        }
    }

    public static PaymentContext getCurrent() {
        return null;
    }

    /**
     * Returns an empty map, not null, for a null context.
     */
    public static HashMap<String, String> toParams(PaymentContext paymentContext) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        if (paymentContext != null) {
            hashMap.put("sdk_ver", "15.7.7");
            hashMap.put("app_name", paymentContext.appName);
            hashMap.put("token", paymentContext.token);
            hashMap.put("call_type", paymentContext.callType);
            hashMap.put("ts_api_invoke", String.valueOf(paymentContext.startTime));
        }
        return hashMap;
    }

    /**
     * The result has the shape EP1<hash>_<millis>. The hash covers both names (null read as
     * empty), the current time and a random UUID, so two calls with the same names still differ.
     * If anything throws, the result is "-".
     */
    public static String generateToken(String package_name, String appName) {
        String format = "-";
        try {
            format = String.format("EP%s%s_%s", "1",
                    DeviceUtils.hash(String.format(Locale.getDefault(), "%s%s%d%s",
                            package_name == null ? "" : package_name,
                            appName == null ? "" : appName,
                            System.currentTimeMillis(), UUID.randomUUID().toString())),
                    System.currentTimeMillis());
        } catch (Throwable ignored) {
        }
        return format;
    }

    /**
     * True when the string has no "& sequence, meaning its parameters are not written as
     * key="value" pairs; str must be non-null.
     */
    public final boolean isUnquoted(String str) {
        return !str.contains("\"&");
    }

    /**
     * Empty input and strings starting with new_external_info== come back unchanged. Otherwise the
     * separator style picks the injector: a=1&b=2 goes to injectBizContext, and a="1"&b="2" goes
     * to injectQuotedBizContext.
     */
    public String appendBizContext(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        if (str.startsWith("new_external_info==")) {
            return str;
        }
        if (isUnquoted(str)) {
            return injectBizContext(str);
        }
        return injectQuotedBizContext(str);
    }

    /**
     * Builds the full bizcontext JSON from this context's fields, plus one extra entry when key is
     * non-empty. wrapWithBizContext passes empty strings, so it gets no extra entry. Returns an
     * empty string if building fails.
     */
    public String buildRequestJson(String key, String value) {
        try {
            JSONObject json = new JSONObject();
            json.put("appkey", "APP_KEY_PLACEHOLDER");
            json.put("ty", "and_lite");
            json.put("sv", "h.a.3.7.7");
            // The app name is left out only when it contains "setting" and the app is a system
            // app.
            if (!this.appName.contains("setting") || !DeviceUtils.isSystemApp(this.appContext)) {
                json.put("an", this.appName);
            }
            json.put("av", this.version);
            json.put("sdk_start_time", System.currentTimeMillis());
            json.put("extInfo", buildExtInfo());
            json.put("act_info", this.activityInfo != null ? this.activityInfo.name + "|" + this.activityInfo.launchMode : "null");
            if (!TextUtils.isEmpty(key)) {
                json.put(key, value);
            }
            return json.toString();
        } catch (Throwable th) {
            Logger.logThrowable(th);
            return "";
        }
    }

    /**
     * split takes a regex, but both separators used here (& and "&) have no special meaning in
     * one. Returns the first non-empty piece that starts with prefix, or null when there is none
     * or str is empty.
     */
    public final String findSegment(String str, String separator, String prefix) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String[] parts = str.split(separator);
        for (int i = 0; i < parts.length; i++) {
            if (!TextUtils.isEmpty(parts[i]) && parts[i].startsWith(prefix)) {
                return parts[i];
            }
        }
        return null;
    }

    /**
     * 补全 bizcontext 片段中缺少的字段，保留原有的引号包裹方式。
     */
    public final String rewriteBizContext(String segment, String prefix, String suffix, boolean unquoted) throws JSONException {
        // Strips prefix and suffix to get the JSON text. If that text is itself wrapped in double
        // quotes, the quotes are removed for parsing and put back on output. A body that is not
        // JSON throws JSONException, which both injectors catch and answer with the original
        // string.
        String body = segment.substring(prefix.length());
        String content = body.substring(0, body.length() - suffix.length());
        JSONObject json;
        boolean quoted = false;
        // Content shorter than two characters cannot be a quoted pair, so it is parsed as it is.
        if (content.length() < 2 || !content.startsWith("\"") || !content.endsWith("\"")) {
            json = new JSONObject(content);
        } else {
            json = new JSONObject(content.substring(1, content.length() - 1));
            quoted = true;
        }
        // Only absent keys are added, so values already present win. Example: content {"ty":"x"}
        // keeps ty as x and gains appkey, sv, av, sdk_start_time and extInfo, plus an unless it is
        // excluded as in buildRequestJson.
        if (!json.has("appkey")) {
            json.put("appkey", "APP_KEY_PLACEHOLDER");
        }
        if (!json.has("ty")) {
            json.put("ty", "and_lite");
        }
        if (!json.has("sv")) {
            json.put("sv", "h.a.3.7.7");
        }
        if (!json.has("an") && (!this.appName.contains("setting") || !DeviceUtils.isSystemApp(this.appContext))) {
            json.put("an", this.appName);
        }
        if (!json.has("av")) {
            json.put("av", this.version);
        }
        if (!json.has("sdk_start_time")) {
            json.put("sdk_start_time", System.currentTimeMillis());
        }
        if (!json.has("extInfo")) {
            json.put("extInfo", buildExtInfo());
        }
        String jsonString = json.toString();
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(quoted ? '\"' + jsonString + '\"' : jsonString);
        sb.append(suffix);
        return sb.toString();
    }

    public String getAppName() {
        return this.appName;
    }

    /**
     * The result is prefix, then the full JSON, then suffix; for example bizcontext= followed by
     * {...} with an empty suffix in the unquoted form.
     */
    public final String wrapWithBizContext(String prefix, String suffix) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(buildRequestJson("", ""));
        sb.append(suffix);
        return sb.toString();
    }

    public String getAppVersion() {
        return this.version;
    }

    /**
     * Unquoted form: when no bizcontext= piece exists among the &-separated parameters,
     * &bizcontext={...} is appended; otherwise that piece is replaced in place by its completed
     * version. Any failure returns str unchanged.
     */
    public final String injectBizContext(String str) {
        try {
            String prefix = "bizcontext=";
            String segment = findSegment(str, "&", prefix);
            if (TextUtils.isEmpty(segment)) {
                StringBuilder sb = new StringBuilder();
                sb.append(str);
                sb.append("&");
                sb.append(wrapWithBizContext(prefix, ""));
                return sb.toString();
            }
            // head and tail keep everything around the segment, so the other parameters and their
            // order survive.
            int indexOf = str.indexOf(segment);
            String head = str.substring(0, indexOf);
            String tail = str.substring(indexOf + segment.length());
            StringBuilder sb2 = new StringBuilder();
            sb2.append(head);
            sb2.append(rewriteBizContext(segment, prefix, "", true));
            sb2.append(tail);
            return sb2.toString();
        } catch (Throwable ignored) {
            return str;
        }
    }

    /**
     * Quoted form, where parameters are separated by "& and the block is written as
     * bizcontext="{...}". A missing block is appended as &bizcontext="{...}". Any failure returns
     * str unchanged.
     */
    public final String injectQuotedBizContext(String str) {
        try {
            String prefix = "bizcontext=\"";
            String segment = findSegment(str, "\"&", prefix);
            if (TextUtils.isEmpty(segment)) {
                StringBuilder sb = new StringBuilder();
                sb.append(str);
                sb.append("&");
                sb.append(wrapWithBizContext(prefix, "\""));
                return sb.toString();
            }
            // Splitting on "& drops the closing quote of every piece except the last, so it is put
            // back to make the segment match the text in str. Example: a="1"&bizcontext="{}"&b="2"
            // yields the piece bizcontext="{}, which becomes bizcontext="{}".
            if (!segment.endsWith("\"")) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(segment);
                sb2.append("\"");
                segment = sb2.toString();
            }
            int indexOf = str.indexOf(segment);
            String head = str.substring(0, indexOf);
            String tail = str.substring(indexOf + segment.length());
            StringBuilder sb3 = new StringBuilder();
            sb3.append(head);
            // The closing quote is passed as suffix, so rewriteBizContext sees only the JSON
            // between the quotes.
            sb3.append(rewriteBizContext(segment, prefix, "\"", false));
            sb3.append(tail);
            return sb3.toString();
        } catch (Throwable ignored) {
            return str;
        }
    }

    public Context getAppContext() {
        return this.appContext;
    }

    /**
     * Holds only ap_link_token, set to this context's token; a failure from put leaves the object
     * empty.
     */
    public final JSONObject buildExtInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("ap_link_token", this.token);
        } catch (Throwable ignored) {
        }
        return json;
    }

    /**
     * Static, process-wide maps that pass a context to code that receives only an Intent or a
     * token. Each take removes the entry, so a context can be taken only once; entries that are
     * never taken stay in the map.
     */
    public static final class ContextRegistry {
        public static final HashMap<UUID, PaymentContext> contextsById = new HashMap<UUID, PaymentContext>();
        public static final HashMap<String, PaymentContext> contextsByToken = new HashMap<String, PaymentContext>();

        /**
         * Returns null for a null intent, a missing extra, an extra that is not a UUID, or a UUID
         * that was already taken.
         */
        public static PaymentContext takeFromIntent(Intent intent) {
            if (intent == null) {
                return null;
            }
            Serializable serializableExtra = intent.getSerializableExtra("i_uuid_b_c");
            if (serializableExtra instanceof UUID) {
                return contextsById.remove((UUID) serializableExtra);
            }
            return null;
        }

        public static PaymentContext takeByToken(final String str) {
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            return contextsByToken.remove(str);
        }

        /**
         * Each put uses a fresh random UUID as its key, so putting the same context twice creates
         * two entries. The UUID travels as the i_uuid_b_c extra that takeFromIntent reads.
         */
        public static void putInIntent(PaymentContext paymentContext, Intent intent) {
            if (paymentContext != null && intent != null) {
                UUID randomUUID = UUID.randomUUID();
                contextsById.put(randomUUID, paymentContext);
                intent.putExtra("i_uuid_b_c", randomUUID);
            }
        }

        /**
         * A null context or an empty token is ignored; a second put with the same token replaces
         * the earlier context.
         */
        public static void putByToken(PaymentContext paymentContext, final String str) {
            if (paymentContext != null && !TextUtils.isEmpty(str)) {
                contextsByToken.put(str, paymentContext);
            }
        }
    }
}

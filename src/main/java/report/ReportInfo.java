/*
 * Collects one diagnostic report made of comma-separated sections: a session id with a timestamp,
 * parsed order parameters, app, SDK, client and device descriptions, and event and error logs that
 * grow as record calls arrive. The constructor fills the fixed sections once. The record methods
 * feed the synchronized appendEvent and appendError, which join entries with "^". buildReport
 * parses the pay parameter string last and wraps the ten sections in parentheses inside square
 * brackets. Free-text values pass through escapeField so that brackets, parentheses, commas,
 * carets and hashes inside them cannot break that layout.
 */
package report;

import sdk.SdkContext;
import sdk.AccountCall;

import channel.ChannelResolver;

import app.util.DeviceInfo;
import app.util.Logger;
import app.util.ToolbarUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public class ReportInfo {
    public String session;
    public String appInfo;
    public String sdkInfo;
    public String clientInfo;
    public String deviceInfo;
    /**
     * Starting empty means the first appended entry gets no leading "^", and buildReport shows a
     * log with no entries as "-".
     */
    public String events = "";
    public String errors = "";
    public String reserved1;
    public String reserved2;
    public String params;

    /**
     * A null context is passed on unchanged, so formatAppInfo falls back to dashes and the counter
     * and device helpers receive null. Passing skipSdkInfoCounter as true leaves the counter
     * untouched and records a run count of 0.
     */
    public ReportInfo(Context context, boolean skipSdkInfoCounter) {
        Context applicationContext = context;
        if (null != context) {
            applicationContext = context.getApplicationContext();
        }
        this.session = getSessionHeader();
        this.appInfo = formatAppInfo(applicationContext);
        this.sdkInfo = formatSdkInfo(skipSdkInfoCounter ? 0 : StatHelper.Counter.incrementCounter(applicationContext));
        this.clientInfo = formatClientInfo();
        this.deviceInfo = formatDeviceInfo(applicationContext);
        this.reserved1 = "-";
        this.reserved2 = "-";
    }

    /**
     * The only varying field is the run count with a tilde in front, e.g. 12 becomes ~12.
     */
    public static  String formatSdkInfo(long runTimes) {
        return String.format("android,3,%s,%s,com.alipay.mcpay,5.0,-,%s,-",
                escapeField("15.7.7"),
                escapeField("h.a.3.7.7"),
                "~" + runTimes
        );
    }

    /**
     * Any failure, a missing package included, keeps the dash placeholders. The version field is
     * versionName, a pipe, then the signature summary, e.g. 1.0|1-xxxxxxxx.
     */
    public static  String formatAppInfo(Context context) {
        String packageName = "-", version = "-";
        if(context != null) try {
            Context applicationContext = context.getApplicationContext();
            packageName = applicationContext.getPackageName();
            PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            version = packageInfo.versionName + "|" + getSignatureInfo(packageInfo);
        } catch (Throwable ignored) {}
        return String.format("%s,%s,-,-,-", escapeField(packageName), escapeField(version));
    }

    /**
     * Writes the number of signatures, then one dash-separated field per signature. Each field is
     * the first 8 characters of ToolbarUtils.md5 applied to ToolbarUtils.digest of the signature
     * bytes, or "?" when the digest is empty or hashing fails. No signatures gives "0" and an
     * error outside the per-signature try gives "?". Two signatures look like 2-xxxxxxxx-xxxxxxxx.
     */
    public static  String getSignatureInfo(PackageInfo packageInfo) {
        if (packageInfo == null || packageInfo.signatures == null || packageInfo.signatures.length == 0) {
            return "0";
        }

        try {
            StringBuilder sb = new StringBuilder();
            sb.append(packageInfo.signatures.length);

            for (Signature signat : packageInfo.signatures) {
                String hash = "?";
                try {
                    String sig = ToolbarUtils.digest(null, signat.toByteArray());
                    if (!TextUtils.isEmpty(sig)) {
                        hash = ToolbarUtils.md5(sig).substring(0, 8);
                    }
                } catch (Throwable igonored) {}
                sb.append("-").append(hash);
            }
            return sb.toString();
        } catch (Throwable ignored) {}
        return "?";
    }

    /**
     * Replaces the report's separator characters with full-width look-alikes, and ^ with ~, so a
     * value cannot split fields, sections or entries. Null or empty input becomes "". For example,
     * a,b(1) becomes a，b（1）.
     */
    public static  String escapeField(String input) {
        return TextUtils.isEmpty(input) ? "" : input.replace("[", "【").replace("]", "】")
                .replace("(", "（")
                .replace(")", "）")
                .replace(",", "，")
                .replace("^", "~")
                .replace("#", "＃");
    }

    @SuppressLint("SimpleDateFormat")
    public static String getSessionHeader() {
        // SimpleDateFormat is not thread-safe, so each call builds its own. The default time zone
        // applies.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        String currentTimeStamp = format.format(new Date());
        return String.format("%s,%s", generateUuid(), currentTimeStamp);
    }

    /**
     * If UUID generation throws, a fixed string is used instead, so the session header still gets
     * an id.
     */
    public static  String generateUuid() {
        try {
            return UUID.randomUUID().toString();
        } catch (Throwable ignored) {}
        return "12345678uuid";
    }

    /**
     * The channel name is resolved from the current user id and placed before the app id, and both
     * are escaped.
     */
    public static  String formatClientInfo() {
        return String.format("%s,%s,-,-,-",
                escapeField(ChannelResolver.resolve(AccountCall.getInstance().getUserId()).getName()),
                escapeField(AccountCall.getInstance().getAppId()));
    }

    /**
     * Writes ten fields in order: locale, "android", OS release, model, a dash, device id, network
     * type, a fixed "gw", subscriber id and a trailing dash.
     */
    public static  String formatDeviceInfo(Context context) {
        return String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,-",
                escapeField(DeviceInfo.getLocale(context)),
                "android",
                escapeField(Build.VERSION.RELEASE),
                escapeField(Build.MODEL),
                "-",
                escapeField(DeviceInfo.getInstance(context).getDeviceId()),
                escapeField(DeviceInfo.getNetworkType(context).getNetworkType()),
                "gw",
                escapeField(DeviceInfo.getInstance(context).getSubscriberId())
        );
    }

    /**
     * Writes the class name, a colon and the message, then stack frames, each followed by " 》 ".
     * The break fires once i exceeds 5, so at most six frames are kept. An error thrown partway
     * through returns whatever was built up to that point.
     */
    public static String formatThrowable(Throwable throwable) {
        if(null == throwable) {
            return "";
        }
        StringBuffer buffer = new StringBuffer();
        try {
            buffer.append(throwable.getClass().getName()).append(":").append(throwable.getMessage());
            buffer.append(" 》 ");
            StackTraceElement[] elements = throwable.getStackTrace();
            if (null != elements) {
                int i = 0;
                for (StackTraceElement element : elements) {
                    buffer.append(element.toString()).append(" 》 ");
                    i++;
                    if (i > 5) {
                        break;
                    }
                }
            }
        } catch (Throwable ignored) {}
        return buffer.toString();
    }

    /**
     * Gives the time of day with milliseconds and no date, and it is stamped on each event and
     * error entry.
     */
    public static String currentTime() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault());
        return format.format(new Date());
    }

    /**
     * Scans &-separated key=value pairs and skips any pair that does not split into exactly two
     * parts, so a value containing "=" is dropped. partner and out_trade_no are taken with quotes
     * removed and override app_id and the out_trade_no inside the decrypted biz_content JSON,
     * which only fill a value that is still empty, whatever the key order. Decrypt or JSON
     * failures are ignored. Example: partner="P1"&out_trade_no="A1" gives ,A1,-,P1,-,-,- because a
     * missing value escapes to "" rather than "-".
     */
    public static  String parseParams(String payParams) {
        String sp = payParams == null ? "" : payParams;
        String[] kvs = sp.split("&");
        String appId = null, bizNumber = null, tradeNumber = null;
        if(kvs != null) {
            for(String kv : kvs) {
                String[] k2v = kv.split("=");
                if(k2v != null && k2v.length == 2) {
                    if(k2v[0].equalsIgnoreCase("partner")) {
                        appId = k2v[1].replace("\"", "");
                    } else if(k2v[0].equalsIgnoreCase("out_trade_no")) {
                        bizNumber = k2v[1].replace("\"", "");
                    } else if(k2v[0].equalsIgnoreCase("trade_no")) {
                        tradeNumber = k2v[1].replace("\"", "");
                    } else if(k2v[0].equalsIgnoreCase("biz_content")) try {
                        String biz = ToolbarUtils.decrypt(SdkContext.getInstance(), k2v[1]);
                        JSONObject bizObject = new JSONObject(biz);
                        if(TextUtils.isEmpty(bizNumber)) {
                            bizNumber = bizObject.getString("out_trade_no");
                        }
                    } catch (Throwable ignored) {} else if(k2v[0].equalsIgnoreCase("app_id")) try {
                        if(TextUtils.isEmpty(appId)) {
                            appId = k2v[1];
                        }
                    } catch (Throwable ignored) {}
                }
            }
        }
        return String.format("%s,%s,-,%s,-,-,-", escapeField(tradeNumber), escapeField(bizNumber), escapeField(appId));
    }

    /**
     * Events recorded here carry an empty first tag, and appendEvent writes that as "-".
     */
    public void recordEvent(String tag1, String tag2) {
        appendEvent("", tag1, tag2);
    }

    public void recordError(String tag1, String tag2, String tag3) {
        appendError(tag1, tag2, tag3);
    }

    public void recordException(String tag1, String tag2, Throwable throwable) {
        appendError(tag1, tag2, formatThrowable(throwable));
    }

    /**
     * The suffix and the formatted throwable are joined with ": ", and a null suffix shows up as
     * the text "null".
     */
    public void recordThrowable(String tag1, String tag2, Throwable throwable, String suffix) {
        suffix = suffix + ": " + formatThrowable(throwable);
        appendError(tag1, tag2, suffix);
    }

    /**
     * The detail is joined to tag2 with a pipe before escaping, so both stay in the same field.
     */
    public void recordEventWithDetail(String tag1, String tag2, String suffix2) {
        appendEvent("", tag1, tag2 + "|" + suffix2);
    }

    /**
     * Synchronized so that concurrent records cannot lose each other's update to events. Each
     * entry has fourteen fields: tag or "-", tag1, suffix2, ten dashes and the time.
     */
    public final synchronized void appendEvent(String tag, String tag1, String suffix2) {
        Logger.logDebug("mspl", String.format("event %s %s %s", tag, tag1, suffix2));
        String comma = !TextUtils.isEmpty(events) ? "^" : "";
        String value = String.format("%s,%s,%s,-,-,-,-,-,-,-,-,-,-,%s",
                TextUtils.isEmpty(tag) ? "-" : escapeField(tag), escapeField(tag1), escapeField(suffix2), escapeField(currentTime()));
        events += comma + value;
    }

    /**
     * Uses the same "^" joining as appendEvent but with four fields, and a blank suffix2 becomes
     * "-".
     */
    public final synchronized void appendError(String tag1, String tag2, String suffix2) {
        Logger.logVerbose("mspl", String.format("err %s %s %s", tag1, tag2, suffix2));
        String comma = !TextUtils.isEmpty(errors) ? "^" : "";
        String value = String.format("%s,%s,%s,%s", escapeField(tag1), escapeField(tag2), TextUtils.isEmpty(suffix2) ? "-" : escapeField(suffix2), escapeField(currentTime()));
        errors += comma + value;
    }

    /**
     * Each call overwrites params with a fresh parse. An empty events or errors log is written as
     * "-".
     */
    public String buildReport(String params) {
        this.params = parseParams(params);
        return String.format("[(%s),(%s),(%s),(%s),(%s),(%s),(%s),(%s),(%s),(%s)]", session, this.params, appInfo, sdkInfo, clientInfo, deviceInfo, reserved1, dashIfEmpty(events), dashIfEmpty(errors), reserved2);
    }

    public static String dashIfEmpty(String text) {
        return TextUtils.isEmpty(text) ? "-" : text;
    }
}

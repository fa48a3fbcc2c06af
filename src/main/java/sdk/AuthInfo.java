/*
 * Collects the values an authorization request needs: the caller-supplied key, redirect address
 * and scope, plus the package name and signing signature read from the Android context. The
 * constructor checks each argument with NetworkUtils.checkNotEmpty before assigning any field. The
 * getters then return the stored values unchanged.
 */
package sdk;

import util.DebugConfig;
import util.NetworkUtils;

import android.content.Context;

public class AuthInfo {

    public String appKey = "";

    public String redirectUrl = "";

    public String scope = "";

    public String packageName = "";

    public String sign = "";

    public Context appContext;

    /**
     * 授权所需基础参数
     */
    public AuthInfo(Context context, String appKey, String redirectUri, String scope) {
        NetworkUtils.checkNotEmpty(context, "AuthInfo Constructor params context is null");
        NetworkUtils.checkNotEmpty(appKey, "AuthInfo Constructor params appKey is null");
        NetworkUtils.checkNotEmpty(redirectUri, "AuthInfo Constructor params redirectUrl is null");
        NetworkUtils.checkNotEmpty(scope, "AuthInfo Constructor params scope is null");
        this.appContext = context.getApplicationContext();
        this.appKey = appKey;
        this.redirectUrl = redirectUri;
        this.scope = scope;
        this.packageName = context.getPackageName();
        // Must follow the packageName assignment, because the signature lookup uses that field.
        this.sign = NetworkUtils.getSignature(context, packageName);
    }

    public Context getContext() {
        return appContext;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSign() {
        return sign;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getScope() {
        return scope;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * Writes a static flag, so it affects the whole process rather than just this instance;
     * returns this for chaining.
     */
    public AuthInfo setDebugMode(boolean isDebug) {
        DebugConfig.debug = isDebug;
        return this;
    }

}

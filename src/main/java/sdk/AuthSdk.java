/*
 * Keeps one shared instance that records the AuthInfo and whether initialization has run. init
 * stores the info and sets the flag; until then, getAuthInfo and checkInit throw a
 * RuntimeException. After the first successful init, later calls change nothing, even if they pass
 * different info.
 */
package sdk;

import util.UserPermissions;

import module.ModuleInitializer;

import android.content.Context;
import android.text.TextUtils;

/**
 * 描述：授权核心类
 */
public class AuthSdk {
    public static AuthSdk instance = new AuthSdk();
    public AuthInfo authInfo;
    public boolean initialized = false;


    // 检查bd sdk 是否初始化，必须在其他服务使用前调用
    public static void checkInit() {
        if (!instance.initialized) {
            throw new RuntimeException("bd sdk was not initall! please use: BdSdk.init() in your app Application or your main Activity. " +
                    "when you want to use bd sdk function, make sure call BdSdk.init() before this function");
        }
    }

    /**
     * Creates a new ModuleInitializer for each step and passes an empty string each time; it
     * leaves the initialized flag untouched.
     */
    public static void initModules(Context context) {
       new ModuleInitializer().initConfig(context, "");
       new ModuleInitializer().initLog(context, "");
       new ModuleInitializer().initCache(context, "");
    }

    public static AuthInfo getAuthInfo() {
        checkInit();
        return instance.authInfo;
    }

    //必须在用户使用除 BdSdk 外的其他服务前，进行调用，否则其他的服务无法正常工作
    static public void init(AuthInfo authInfo) {
        if (!instance.initialized) {

            // Rejects null info or an empty key or redirect address; scope is not checked here.
            if (authInfo == null || TextUtils.isEmpty(authInfo.getAppKey()) || TextUtils.isEmpty(authInfo.getRedirectUrl())) {
                throw new RuntimeException("please set right app info (appKey,redirect");
            }
            instance.authInfo = authInfo;
            instance.initialized = true;

            // 初始化成功，埋下初始化点
            UserPermissions.trackEvent("bdoauth_init");
        }
    }
}

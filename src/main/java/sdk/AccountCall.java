package sdk;

import android.content.Context;

import app.utils2.AppContextHolder;

/**
 * The payment SDK's global state: the application context and the ids the merchant app registered
 * (empty when none was given).
 */
public final class AccountCall {
    private static final AccountCall INSTANCE = new AccountCall();

    private String userId = "";
    private String appId = "";

    private AccountCall() {
    }

    public static AccountCall getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppContextHolder.INSTANCE.getAppContext();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId == null ? "" : appId;
    }
}

/*
 * Base view for web layouts that keeps the host activity and a version tag, while subclasses
 * decide readiness and release. Its helpers write cookies and resume WebView timers.
 */
package webview;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

public abstract class BaseWebLayout2 extends FrameLayout {
    public Activity activity;
    public final String version;

    public BaseWebLayout2(Activity activity, String version) {
        super(activity);
        this.activity = activity;
        this.version = version;
    }

    public static void resumeWebViewTimers(WebView webView) {
        if (webView == null) return;
        try {
            // resumeTimers affects every WebView in the process, and any error it throws is
            // ignored.
            webView.resumeTimers();
        } catch (Throwable ignored) {
        }
    }

    public void setCookie2(String url, String tokens) {
        if (!TextUtils.isEmpty(tokens)) {
            CookieSyncManager.createInstance(activity.getApplicationContext()).sync();
            CookieManager.getInstance().setCookie(url, tokens);
            CookieSyncManager.getInstance().sync();
        }
    }

    public abstract boolean isReady();

    public abstract void release();

    public boolean isVersion1() {
        // Only the exact string "v1" matches, and a null version gives false.
        return "v1".equals(version);
    }
}

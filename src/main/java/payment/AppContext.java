package payment;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.UUID;

import app.account.PreferenceStore;
import app.utils2.AppContextHolder;

/**
 * The payment SDK's view of the app: its context, a per-install device id (utdid) and whether the
 * app is a debug build.
 */
public final class AppContext {
    private static final AppContext INSTANCE = new AppContext();
    private static final String KEY_UTDID = "pay_utdid";

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return AppContextHolder.INSTANCE.getAppContext();
    }

    /** A random id made on first use and kept for the install. */
    public synchronized String getUtdid() {
        String utdid = PreferenceStore.INSTANCE.getString(KEY_UTDID, null);
        if (utdid == null || utdid.isEmpty()) {
            utdid = UUID.randomUUID().toString().replace("-", "");
            PreferenceStore.INSTANCE.putString(KEY_UTDID, utdid);
        }
        return utdid;
    }

    public static boolean isDebugMode() {
        Context context = INSTANCE.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}

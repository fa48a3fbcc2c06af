/*
 * Fetches the newest app configuration row from the cloud and hands it to ConfigFetchCallback,
 * which caches it and may prompt for an upgrade on the given activity.
 */
package app.core;

import android.app.Activity;

import cn.leancloud.LCQuery;

import com.jallarix.kankan.model.AppConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppConfigLoader {
    public static final AppConfigLoader INSTANCE = new AppConfigLoader();

    private AppConfigLoader() {
    }

    public final void fetchAppConfig(@NotNull Activity activity) {
        LCQuery query = new LCQuery<>("AppConfigPollyCann");
        query.limit(1);
        query.orderByDescending("createdAt");
        // Ordering by createdAt descending with a limit of one makes the background query emit
        // only the most recently created row.
        query.getFirstInBackground().subscribe(new ConfigFetchCallback(activity));
    }

    public final void onConfigLoaded(@Nullable AppConfig config) {

    }

    // Reads the cached app config when the class is loaded
    static {
        // The returned config is discarded; the call only performs the cached read once, when the
        // class is loaded.
        AppPrefs.INSTANCE.getAppConfig();
    }
}

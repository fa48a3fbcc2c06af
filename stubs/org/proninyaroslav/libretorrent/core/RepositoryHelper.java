// Stand-in for LibreTorrent core (org.proninyaroslav.libretorrent, not served): gives the settings
// repository, kept in the app's SharedPreferences.
package org.proninyaroslav.libretorrent.core;

import android.content.Context;
import android.content.SharedPreferences;

import org.proninyaroslav.libretorrent.core.settings.SettingsRepository;

public class RepositoryHelper {
    private static final String PREFS = "libretorrent_settings";
    private static final String KEY_DEFAULT_TRACKERS = "default_trackers_list";

    private static volatile SettingsRepository settingsRepository;

    private RepositoryHelper() {
    }

    public static SettingsRepository getSettingsRepository(Context context) {
        if (settingsRepository == null) {
            synchronized (RepositoryHelper.class) {
                if (settingsRepository == null) {
                    Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                    settingsRepository = new PreferenceSettings(app.getSharedPreferences(PREFS, Context.MODE_PRIVATE));
                }
            }
        }
        return settingsRepository;
    }

    private static final class PreferenceSettings implements SettingsRepository {
        private final SharedPreferences prefs;

        PreferenceSettings(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        @Override
        public String defaultTrackersList() {
            return prefs.getString(KEY_DEFAULT_TRACKERS, "");
        }

        @Override
        public void defaultTrackersList(String val) {
            prefs.edit().putString(KEY_DEFAULT_TRACKERS, val).apply();
        }
    }
}

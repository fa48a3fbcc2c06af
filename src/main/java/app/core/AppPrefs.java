/*
 * Typed accessors over the shared package-named preferences file for app-wide flags, counters, the
 * cached remote configuration and loop speeds. Each call gets the context from ContextHolder and
 * reads or writes one key through SharedPrefsHelper. The app config is held as JSON and mapped to
 * and from AppConfig with JsonUtil. Loop speeds and two "shown" flags are also cached in static
 * fields after their first read, and the flag setters update that cache along with the stored
 * value.
 */
package app.core;

import app.util2.ContextHolder;
import app.util2.SharedPrefsHelper;

import app.media.JsonUtil;

import app.common.AppConstants;

import util.NumberUtils;

import util.StringUtils;

import com.jallarix.kankan.logic.VipFuncManager;
import com.jallarix.kankan.model.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppPrefs {
    public static final AppPrefs INSTANCE = new AppPrefs();

    /**
     * Equal to AboutPrefs.prefsName, so keys from both classes live in the same file and must not
     * collide.
     */
    public static final String prefsName = ContextHolder.INSTANCE.getContext().getPackageName() + ".prefs";
    /**
     * Null means the flag has not been read from preferences yet; once set, later reads skip the
     * file.
     */
    public static Boolean mediaExportShown;
    public static Boolean subtitleMenuTipShown;
    /**
     * Filled lazily by getLoopSpeeds and kept for the life of the process, so a later change to
     * the stored "LoopSpeeds" value is not seen once this has been loaded.
     */
    public static List<Float> loopSpeeds;

    private AppPrefs() {
    }

    public final boolean isTestEnvironment() {
        return SharedPrefsHelper.getBoolean(ContextHolder.INSTANCE.getContext(), "KEY_TEST_ENVIRONMENT", false, AppPrefs.prefsName);
    }

    @Nullable
    public final AppConfig getAppConfig() {
        final String KEY_APP_CONFIG = "AppConfig";
        String info = SharedPrefsHelper.getString(ContextHolder.INSTANCE.getContext(), KEY_APP_CONFIG, null, AppPrefs.prefsName);
        // Null and empty strings both count as no cached config, so null is returned without
        // calling the JSON parser.
        if (info != null && !StringUtils.isEmpty(info)) {
            return JsonUtil.fromJson(info, AppConfig.class);
        }
        return null;
    }

    public final void setAppConfig(@Nullable AppConfig value) {
        final String KEY_APP_CONFIG = "AppConfig";
        if (value == null) {
            SharedPrefsHelper.remove(ContextHolder.INSTANCE.getContext(), KEY_APP_CONFIG, AppPrefs.prefsName);
        } else {
            // The config is stored as its JSON text, which getAppConfig parses back with
            // JsonUtil.fromJson.
            SharedPrefsHelper.putString(ContextHolder.INSTANCE.getContext(), KEY_APP_CONFIG, JsonUtil.toJson(value), AppPrefs.prefsName);
        }
    }

    @NotNull
    public final List<Float> getLoopSpeeds() {
        if (loopSpeeds == null) {
            String speedsStr = SharedPrefsHelper.getString(ContextHolder.INSTANCE.getContext(), "LoopSpeeds", null, AppPrefs.prefsName);
            if ((speedsStr != null) && !StringUtils.isEmpty(speedsStr)) {
                loopSpeeds = JsonUtil.fromJsonList(speedsStr, float.class);
            }

            // Falls back when nothing is stored or the stored list parses to empty, copying
            // AppConstants' alphas into a new list so changes to the returned list do not touch
            // the constant.
            if ((loopSpeeds == null) || loopSpeeds.isEmpty()) {
                loopSpeeds = new ArrayList<>(AppConstants.Companion.getAlphas().size());
                loopSpeeds.addAll(AppConstants.Companion.getAlphas());
            }
        }
        return loopSpeeds;
    }

    public final int getVipFunc(@VipFuncManager.VipFunctionType int func) {
        // Each function type gets its own key; for example func 3 reads "VipFunc3", and 0 is
        // returned when it has never been written.
        return SharedPrefsHelper.getInt(ContextHolder.INSTANCE.getContext(), "VipFunc" + func, 0, AppPrefs.prefsName);
    }

    public final void setVipFunc(@VipFuncManager.VipFunctionType int func, int playTime) {
        SharedPrefsHelper.putInt(ContextHolder.INSTANCE.getContext(), "VipFunc" + func, playTime, AppPrefs.prefsName);
    }

    public final long getVideoTotalPlayTime() {
        return SharedPrefsHelper.getLong(ContextHolder.INSTANCE.getContext(), "VideoTotalPlayTime", 0L, AppPrefs.prefsName);
    }

    public final void setVideoTotalPlayTime(long value) {
        SharedPrefsHelper.putLong(ContextHolder.INSTANCE.getContext(), "VideoTotalPlayTime", value, AppPrefs.prefsName);
    }

    public final boolean isPrivacyPolicyAccepted() {
        return SharedPrefsHelper.getBoolean(ContextHolder.INSTANCE.getContext(), "KEY_PRIVACY_POLICY", false, AppPrefs.prefsName);
    }

    public final void setPrivacyPolicyAccepted(boolean value) {
        SharedPrefsHelper.putBoolean(ContextHolder.INSTANCE.getContext(), "KEY_PRIVACY_POLICY", value, AppPrefs.prefsName);
    }

    public final boolean isShowWelcomeDialog() {
        return SharedPrefsHelper.getBoolean(ContextHolder.INSTANCE.getContext(), "ShowWelcomeDialog", false, AppPrefs.prefsName);
    }

    public final void setShowWelcomeDialog(boolean value) {
        SharedPrefsHelper.putBoolean(ContextHolder.INSTANCE.getContext(), "ShowWelcomeDialog", value, AppPrefs.prefsName);
    }

    public final boolean isMediaExportShown() {
        if (AppPrefs.mediaExportShown == null) {
            AppPrefs.mediaExportShown = SharedPrefsHelper.getBoolean(ContextHolder.INSTANCE.getContext(), "MediaExportShown", false, AppPrefs.prefsName);
        }
        // After the first call the cached field answers, so a value written to the file by any
        // other path is not picked up until the process restarts.
        return NumberUtils.isTrue(mediaExportShown);
    }

    public final void setMediaExportShown(boolean value) {
        // The cache is updated before the write, so the next isMediaExportShown call returns this
        // value without reading the file.
        AppPrefs.mediaExportShown = value;
        SharedPrefsHelper.putBoolean(ContextHolder.INSTANCE.getContext(), "MediaExportShown", value, AppPrefs.prefsName);
    }

    public final boolean isSubtitleMenuTipShown() {
        if (AppPrefs.subtitleMenuTipShown == null) {
            AppPrefs.subtitleMenuTipShown = SharedPrefsHelper.getBoolean(ContextHolder.INSTANCE.getContext(), "SubtitleMenuTipShown", false, AppPrefs.prefsName);
        }
        return NumberUtils.isTrue(subtitleMenuTipShown);
    }

    public final void setSubtitleMenuTipShown(boolean value) {
        // Same order as setMediaExportShown: the cache first, then the file.
        AppPrefs.subtitleMenuTipShown = value;
        SharedPrefsHelper.putBoolean(ContextHolder.INSTANCE.getContext(), "SubtitleMenuTipShown", value, AppPrefs.prefsName);
    }
}

/*
 * Stores two text settings for the about screen in the app's package-named preferences file: a
 * footer kept as a JSON object keyed by language code, and a guide-video address with a built-in
 * default. Getters read through SharedPrefsHelper with the context from ContextHolder. Setters
 * remove the key when given null or an empty string, and write the value otherwise.
 */
package app.core;

import app.util2.ContextHolder;
import app.util2.SharedPrefsHelper;

import app.paths.LanguageCodes;

import util.StringUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public final class AboutPrefs extends SharedPrefsHelper {
    public static final AboutPrefs INSTANCE = new AboutPrefs();

    /**
     * Evaluated once when the class loads, so ContextHolder must already hold a context by then;
     * AppPrefs builds the same name, so both classes share one preferences file.
     */
    public static final String prefsName = ContextHolder.INSTANCE.getContext().getPackageName() + ".prefs";

    private AboutPrefs() {
    }

    @Nullable
    public final String getAboutFooter() {
        final String KEY_ABOUT_FOOTER = "AboutFooter";
        try {
            String footer = getString(ContextHolder.INSTANCE.getContext(), KEY_ABOUT_FOOTER, null, AboutPrefs.prefsName);
            // An absent or empty stored value means no footer has been set, so null is returned
            // before any JSON parsing.
            if (footer == null || StringUtils.isEmpty(footer)) {
                return null;
            }
            JSONObject json = new JSONObject(footer);
            // optString gives an empty string for a missing key, which triggers the "en" fallback;
            // for example {"en":"Hi"} with no entry for the LanguageCodes key yields "Hi", and if
            // neither entry exists the result is an empty string rather than null.
            footer = json.optString(LanguageCodes.INSTANCE.getChinese());
            if (footer == null || StringUtils.isEmpty(footer)) {
                footer = json.optString("en");
            }
            return footer;
        } catch (JSONException e) {
            // A stored value that is not valid JSON surfaces as the unchanged JSONException, even
            // though this method declares no checked exceptions.
            throw sneakyThrow(e);
        }
    }

    public final void setAboutFooter(@Nullable String value) {
        final String KEY_ABOUT_FOOTER = "AboutFooter";
        if (value == null || StringUtils.isEmpty(value)) {
            remove(ContextHolder.INSTANCE.getContext(), KEY_ABOUT_FOOTER, AboutPrefs.prefsName);
        } else {
            putString(ContextHolder.INSTANCE.getContext(), KEY_ABOUT_FOOTER, value == null ? "" : value, AboutPrefs.prefsName);
        }
    }

    @NotNull
    public final String getGuideVideo() {
        final String KEY_GUIDE_VIDEO = "GuideVideo";
        final String DEFAULT_GUIDE_VIDEO = "http://cdn.example/guide-video.mp4";
        // The default is returned only when the key is absent, and setGuideVideo removes the key
        // for empty input, so clearing it brings the default back.
        return SharedPrefsHelper.getString(ContextHolder.INSTANCE.getContext(), KEY_GUIDE_VIDEO, DEFAULT_GUIDE_VIDEO, AboutPrefs.prefsName);
    }

    public final void setGuideVideo(@Nullable String value) {
        final String KEY_GUIDE_VIDEO = "GuideVideo";
        if (value == null || StringUtils.isEmpty(value)) {
            remove(ContextHolder.INSTANCE.getContext(), KEY_GUIDE_VIDEO, AboutPrefs.prefsName);
        } else {
            putString(ContextHolder.INSTANCE.getContext(), KEY_GUIDE_VIDEO, value == null ? "" : value, AboutPrefs.prefsName);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original exception object
        // propagates; the RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}

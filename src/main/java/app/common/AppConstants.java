/*
 * Holds app-wide constant values, exposed both as static fields and through a Companion singleton
 * whose getters read those fields directly. The API base address is chosen once, when the class is
 * first initialized, from AppPrefs.INSTANCE.isTestEnvironment(). The alphas list is filled in the
 * static block.
 */
package app.common;

import java.util.ArrayList;

import app.core.AppPrefs;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public final class AppConstants {
    @NotNull
    public static final Companion Companion = new Companion(null);
    @NotNull
    public static final String userAgreementUrl = "http://sampleapp.example/user_agreement.html";
    @NotNull
    public static final String privacyUrl = "http://www.sampleapp.example/privacy/sampleapp_and.html";
    /**
     * Contains a literal {keyword} placeholder that nothing in this class substitutes.
     */
    @NotNull
    public static final String searchUrl = "http://zmk.pw/search?q={keyword}";
    /**
     * A mutable list filled in the static block. Every getter hands out this same instance, so a
     * change made by any caller is seen everywhere.
     */
    @NotNull
    public static final ArrayList<Float> alphas;
    public static final int timeoutMillis = 4000;
    /**
     * Not final and evaluated once at class initialization, so toggling the test-environment
     * preference later has no effect unless this field is reassigned.
     */
    @NotNull
    public static String apiBaseUrl = (AppPrefs.INSTANCE.isTestEnvironment() ? "http://api-test.sampleapp.example" : "http://api.sampleapp.example");
    @NotNull
    public static final String appName = "sampleapp";

    public static final class Companion {
        public Companion() {
        }

        /**
         * Ignores the marker argument and delegates to the no-argument constructor; the Companion
         * field passes null here.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @NotNull
        public final String getApiBaseUrl() {
            return AppConstants.apiBaseUrl;
        }

        @NotNull
        public final ArrayList<Float> getAlphas() {
            return AppConstants.alphas;
        }

        @NotNull
        public final String getAppName() {
            return AppConstants.appName;
        }

        public final int getTimeoutMillis() {
            return AppConstants.timeoutMillis;
        }

        @NotNull
        public final String getUserAgreementUrl() {
            return AppConstants.userAgreementUrl;
        }

        @NotNull
        public final String getPrivacyUrl() {
            return AppConstants.privacyUrl;
        }

        @NotNull
        public final String getSearchUrl() {
            return AppConstants.searchUrl;
        }
    }

    /**
     * Static accessors that return the same fields the Companion getters read.
     */
    public static final ArrayList getAlphas$cp() {
        return alphas;
    }

    public static final String getApiBaseUrl$cp() {
        return apiBaseUrl;
    }

    public static final String getAppName$cp() {
        return appName;
    }

    public static final String getPrivacyUrl$cp() {
        return privacyUrl;
    }

    public static final String getSearchUrl$cp() {
        return searchUrl;
    }

    public static final int getTimeoutMillis$cp() {
        return timeoutMillis;
    }

    public static final String getUserAgreementUrl$cp() {
        return userAgreementUrl;
    }

    static {
        // Nine entries: the group 1.0, 0.6, 0.8, 1.0 twice, then a final 1.0.
        ArrayList<Float> arrayList = new ArrayList<>();
        arrayList.add(Float.valueOf(1.0f));
        arrayList.add(Float.valueOf(0.6f));
        arrayList.add(Float.valueOf(0.8f));
        arrayList.add(Float.valueOf(1.0f));
        arrayList.add(Float.valueOf(1.0f));
        arrayList.add(Float.valueOf(0.6f));
        arrayList.add(Float.valueOf(0.8f));
        arrayList.add(Float.valueOf(1.0f));
        arrayList.add(Float.valueOf(1.0f));
        alphas = arrayList;
    }
}

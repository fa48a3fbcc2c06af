/*
 * Holds one shared OkHttpClient built with default settings and converts dp to pixels.
 */
package app.dict.newword;

import app.util2.ContextHolder;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

public final class HttpClientUtil {
    @NotNull
    public static final OkHttpClient httpClient = (new OkHttpClient.Builder()).build();

    /**
     * Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, which truncates
     * to 28.
     */
    public static final int dpToPx(float dpValue) {
        float scale = ContextHolder.instance.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5F);
    }

    @NotNull
    public static final OkHttpClient getHttpClient() {
        return httpClient;
    }
}

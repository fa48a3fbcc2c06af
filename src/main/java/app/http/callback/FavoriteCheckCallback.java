/*
 * Handles the server reply for a cache miss that FavoriteCache.checkFavorite created. onSuccess
 * casts the result to Boolean and unboxes it, so a null or non-Boolean result throws instead of
 * reaching the callback.
 */
package app.http.callback;

import com.jallarix.common.model.HttpResult;
import com.jallarix.common.model.Result;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

/**
 * Caches the server's answer per token and media id, then passes it on to the callback.
 */

public final class FavoriteCheckCallback implements HttpResult {

    public final Result<Boolean> callback;
    public final String token;
    public final String mediaId;

    public FavoriteCheckCallback(Result<Boolean> callback, String token, String mediaId) {
        this.callback = callback;
        this.token = token;
        this.mediaId = mediaId;
    }

    public void handleResult(boolean purchased) {
        HashMap<String, Boolean> cache = FavoriteCache.getCache();
        // Uses the same token-mediaId key that FavoriteCache reads; token "t" and id "9" give
        // "t-9".
        cache.put(this.token + '-' + this.mediaId, purchased);
        this.callback.onResult(purchased);
    }

    @Override
    public void onFail(@Nullable String errMsg, @Nullable Exception ex) {
        // Failures are not cached, so the next check for this token and id asks the server again.
        this.callback.onError(errMsg, ex);
    }

    @Override
    public void onSuccess(Object result) {
        this.handleResult(((Boolean) result).booleanValue());
    }
}

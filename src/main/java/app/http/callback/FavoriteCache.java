/*
 * Caches per-account favorite or purchase answers in memory under the key token + "-" + mediaId;
 * token "abc" and media "42" give "abc-42". markFavorite records true for the signed-in token.
 * checkFavorite answers from the cache when it can, and otherwise asks KankanApi and lets
 * FavoriteCheckCallback fill the cache. Because keys include the token, a new token does not see
 * entries stored under the old one.
 */
package app.http.callback;

import com.jallarix.logic.AccountManager;

import com.jallarix.model.Account;
import com.jallarix.common.model.Result;

import java.util.HashMap;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class FavoriteCache {
   @NotNull
   public static final FavoriteCache instance = new FavoriteCache();
   @NotNull
   public static final HashMap<String, Boolean> cache = new HashMap<>();

   public static final HashMap getCache() {
      return cache;
   }

   public final void markFavorite(@NotNull String mediaId) {
      Account account = AccountManager.INSTANCE.getAccount();
      String token;
      if (account == null) {
         token = null;
      } else {
         token = account.getToken();
      }

      boolean blank;
      // With no account or a blank token, nothing is stored.
      if (token != null && !StringsKt.isBlank(token)) {
         blank = false;
      } else {
         blank = true;
      }

      if (!blank) {
         cache.put(token + '-' + mediaId, true);
      }

   }

   public final void checkFavorite(@NotNull String mediaId, @NotNull Result<Boolean> callback) {
      Account account = AccountManager.INSTANCE.getAccount();
      String token;
      if (account == null) {
         token = null;
      } else {
         token = account.getToken();
      }

      boolean blank;
      if (token != null && !StringsKt.isBlank(token)) {
         blank = false;
      } else {
         blank = true;
      }

      // Without a usable token, the answer is false at once and no request is made.
      if (blank) {
         callback.onResult(false);
      } else {
         Boolean cached = cache.get(token + '-' + mediaId);
         if (cached != null) {
            callback.onResult(cached);
         } else {
            // On a cache miss the server is asked; the callback stores the answer under this token
            // and id before passing it on.
            KankanApi.INSTANCE.checkMediaPurchased(mediaId, new FavoriteCheckCallback(callback, token, mediaId));
         }
      }

   }
}

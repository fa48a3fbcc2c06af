/*
 * Keeps API response strings in one named SharedPreferences store, keyed by interface path.
 * saveHome serializes the home data with JsonUtil under the key "/home", and loadHome reads that
 * key back and parses it. Both must use the same key and a HomeInfo shape the JSON helper can read
 * back.
 */
package app.http.callback;

import app.media.JsonUtil;

import com.jallarix.kankan.model.HomeInfo;

import app.util2.ContextHolder;
import app.util2.SharedPrefsHelper;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ApiCache {
   @NotNull
   public static final ApiCache instance = new ApiCache();
   /**
    * Store name passed by both saveData and loadData, so anything written here is read back from
    * the same store.
    */
   @NotNull
   public static final String CACHE_NAME = "ApiDataCache";

   /**
    * Returns whatever SharedPrefsHelper.putString reports, so callers can tell whether the write
    * went through.
    */
   public final boolean saveData(@NotNull String interfaceName, @NotNull String data) {
      return SharedPrefsHelper.putString(ContextHolder.instance.getContext(), interfaceName, data, CACHE_NAME);
   }

   public final void saveHome(@NotNull HomeInfo info) {
      String json = JsonUtil.toJson(info);
      this.saveData("/home", json);
   }

   @Nullable
   public final String loadData(@NotNull String interfaceName) {
      // The default is null, so a key that was never saved gives null rather than an empty string.
      return SharedPrefsHelper.getString(ContextHolder.instance.getContext(), interfaceName, null, CACHE_NAME);
   }

   @Nullable
   public final HomeInfo loadHome() {
      String json = this.loadData("/home");
      boolean blank;
      // A missing value, or one for which StringsKt.isBlank returns true, gives null without parsing.
      if (json != null && !StringsKt.isBlank(json)) {
         blank = false;
      } else {
         blank = true;
      }

      if (!blank) {
         return JsonUtil.fromJson(json, HomeInfo.class);
      } else {
         return null;
      }
   }
}

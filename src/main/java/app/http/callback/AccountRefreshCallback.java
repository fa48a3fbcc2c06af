/*
 * Callback for an account-info request that ignores success and, on failure, sends one more
 * account-info request whose callback does nothing, so the retry happens at most once.
 */
package app.http.callback;

import com.jallarix.common.model.HttpResult;
import com.jallarix.kankan.model.AccountInfo;

import org.jetbrains.annotations.Nullable;

public final class AccountRefreshCallback implements HttpResult<AccountInfo> {
   @Override
   public void onSuccess(@Nullable AccountInfo info) {
   }

   @Override
   public void onFail(@Nullable String message, @Nullable Exception e) {
      KankanApi.getAccountInfo(new NoOpAccountCallback());
   }
}

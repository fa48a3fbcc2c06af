/*
 * Account-info callback whose handlers do nothing, so AccountRefreshCallback's single retry ends
 * there whatever happens.
 */
package app.http.callback;

import com.jallarix.common.model.HttpResult;
import com.jallarix.kankan.model.AccountInfo;

import org.jetbrains.annotations.Nullable;

public final class NoOpAccountCallback implements HttpResult<AccountInfo> {
   @Override
   public void onSuccess(@Nullable AccountInfo info) {
   }

   @Override
   public void onFail(@Nullable String message, @Nullable Exception e) {
   }
}

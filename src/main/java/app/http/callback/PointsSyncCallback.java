/*
 * Account-info callback for uploadPoints whose success and failure handlers both do nothing.
 */
package app.http.callback;

import com.jallarix.common.model.HttpResult;
import com.jallarix.kankan.model.AccountInfo;

import org.jetbrains.annotations.Nullable;

public final class PointsSyncCallback implements HttpResult<AccountInfo> {
   @Override
   public void onSuccess(@Nullable AccountInfo info) {
   }

   @Override
   public void onFail(@Nullable String message, @Nullable Exception e) {
   }
}

package app.http.callback;

import OooO0o.Oooo000_2;

import OooOOO0.OooO0O0;

import app.dict.newword.AccountManager;

import com.jallarix.common.model.Account;
import com.jallarix.kankan.model.AccountExtreInfo;

import util.NumberUtils;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class PointsManager {
   @NotNull
   public static final PointsManager instance = new PointsManager();

   public final int getPoints() {
      Account account = AccountManager.INSTANCE.getCurrentAccount();
      Integer points = null;
      if (account != null) {
         AccountExtreInfo extreInfo = MediaUtilsKt.parseExtreInfo(account);
         if (extreInfo != null) {
            points = extreInfo.getPoints();
         }
      }

      // A missing account, missing extra info and a missing points field all reach nonNull as
      // null.
      return NumberUtils.nonNull(points).intValue();
   }

   public final void updateLocalPoints(int points) {
      Oooo000_2 user = Oooo000_2.Oooooo0();
      // Nothing happens unless Oooo000_2.Oooooo0() returns a user and o00o0O() is true on it.
      if (user != null && user.o00o0O()) {
         String objectId = user.OooOOo();
         Account account = AccountManager.INSTANCE.getCurrentAccount();
         // Only the signed-in account's own cloud user gets the new balance
         if (Objects.equals(objectId, account == null ? null : account.getObjectId())) {
            // The balance is stored under the "pointsBalance" key. PointsUpdateObserver only logs
            // completion or error.
            user.Oooo0("pointsBalance", points);
            user.OoooO0().OooOo00(new PointsUpdateObserver());
         }

      }
   }

   /**
    * A failed fetch is retried once through AccountRefreshCallback, and a success is ignored.
    */
   public final void refreshAccountPoints() {
      KankanApi.getAccountInfo(new AccountRefreshCallback());
   }

   public final void uploadPoints(int points) {
      AccountManager manager = AccountManager.INSTANCE;
      Account account = manager.getCurrentAccount();
      if (account != null) {
         // Without extra info, points is not sent. The account info is fetched instead, and
         // PointsSyncCallback ignores the result.
         if (MediaUtilsKt.parseExtreInfo(account) != null) {
            AccountExtreInfo extreInfo = MediaUtilsKt.parseExtreInfo(account);
            extreInfo.setPoints(points);
            Account current = manager.getCurrentAccount();
            String token;
            if (current == null) {
               token = null;
            } else {
               token = current.getToken();
            }

            String safeToken;
            // A missing token is sent as an empty string rather than skipping the update.
            if (token == null) {
               safeToken = "";
            } else {
               safeToken = token;
            }

            String json = OooO0O0.OooO0Oo(extreInfo);
            manager.updateExtraInfo(safeToken, json);
         } else {
            KankanApi.getAccountInfo(new PointsSyncCallback());
         }

      }
   }
}

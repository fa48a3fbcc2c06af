/*
 * Reads and writes the signed-in account's points balance. getPoints reads it from the account's
 * parsed extra info. updateLocalPoints writes "pointsBalance" on the LeanCloud user and saves it
 * in the background. uploadPoints sets the points in the extra info and sends it as JSON through
 * AccountManager, or requests account info when none parses. refreshAccountPoints asks for account
 * info with a callback that retries once on failure.
 */
package app.http.callback;

import cn.leancloud.LCUser;

import json.JsonUtils;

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
      // Stays null without an account or parsed extra info; NumberUtils.nonNull then turns it into
      // the int returned.
      Integer points = null;
      if (account != null) {
         AccountExtreInfo extreInfo = MediaUtilsKt.parseExtreInfo(account);
         if (extreInfo != null) {
            points = extreInfo.getPoints();
         }
      }

      return NumberUtils.nonNull(points).intValue();
   }

   public final void updateLocalPoints(int points) {
      LCUser user = LCUser.getCurrentUser();
      // Nothing happens unless LCUser.getCurrentUser() returns a user and isAuthenticated() is true on it.
      if (user != null && user.isAuthenticated()) {
         String objectId = user.getObjectId();
         Account account = AccountManager.INSTANCE.getCurrentAccount();
         // Only the signed-in account's own cloud user gets the new balance
         if (Objects.equals(objectId, account == null ? null : account.getObjectId())) {
            user.put("pointsBalance", points);
            // The save runs in the background, and PointsUpdateObserver only logs how it ended.
            user.saveInBackground().subscribe(new PointsUpdateObserver());
         }

      }
   }

   public final void refreshAccountPoints() {
      KankanApi.getAccountInfo(new AccountRefreshCallback());
   }

   public final void uploadPoints(int points) {
      AccountManager manager = AccountManager.INSTANCE;
      Account account = manager.getCurrentAccount();
      if (account != null) {
         // The extra info is parsed twice, once to test for null and once to modify, so the copy
         // that is changed is the second parse.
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
            if (token == null) {
               // A missing token is sent as the empty string rather than null.
               safeToken = "";
            } else {
               safeToken = token;
            }

            String json = JsonUtils.toJson(extreInfo);
            manager.updateExtraInfo(safeToken, json);
         } else {
            // With no parseable extra info, only an account-info request is made, its result is
            // ignored, and the new points are not sent.
            KankanApi.getAccountInfo(new PointsSyncCallback());
         }

      }
   }
}

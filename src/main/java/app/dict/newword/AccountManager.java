/*
 * Keeps the signed-in account as a process-wide singleton, stored encrypted under the "Account"
 * key of the "<package>.prefs" preferences and reloaded when the class initializes.
 * setCurrentAccount and logout replace or clear it, save, and post EventAccountChanged.
 * mergeUpdate and updateExtraInfo change it in place, save, and post EventAccountUpdated. sync
 * refreshes it from the server through RxJava observers that merge the result back, or log out on
 * error while the network is usable.
 */
package app.dict.newword;

import cloud.AuthApi;
import cloud.ConfigAVObject;

import app.util2.ContextHolder;
import app.util2.EventBus;
import app.util2.SharedPrefsHelper;

import android.content.Context;

import com.solratra.common.util.NetworkUtil;
import com.jallarix.common.model.Account;
import com.jallarix.model.EventAccountChanged;
import com.jallarix.model.EventAccountUpdated;

import crypto.AccountCipher;

import app.media.JsonUtil;

import reactive.AccountCall;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;

import util.StringUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AccountManager {

    @NotNull
    public static final AccountManager INSTANCE = new AccountManager();

    /**
     * Read from storage during class initialization, so loadSavedAccount needs ContextHolder's
     * context as soon as AccountManager is first used. Null means signed out.
     */
    @Nullable
    public static Account currentAccount = AccountManager.INSTANCE.loadSavedAccount();

    /**
     * Does nothing when signed out. With a config object, an invalid auth state logs out only when
     * the network is usable, so a check made offline keeps the session. A valid state subscribes
     * to the config's account call. Without a config object, the account is fetched again with its
     * stored token.
     */
    public final void sync() {
        Account account = this.getCurrentAccount();
        if (account == null) {
            return;
        }
        if (AuthApi.getConfigObject() != null) {
            if (!AuthApi.getAuthState().isValid()) {
                if (NetworkUtil.Companion.isNetworkUsable()) {
                    INSTANCE.logout();
                }
                return;
            }
            // The config object is read again and checked for null again, instead of reusing the
            // value from the first check.
            ConfigAVObject config = AuthApi.getConfigObject();
            if (config == null) {
                return;
            }
            AccountCall account2 = config.getAccountCall();
            if (account2 == null) {
                return;
            }
            account2.subscribe(new AccountManager.AccountUpdateObserver());
        } else {
            AccountCall account3 = AuthApi.fetchAccount(account.getToken(), true);
            account3.subscribe(new AccountManager.AccountRefreshObserver());
        }
    }

    @Nullable
    public final Account getCurrentAccount() {
        return currentAccount;
    }

    /**
     * Reverses saveAccount: decrypts the stored string with AccountCipher and parses the JSON into
     * an Account. A missing or blank value gives null.
     */
    @Nullable
    public final Account loadSavedAccount() {
        Account account;
        String encURLObject;
        ContextHolder contextHolder = ContextHolder.instance;
        String prefName = Intrinsics.stringPlus(contextHolder.getContext().getPackageName(), ".prefs");
        String string = SharedPrefsHelper.getString(contextHolder.getContext(), "Account", null, prefName);
        boolean isEmpty = string == null || StringUtils.isBlank(string);
        if (!isEmpty) {
            encURLObject = string;
            account = JsonUtil.fromJson(AccountCipher.instance.decrypt(encURLObject), Account.class);
        } else {
            account = null;
        }
        return account;
    }

    /**
     * Sets memory first, then storage, then posts the event, so a listener for EventAccountChanged
     * already sees the new account.
     */
    public final void setCurrentAccount(@Nullable Account account) {
        currentAccount = account;
        this.saveAccount(account);
        EventBus.instance.post(new EventAccountChanged());
    }

    /**
     * Null deletes the key instead of writing a value. This method neither changes currentAccount
     * nor posts events.
     */
    public final void saveAccount(@Nullable Account account) {
        ContextHolder contextHolder = ContextHolder.instance;
        String prefName = Intrinsics.stringPlus(contextHolder.getContext().getPackageName(), ".prefs");
        if (account == null) {
            SharedPrefsHelper.remove(contextHolder.getContext(), "Account", prefName);
        } else {
            Context context = contextHolder.getContext();
            AccountCipher cipher = AccountCipher.instance;
            String json = JsonUtil.toJson(account);
            Intrinsics.checkNotNullExpressionValue(json, "toJSONString(account)");
            SharedPrefsHelper.putString(context, "Account", cipher.encrypt(json), prefName);
        }
    }

    /**
     * Same as setCurrentAccount(null), except that it also clears the AuthApi session before
     * listeners are told.
     */
    public final void logout() {
        currentAccount = null;
        this.saveAccount(null);
        AuthApi.clearSession();
        EventBus.instance.post(new EventAccountChanged());
    }

    /**
     * Saves and posts only when Account.update reports a change. With no signed-in account, the
     * update is dropped.
     */
    public final void mergeUpdate(AuthApi update) {
        Account account = this.getCurrentAccount();
        if (account != null && account.update(update)) {
            INSTANCE.saveAccount(account);
            EventBus.instance.post(new EventAccountUpdated());
        }
    }

    public AccountManager() {
    }

    public static final void applyUpdate(AccountManager manager, AuthApi update) {
        manager.mergeUpdate(update);
    }

    /**
     * Applies the info only if the token matches the current account's token, so a result for an
     * account that has since been replaced is ignored.
     */
    public final void updateExtraInfo(@NotNull String token, @NotNull String extreInfo) {
        Intrinsics.checkNotNull(token, "token");
        Intrinsics.checkNotNull(extreInfo, "extreInfo");
        Account account = this.getCurrentAccount();
        if (account != null && Intrinsics.areEqual(account.getToken(), token)) {
            account.setExtreInfo(extreInfo);
            INSTANCE.saveAccount(account);
            EventBus.instance.post(new EventAccountUpdated());
        }
    }

    /**
     * Merges each AuthApi from the token fetch in sync. Errors log out only while the network is
     * usable, so offline failures leave the account in place.
     */
    public static final class AccountRefreshObserver implements Observer<AuthApi> {
        @Override
        public void onNext(@NotNull AuthApi t) {
            Intrinsics.checkNotNull(t, "t");
            AccountManager.applyUpdate(AccountManager.INSTANCE, t);
        }

        @Override
        public void onSubscribe(@NotNull Disposable d) {
            Intrinsics.checkNotNull(d, "d");
        }

        @Override
        public void onError(@NotNull Throwable e) {
            Intrinsics.checkNotNull(e, "e");
            if (NetworkUtil.Companion.isNetworkUsable()) {
                AccountManager.INSTANCE.logout();
            }
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * Handles the config account call the same way as AccountRefreshObserver, but skips items that
     * are not AuthApi instances.
     */
    public static final class AccountUpdateObserver implements Observer<ConfigAVObject> {
        @Override
        public void onNext(@NotNull ConfigAVObject t) {
            Intrinsics.checkNotNull(t, "t");
            if (t instanceof AuthApi) {
                AccountManager.applyUpdate(AccountManager.INSTANCE, (AuthApi) t);
            }

        }

        @Override
        public void onSubscribe(@NotNull Disposable d) {
            Intrinsics.checkNotNull(d, "d");
        }

        @Override
        public void onError(@NotNull Throwable e) {
            Intrinsics.checkNotNull(e, "e");
            if (NetworkUtil.Companion.isNetworkUsable()) {
                AccountManager.INSTANCE.logout();
            }
        }

        @Override
        public void onComplete() {
        }
    }
}

/*
 * Caches the current VIP info in the static vipUser, loaded from the encoded "VInfo" preference
 * when the class is initialised. fetchVipInfo asks KankanApi for it. On success, SaveAndNotify
 * stores it through setVipUser on a background thread and then calls the caller's callback on the
 * UI thread. Failures go to the caller on the main thread. Reads go through getValidVipUser, which
 * gives back the cache only when its token matches the current account's token. VIP status
 * combines the account's own expiry date with the cached user's data.
 */
package app.http.callback;

import android.content.Context;

import app.dict.newword.AccountManager;
import app.util2.SharedPrefsHelper;
import app.util2.ThreadUtils;

import codec.StringCodec;

import com.jallarix.common.model.Account;
import com.jallarix.common.model.HttpResult;
import com.jallarix.kankan.MyApplication;
import com.jallarix.kankan.model.EventVipInfoChanged;
import com.jallarix.model.VipUser;

import util.NumberUtils;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

import kotlin.text.StringsKt;

import org.greenrobot.eventbus.EventBus;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

import json.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VipManager {

    /**
     * INSTANCE must be declared before the static block, because static initialisers run in source
     * order and the block calls INSTANCE.loadVipUserFromPrefs.
     */
    @NotNull
    public static final VipManager INSTANCE = new VipManager();
    @Nullable
    public static VipUser vipUser;

    static {
        vipUser = INSTANCE.loadVipUserFromPrefs();
    }

    /**
     * Kotlin default-argument bridge. Bit 0 of mask means the caller left out httpResult, so null
     * is passed on. marker is not read.
     */
    public static void fetchVipInfo$default(VipManager vipManager, HttpResult httpResult, int mask, Object marker) {
        if ((mask & 1) != 0) {
            httpResult = null;
        }
        vipManager.fetchVipInfo(httpResult);
    }

    /**
     * With no current account this returns null and keeps the cache. With an account whose token
     * fails Intrinsics.areEqual against the cached token, the cache is cleared and an event is
     * posted.
     */
    @Nullable
    public final VipUser getValidVipUser() {
        if (vipUser != null) {
            Account account = AccountManager.INSTANCE.getCurrentAccount();
            if (account != null) {
                String token = account.getToken();
                VipUser current = vipUser;
                if (Intrinsics.areEqual(token, current == null ? null : current.getToken())) {
                    return vipUser;
                }
                // the cached VIP info belongs to another login
                INSTANCE.clearVipUser();
            }
        }
        // Reached when there is no cache, no current account, or a token mismatch.
        return null;
    }

    /**
     * Each change, including null, is both saved and announced with EventVipInfoChanged, so
     * listeners also hear about clears.
     */
    public final void setVipUser(@Nullable VipUser user) {
        vipUser = user;
        saveVipUser(user);
        EventBus.getDefault().post(new EventVipInfoChanged());
    }

    /**
     * The guard skips the prefs write and the event when nothing is cached, so repeated clears
     * post nothing.
     */
    public final void clearVipUser() {
        if (vipUser != null) {
            setVipUser(null);
        }
    }

    /**
     * Takes the later of the two expiry values, with a missing value counted as zero. An account
     * value of 1000 and a VIP end of 2500 give 2500.
     */
    public final long getVipExpireTime() {
        Account account = AccountManager.INSTANCE.getCurrentAccount();
        long accountExpire = NumberUtils.orZero(account == null ? null : Long.valueOf(account.getZalberixVipExpireDate())).longValue();
        VipUser validVipUser = getValidVipUser();
        return Long.max(accountExpire, NumberUtils.orZero(validVipUser != null ? Long.valueOf(validVipUser.getEndTime()) : null).longValue());
    }

    public final boolean isVipValid() {
        Account account = AccountManager.INSTANCE.getCurrentAccount();
        // The account's expiry is checked against System.currentTimeMillis first. The cached
        // user's own flag is read only when the account date is not in the future.
        if (NumberUtils.orZero(account == null ? null : Long.valueOf(account.getZalberixVipExpireDate())).longValue() > System.currentTimeMillis()) {
            return true;
        }
        VipUser validVipUser = getValidVipUser();
        return NumberUtils.isTrue(validVipUser != null ? validVipUser.isVipValid() : null);
    }

    public final VipUser loadVipUserFromPrefs() {
        MyApplication.Companion companion = MyApplication.Companion;
        // The prefs file name is the package name plus ".prefs", the same name saveVipUser builds.
        String prefsName = Intrinsics.stringPlus(companion.getContext().getPackageName(), ".prefs");
        Context context = companion.getContext();
        String stored = SharedPrefsHelper.getString(context, "VInfo", null, prefsName);
        // A missing value, or one matched by StringsKt.isBlank, is never decoded.
        if (stored == null || StringsKt.isBlank(stored)) {
            return null;
        }
        // The stored text passes through StringCodec.decode before JSON parsing, the reverse of
        // the encode step in saveVipUser.
        return JsonUtils.fromJson(StringCodec.INSTANCE.decode(stored), VipUser.class);
    }

    public final void saveVipUser(VipUser user) {
        MyApplication.Companion companion = MyApplication.Companion;
        String prefsName = Intrinsics.stringPlus(companion.getContext().getPackageName(), ".prefs");
        // Null removes the key instead of storing an encoded value, so the next load finds nothing
        // and returns null.
        if (user == null) {
            SharedPrefsHelper.remove(companion.getContext(), "VInfo", prefsName);
            return;
        }
        Context context = companion.getContext();
        StringCodec stringCodec = StringCodec.INSTANCE;
        String json = JsonUtils.toJson(user);
        SharedPrefsHelper.putString(context, "VInfo", stringCodec.encode(json), prefsName);
    }

    public final void fetchVipInfo(@Nullable HttpResult<VipUser> httpResult) {
        // The request is made even when httpResult is null, and a successful result is still
        // cached.
        KankanApi.getVipUser(new ResultWrapper(httpResult));
    }

    public static final class ResultWrapper implements HttpResult<VipUser> {
        /**
         * Caller's callback. It may be null, in which case results are cached but nobody is called
         * back.
         */
        public final HttpResult<VipUser> result;

        public ResultWrapper(HttpResult<VipUser> httpResult) {
            this.result = httpResult;
        }

        /**
         * Null-tolerant forwarder used by onFail.
         */
        public static final void notifyFail(HttpResult httpResult, String message, Exception error) {
            if (httpResult != null) {
                httpResult.onFail(message, error);
            }
        }

        @Override
        public void onSuccess(@Nullable VipUser vipUser) {
            // Moves the save off the calling thread. This wrapper becomes the receiver of the
            // async context.
            AsyncKt.doAsync(this, null, new SaveAndNotify(vipUser, this.result));
        }

        @Override
        public void onFail(@Nullable String message, @Nullable Exception error) {
            // A failure leaves the cached vipUser as it was.
            ThreadUtils.runOnMain(() -> notifyFail(result, message, error));
        }

        // stores the received VIP info off the main thread, then reports success on the UI thread
        public static final class SaveAndNotify extends Lambda implements Function1 {
            public final VipUser user;
            public final HttpResult<VipUser> result;

            public SaveAndNotify(VipUser vipUser, HttpResult<VipUser> httpResult) {
                super(1);
                this.user = vipUser;
                this.result = httpResult;
            }

            @Override
            public Object invoke(Object arg) {
                runAsync((AnkoAsyncContext) arg);
                return Unit.INSTANCE;
            }

            public final void runAsync(@NotNull AnkoAsyncContext<ResultWrapper> asyncContext) {
                VipUser vipUser = this.user;
                // A null payload leaves the cache untouched, but the callback still receives
                // onSuccess(null).
                if (vipUser != null) {
                    INSTANCE.setVipUser(vipUser);
                }
                // The notifier runs on the UI thread only after setVipUser has finished on this
                // worker.
                AsyncKt.uiThread(asyncContext, new ResultNotifier(result, user));
            }

            public static final class ResultNotifier extends Lambda implements Function1 {
                public final HttpResult<VipUser> result;
                public final VipUser user;

                public ResultNotifier(HttpResult<VipUser> httpResult, VipUser vipUser) {
                    super(1);
                    this.result = httpResult;
                    this.user = vipUser;
                }

                @Override
                public Object invoke(Object arg) {
                    deliver((ResultWrapper) arg);
                    return Unit.INSTANCE;
                }

                /**
                 * The wrapper argument is not used. The callback and user captured at construction
                 * are delivered.
                 */
                public final void deliver(@NotNull ResultWrapper resultWrapper) {
                    HttpResult<VipUser> httpResult = this.result;
                    if (httpResult != null) {
                        httpResult.onSuccess(user);
                    }
                }
            }
        }
    }
}

/*
 * Singleton that keeps the signed-in Account in memory and mirrors it as JSON in preferences, in
 * CrossAppAccountStore and in accountLive for observers. login, logout and the token-checked
 * update functions change the memory copy, rewrite storage through saveAccountSp and post
 * EventAccountChanged or EventAccountUpdated. updateFromLeancloud syncs with the LeanCloud session
 * by restoring it from the cached token, refreshing an authenticated user, or logging out an
 * unauthenticated one. The two observer classes pass their results to updateByLCUser.
 */
package com.jallarix.logic

import androidx.lifecycle.MutableLiveData
import cn.leancloud.LCObject
import cn.leancloud.LCUser
import com.solratra.common.util.NetworkUtil
import com.jallarix.common.util.LogRecorder
import com.jallarix.model.Account
import com.jallarix.model.EventAccountChanged
import com.jallarix.model.EventAccountUpdated
import com.jallarix.ui.activity.account.UserProfileEditActivity
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import app.media.JsonUtil
import app.state.RuntimeState
import app.account.CrossAppAccountStore
import app.account.PreferenceStore
import util.StringUtils
import app.utils2.AppActivityTracker
import app.utils2.AppContextHolder
import app.utils2.AppIntents
import app.utils2.EventBusHelper
import app.utils2.StackTraceFilter

object AccountManager {

    /** Kotlin callers reach the object as `X.INSTANCE`. */
    val INSTANCE get() = this

    /**
     * postValue hands the value to the main thread later, so it can be called from any thread, and
     * observers see it after a short delay.
     */
    val accountLive = MutableLiveData<Account?>()

    // 缓存的 account 对象，避免频繁读取 sp
    private var mAccount: Account? = null

    /**
     * Runs on first access to the object. mAccount and accountLive are declared above it, so they
     * exist here, and KeyAccount is a compile-time constant, so its later position does not
     * matter.
     */
    init {
        mAccount = getAccountSp()
        mAccount?.let {
            accountLive.postValue(it)
        }
    }

    /**
     * 获取当前登录的账号
     */
    val account: Account?
        @JvmName("currentAccount") get() = mAccount

    /** Callers read the account as `getAccount()` as well as `account`. */
    fun getAccount(): Account? = mAccount

    /**
     * 从sp获取Account
     */
    fun getAccountSp(): Account? {
        val accountStr = PreferenceStore.getString(KeyAccount, null)
        // A missing or blank entry, or JSON that fails to parse, yields null, meaning no signed-in
        // account.
        if (accountStr != null && !StringUtils.isBlank(accountStr)) {
            return try {
                JsonUtil.fromJson(accountStr, Account::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        return null
    }

    /**
     * 用户登录
     */
    fun login(account: Account?) {
        // Memory is updated before storage and the event, so event handlers that call getAccount
        // already see the new account.
        setMAccount(account)
        saveAccountSp(account)
        EventBusHelper.postEvent(EventAccountChanged())

        // 账号还没有资料时，打开资料编辑页
        if (account != null && account.getUserProfile() == null && !RuntimeState.enabled) {
            val topActivity = AppActivityTracker.getTopActivity()
            if (topActivity != null) {
                AppIntents.openActivity(
                    topActivity,
                    UserProfileEditActivity::class.java
                )
            }
        }
    }

    /**
     * 用户登出
     */
    fun logout() {
        setMAccount(null)
        saveAccountSp(null)
        // Unlike login, this also clears LeanCloud's own user session.
        LCUser.logOut()
        EventBusHelper.postEvent(EventAccountChanged())
    }

    /**
     * 保存用户信息
     */
    fun saveAccountSp(account: Account?) {
        if (account == null) {
            PreferenceStore.remove(KeyAccount)
        } else {
            PreferenceStore.setString(KeyAccount, JsonUtil.toJson(account))
        }

        // Runs in both branches, so a null account is passed on to CrossAppAccountStore too.
        CrossAppAccountStore.saveAccount(account)
    }

    /**
     * 设置当前账号
     * 此变量可以减少读取sp的次数
     */
    private fun setMAccount(account: Account?) {
        mAccount = account
        accountLive.postValue(account)
    }


    /**
     * 更新用户信息
     *
     * @param token             检查token与当前账号是否一致
     */
    fun updateExtraInfo(token: String, extraInfo: String) {
        val account = mAccount
        if (account != null) {
            // token和当前账号一致才继续执行
            if (account.token == token) {
                // The cached object is changed in place, and accountLive is not posted again; only
                // EventAccountUpdated signals the change.
                account.extraInfo = extraInfo
                saveAccountSp(account)
                EventBusHelper.postEvent(EventAccountUpdated())
            }
        }
    }

    /**
     * 更新用户资料
     * @param token             检查token与当前账号是否一致
     */
    fun updateUserProfile(token: String, userProfileJson: String?) {
        val account = mAccount
        if (account != null) {
            // token和当前账号一致才继续执行
            if (account.token == token) {
                account.profile = userProfileJson
                saveAccountSp(account)
                EventBusHelper.postEvent(EventAccountUpdated())
            }
        }
    }

    /**
     * 从 LeanCloud 更新当前用户信息
     */
    fun updateFromLeancloud() {
        // Offline calls return at once; the same check is repeated below before any logout.
        if (!NetworkUtil.isNetworkUsable()) {
            return
        }
        val account = mAccount
        if (account != null) {
            if (LCUser.currentUser() == null) {
                // 当前用户为空时，用缓存的 token 恢复登录
                val user: Observable<out LCUser> = LCUser.becomeWithSessionTokenInBackground(
                    account.token,
                    true
                )
                // The restored user arrives asynchronously in AccountLoginObserver; nothing here
                // waits for it.
                user.subscribe(AccountLoginObserver())
            } else {
                // An unauthenticated current user leads to logout only while the network is
                // usable, and the reason is logged.
                if (LCUser.getCurrentUser().isAuthenticated) {
                    //当前用户不为空从 LeanCloud 获取新的用户信息并更新
                    LCUser.currentUser()?.refreshInBackground()?.subscribe(AccountRefreshObserver())
                } else {
                    if (NetworkUtil.isNetworkUsable()) {
                        logout()
                        LogRecorder.instance.recordLogAsync("Common", "logout refresh user !CurrentUser().isAuthenticated")
                    }
                }
            }
        }
    }

    /**
     * Only LCUser results are applied. Errors are logged when online and never cause a logout.
     */
    private class AccountRefreshObserver() : Observer<LCObject> {

        override fun onSubscribe(d: Disposable) {}

        override fun onNext(o: LCObject) {
            if (o is LCUser) {
                updateByLCUser(o)
            }
        }

        override fun onError(e: Throwable) {
            if (NetworkUtil.isNetworkUsable()) {
                LogRecorder.instance.recordLogAsync("Common", "logout refresh user onError " + StackTraceFilter.filterStackTrace(e, AppContextHolder.appContext.packageName))
            }
        }

        override fun onComplete() {}
    }

    /**
     * On failure the cached account stays as it was; the error is logged only when the network is
     * usable.
     */
    private class AccountLoginObserver() : Observer<LCUser> {

        override fun onSubscribe(d: Disposable) {}

        override fun onNext(lcUser: LCUser) {
            updateByLCUser(lcUser)
        }

        override fun onError(e: Throwable) {
            if (NetworkUtil.isNetworkUsable()) {
                LogRecorder.instance.recordLogAsync(
                    "Common",
                    "logout refresh user becomeWithSessionToken " + StackTraceFilter.filterStackTrace(e, AppContextHolder.appContext.packageName)
                )
            }

        }

        override fun onComplete() {}
    }

    /**
     * 根据 LeanCloud 返回的用户信息更新内存和 sp
     */
    private fun updateByLCUser(lcUser: LCUser) {
        // Storage is rewritten and EventAccountUpdated is posted only when account.update returns
        // true.
        var account = mAccount
        if (account != null) {
            if (account.update(lcUser)) {
                saveAccountSp(account)
                EventBusHelper.postEvent(EventAccountUpdated())
            }
        }
    }

    /**
     * Preference key shared by getAccountSp and saveAccountSp.
     */
    const val KeyAccount = "Account"
}

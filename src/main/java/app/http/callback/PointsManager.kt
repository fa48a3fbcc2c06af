/*
 * Reads and writes the user's points balance, which is held in the account's extra info, and
 * mirrors it to the LeanCloud user record. Local changes go through AccountManager.updateExtraInfo
 * with the extra info reserialized as JSON. uploadPoints writes pointsBalance on the LeanCloud
 * user in the background and only logs the outcome. When extra info is missing or an account fetch
 * fails, the code requests account info again through KankanApi, using listeners that discard the
 * result.
 */
package app.http.callback

import app.media.JsonUtil
import app.utils2.AppLogger
import cn.leancloud.LCObject
import cn.leancloud.LCUser
import com.jallarix.common.model.HttpResult
import com.jallarix.kankan.model.AccountExtraInfo
import com.jallarix.kankan.model.AccountInfo
import com.jallarix.logic.AccountManager
import com.jallarix.model.Account
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import util.NumberUtils

object PointsManager {
    fun getPoints(): Int {
        // The chain yields null before orZero when there is no account, no parsed extra info or no
        // points value.
        return NumberUtils.orZero(AccountManager.account?.let {
            it.parseAccountExtraInfo()
        }?.points).toInt()
    }

    fun uploadPoints(pointsBalance: Int) {
        val user: LCUser? = LCUser.currentUser()
        // Uploads only when the LeanCloud session belongs to the same account as AccountManager,
        // so a session for another account is never written.
        if (user != null && user.isAuthenticated && user.objectId == AccountManager.account?.objectId) {
            user.put("pointsBalance", pointsBalance)
            user.saveInBackground().safeSubscribe(PointsUpdateObserver())
        }
    }

    fun fetchAccountInfo() {
        KankanApi.fetchAccountInfo(AccountFetchListener())
    }

    fun setPoints(pointsBalance: Int) {
        // 更新本地扩展信息中的积分，并通过 updateExtraInfo 提交
        val accountManager: AccountManager = AccountManager
        val accountInfo: Account? = accountManager.account
        if (accountInfo != null) {
            if (accountInfo.parseAccountExtraInfo() != null) {
                // Sets points on a freshly parsed copy, which reaches storage only through
                // updateExtraInfo.
                val info: AccountExtraInfo = accountInfo.parseAccountExtraInfo()!!
                info.points = pointsBalance
                accountManager.updateExtraInfo(
                    accountManager.account?.token ?: "", JsonUtil.toJson(info) ?: ""
                )
            } else {
                // 账号尚无扩展信息时，重新拉取账号信息
                KankanApi.fetchAccountInfo(AccountIgnoreListener())
            }
        }
    }

    private class PointsUpdateObserver : Observer<LCObject> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(t: LCObject) {
        }

        override fun onError(e: Throwable) {
            AppLogger.instance.debug("updateLeanclaudPoints  onError  " + e.message)
        }

        override fun onComplete() {
            AppLogger.instance.debug("updateLeanclaudPoints  onComplete")
        }
    }

    private class AccountFetchListener : HttpResult<AccountInfo> {
        override fun onSuccess(result: AccountInfo?) {
        }

        override fun onFail(error: String?, throwable: Exception?) {
            // 拉取失败时再请求一次
            KankanApi.fetchAccountInfo(AccountFetchFailListener())
        }

        private class AccountFetchFailListener : HttpResult<AccountInfo> {
            override fun onSuccess(result: AccountInfo?) {
            }

            override fun onFail(error: String?, throwable: Exception?) {
            }
        }
    }

        private class AccountIgnoreListener : HttpResult<AccountInfo> {
            override fun onSuccess(result: AccountInfo?) {
            }

            override fun onFail(error: String?, throwable: Exception?) {
            }
        }
    }

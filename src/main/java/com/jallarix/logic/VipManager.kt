/*
 * Keeps the current VIP user in memory and mirrors it as JSON in PreferenceStore under KeyVipInfo,
 * reading the stored copy once when the object is first initialized. refreshVipInfo asks
 * AccountApi for fresh data, and RefreshCallback stores a non-null result off the main thread
 * before telling the listener on the UI thread. setVipInfo is the one write path: it updates the
 * field, then the preferences, then posts EventVipInfoChanged. getVipInfo hands out the cached
 * user only while its token matches the signed-in account's token.
 */
package com.jallarix.logic

import app.api.AccountApi
import com.jallarix.kankan.model.EventVipInfoChanged
import com.jallarix.common.model.HttpResult
import com.jallarix.common.util.LogRecorder
import com.jallarix.model.VipUser
import app.media.JsonUtil
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import app.account.PreferenceStore
import app.utils2.MainThreadExecutor

object VipManager {

    /** Kotlin callers reach the object as `X.INSTANCE`. */
    val INSTANCE get() = this

    const val KeyVipInfo = "VInfo"
    /**
     * Null when nothing is stored or the stored JSON fails to parse.
     */
    private var mVipInfo:VipUser? = getVipInfoSp()

    fun refreshVipInfo(appType: Int, listener: HttpResult<VipUser>? = null){
        //直接拉取VIP信息
        AccountApi.getVipInfo(appType,RefreshCallback(listener))
    }

    private fun getVipInfoSp() : VipUser? {
        var result : VipUser? = null
        val json = PreferenceStore.getString(KeyVipInfo, null)
        // A missing or blank value skips parsing, and a parse exception is only printed, so a
        // corrupt stored value yields null instead of crashing initialization.
        if (!json.isNullOrBlank()){
            try {
                result = JsonUtil.fromJson(json, VipUser::class.java)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
        return result
    }

    private fun saveVipInfoSp(vipInfo:VipUser?){
        // Removing the key, rather than storing null, means the next startup finds no cached user.
        if ( vipInfo == null){
            PreferenceStore.remove(KeyVipInfo)
        }else{
            PreferenceStore.putString(KeyVipInfo,JsonUtil.toJson(vipInfo))
        }
    }

    fun clearVipInfo(){
        LogRecorder.recordLogAsync("Common", "clearVipInfo")
        if (mVipInfo != null){
            //已经为空时，就不必再清除了
            setVipInfo(null)
        }
    }

    /**
     * With no signed-in account this returns null but keeps the cache; only a signed-in account
     * with a different token clears it.
     */
    fun getVipInfo() : VipUser?{
        if (mVipInfo != null){
            val account = AccountManager.getAccount()
            if (account != null){
                if (account.token == mVipInfo?.token){
                    return mVipInfo
                }
                //清除本次保存的VIP信息
                clearVipInfo()
            }
        }
        return null
    }

    /**
     * The account's own Pro expiry counts first; otherwise the cached Pro user's flag (from the
     * older .java VipManager).
     */
    fun isVipValid(): Boolean {
        // The expiry is in epoch milliseconds, and a missing account counts as 0, which never
        // beats the current time, so the check falls through to the cached user.
        if ((AccountManager.account?.zalberixVipExpireDate ?: 0L) > System.currentTimeMillis()) {
            return true
        }
        return getVipInfo()?.isVipValid() == true
    }

    /**
     * The field is set before the event is posted, so subscribers that call getVipInfo see the new
     * value.
     */
    fun setVipInfo(vipInfo:VipUser?){
        mVipInfo = vipInfo
        saveVipInfoSp(vipInfo)
        EventBus.getDefault().post(EventVipInfoChanged())
    }

    private class RefreshCallback(val listener:HttpResult<VipUser>?):HttpResult<VipUser?>{

        override fun onSuccess(result: VipUser?) {
            LogRecorder.recordLogAsync("Common", "refreshVipInfo onSuccess $result")
            // A null result leaves the existing cache untouched, but the listener is still called
            // with null.
            doAsync {
                if ( result != null){
                    setVipInfo(result)
                }
                uiThread {
                    listener?.onSuccess(result)
                }
            }
        }

        override fun onFail(error: String?, e: java.lang.Exception?) {
            LogRecorder.recordLogAsync("Common","refreshVipInfo onFail $error")
            // A failure never touches the cache; only the listener hears about it, on the main
            // thread.
            MainThreadExecutor.post {
                notifyFail(listener,error,e)
            }
        }

        private fun notifyFail(result:HttpResult<VipUser>?,s:String?,e:java.lang.Exception?){
            result?.run { onFail(s,e) }
        }
    }

}

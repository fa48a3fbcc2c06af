/*
 * Shares an account between the packages in trustedPackages through RemotePreferences. saveAccount
 * writes the encrypted account JSON to this app's own remote store. restoreAccount, when nobody is
 * logged in locally, reads the other packages' stores and logs in with the first valid account
 * found.
 */
package app.account

import app.media.JsonUtil
import app.utils2.AppContextHolder
import com.crossbowffs.remotepreferences.RemotePreferences
import com.jallarix.jni.JallarixNative
import com.jallarix.logic.AccountManager
import com.jallarix.model.Account

/**
 *
 * @brief 跨应用账户存储，使用 RemotePreferences 实现跨进程账户共享
 *
 */
object CrossAppAccountStore {

  val trustedPackages = hashSetOf(
    "com.samplereader",
    "com.sampleplayer",
    "com.sampleplayer.mini"
  )

  /**
   * The app's own package is skipped, and HashSet iteration order decides which package wins when
   * several hold a valid account. An account already present locally is passed to login again.
   */
  fun restoreAccount() {
    var account = AccountManager.getAccount()
    if (null == account) {
      val context = AppContextHolder.getAppContext()
      val appPackage = context.packageName

      for (pkg in trustedPackages) {
        if (appPackage == pkg) continue
        val preferences = RemotePreferences(context, getRemotePrefsName(pkg), "share_prefs")
        val encrypted = preferences.getString("XyAccount", null)
        if (null == encrypted || encrypted.isBlank()) continue
        val json = JallarixNative.decryptString(context, encrypted)
        val tmpAccount = JsonUtil.fromJson(json, Account::class.java)
        if (tmpAccount?.isValid() == true) {
          account = tmpAccount
          break
        }
      }
    }
    if (null != account) {
      AccountManager.login(account)
    }
  }

  fun saveAccount(account: Account?) {
    val context = AppContextHolder.getAppContext()
    val appPackage = context.packageName
    val prefsName = getRemotePrefsName(appPackage)
    val preferences = RemotePreferences(context, prefsName, "share_prefs")
    if (null != account) {
      val json = JsonUtil.toJson(account)
      // The JSON is encrypted with JallarixNative before storing, and apply writes asynchronously.
      preferences.edit().putString("XyAccount", JallarixNative.encryptString(context, json)).apply()
    } else {
      preferences.edit().remove("XyAccount").apply()
    }
  }

  /**
   * Passed to RemotePreferences as the authority, while the preference file name is always
   * share_prefs.
   */
  fun getRemotePrefsName(appPackage: String) = "$appPackage.remote.preferences"
}

/*
 * Persists per-user sale codes and a single app config as JSON strings in Preferences, and posts
 * an EventBus event after every save. The getters parse the stored JSON and return null when
 * nothing usable is stored. In the savers a null value deletes the key.
 */
package app.account

import util.NumberUtils
import app.media.JsonUtil
import app.utils2.EventBusHelper
import app.utils2.Preferences
import com.jallarix.logic.AccountManager
import com.jallarix.model.EventSaleCodeChanged
import com.jallarix.model.EventJallarixAppConfigChanged
import com.jallarix.model.SaleCodeInfo
import com.jallarix.model.JallarixAppConfig

/**
 *
 * @brief 应用配置存储
 *
 */
object ConfigStore {
    /** Callers reach the object as `ConfigStore.instance`. */
    val instance get() = this

  /**
   * A null or blank userId falls back to the logged-in account's objectId; with no account the id
   * stays empty and the method returns null. A stored code that fails the isValid check is
   * returned as null but is left in Preferences.
   */
  fun getSaleCode(userId: String? = null): SaleCodeInfo? {
    var saleCodeInfo: SaleCodeInfo? = null
    var finalUserId = userId
    if (null == finalUserId || finalUserId.isBlank()) {
      finalUserId = AccountManager.getAccount()?.objectId
      if (null == finalUserId) finalUserId = ""
    }
    if (!finalUserId.isBlank()) {
      val json = Preferences.getString("SaleCode_$finalUserId", null)
      if (null != json && !json.isBlank()) {
        val tmpSaleCodeInfo = JsonUtil.fromJson(json, SaleCodeInfo::class.java)
        if (NumberUtils.isTrue(tmpSaleCodeInfo?.isValid())) {
          saleCodeInfo = tmpSaleCodeInfo
        }
      }
    }
    return saleCodeInfo
  }

  fun getAppConfig(): JallarixAppConfig? {
    var config: JallarixAppConfig? = null
    // A missing key yields the empty default and malformed JSON is caught below, so either case
    // returns null.
    val json = Preferences.getString("JallarixAppConfig", "")
    if (null != json && !json.isBlank()) {
      try {
        config = JsonUtil.fromJson(json, JallarixAppConfig::class.java)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
    return config
  }

  fun saveSaleCode(userId: String, saleCode: SaleCodeInfo?) {
    if (userId.isBlank()) return
    val key = "SaleCode_$userId"
    if (null == saleCode) {
      Preferences.remove(key)
    } else {
      Preferences.putString(key, JsonUtil.toJson(saleCode))
    }
    // Posted for removals too, with a null saleCode; a blank userId returns before this and posts
    // nothing.
    EventBusHelper.postEvent(EventSaleCodeChanged(userId, saleCode))
  }

  fun saveAppConfig(config: JallarixAppConfig?) {
    if (null == config) {
      Preferences.remove("JallarixAppConfig")
    } else {
      Preferences.putString("JallarixAppConfig", JsonUtil.toJson(config))
    }
    // The event carries no config, so listeners must call getAppConfig to read the new value.
    EventBusHelper.postEvent(EventJallarixAppConfigChanged())
  }
}

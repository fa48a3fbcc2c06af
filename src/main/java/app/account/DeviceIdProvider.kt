/*
 * Delivers a device ID through a callback, using the ID already saved in PreferenceStore when
 * there is one and otherwise creating and saving a new one. The listener may run synchronously or
 * later from the MdidSdkHelper callback.
 */
package app.account

import app.state.RuntimeState
import app.utils2.AppContextHolder
import app.utils2.AppLogger
import com.bun.miitmdid.core.MdidSdkHelper
import java.util.UUID

/**
 *
 * @brief 设备唯一 ID 生成
 *
 */
object DeviceIdProvider {
  fun getDeviceId(listener: (String) -> Unit) {
    var did = PreferenceStore.get("did", "")
    if (did.isNullOrEmpty()) {
      try {
        val now = System.currentTimeMillis()
        // The OAID SDK is tried only when RuntimeState.enabled is false, a timestamp is set and at
        // least 43200000 ms have passed since it. Otherwise, or on any Throwable, a random UUID is
        // used.
        if (!RuntimeState.enabled && 0L != RuntimeState.timestamp && now - RuntimeState.timestamp >= 43200000L) {
          val context = AppContextHolder.getAppContext()
          MdidSdkHelper.InitSdk(context, true) { isSupport, oaid ->
            val supplierDid = if (isSupport && !oaid.oaid.isNullOrEmpty()) {
              oaid.oaid
            } else {
              UUID.randomUUID().toString()
            }
            saveDeviceId(listener, supplierDid)
          }
        } else {
          did = UUID.randomUUID().toString()
          saveDeviceId(listener, did)
        }
      } catch (e: Throwable) {
        e.printStackTrace()
        did = UUID.randomUUID().toString()
        saveDeviceId(listener, did)
      }
    } else {
      listener(did)
    }
  }

  /**
   * Saves before notifying, so later calls return the same ID from PreferenceStore.
   */
  fun saveDeviceId(listener: (String) -> Unit, did: String) {
    AppLogger.debug("dddddd saveDid $did")
    PreferenceStore.put("did", did)
    listener(did)
  }
}

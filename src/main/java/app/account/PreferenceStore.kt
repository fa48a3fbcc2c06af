/*
 * Reads and writes nullable strings in one private SharedPreferences file; set, put and get only
 * forward to putString and getString.
 */
package app.account

import android.content.Context
import android.content.SharedPreferences
import app.utils2.AppContextHolder

/**
 * The app's private key-value store for account, Pro and device state (one SharedPreferences file).
 */
object PreferenceStore {
  private const val FILE_NAME = "account_store"

  /**
   * The getter looks the file up again on each access through AppContextHolder, so this object
   * keeps no context reference of its own.
   */
  private val prefs: SharedPreferences
    get() = AppContextHolder.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

  fun getString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

  fun putString(key: String, value: String?) {
    // apply updates the in-memory values at once and writes to disk in the background, without
    // reporting failure.
    prefs.edit().putString(key, value).apply()
  }

  fun setString(key: String, value: String?) = putString(key, value)

  fun get(key: String, defaultValue: String?): String? = getString(key, defaultValue)

  fun put(key: String, value: String?) = putString(key, value)

  fun remove(key: String) {
    prefs.edit().remove(key).apply()
  }
}

package app.utils2

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's key-value settings, kept in one SharedPreferences file of the application context.
 * Reads return the given default when the key is absent.
 */
object Preferences {

    private val prefs: SharedPreferences
        get() {
            val context = AppContextHolder.getAppContext()
            return context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
        }

    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    fun getLong(key: String, defValue: Long): Long = prefs.getLong(key, defValue)

    fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    fun getString(key: String, defValue: String?): String? = prefs.getString(key, defValue)

    /** Written at once (commit); true when the value reached storage. */
    fun putString(key: String, value: String?): Boolean = prefs.edit().putString(key, value).commit()

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }
}

// Stand-in for the app's native helper library behind com.jallarix.jni.JallarixNative (not part of
// the sources). It takes no key and refuses every input: the API key is empty, and encrypting or
// decrypting gives an empty string, so nothing protected by the native code can be read or made.
package com.jallarix.jni

import android.content.Context

object JallarixNative {

    /**
     * The key the app signs its API requests with. Empty: the stand-in holds no key.
     */
    @JvmStatic
    fun getApiKey(context: Context?): String = ""

    /**
     * Refuses: gives an empty string for every input.
     */
    @JvmStatic
    fun decryptString(context: Context?, encrypted: String?): String = ""

    /**
     * Refuses: gives an empty string for every input.
     */
    @JvmStatic
    fun encryptString(context: Context?, plain: String?): String = ""
}

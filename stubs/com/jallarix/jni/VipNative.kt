// Stand-in for the app's native Pro check (the JNI library behind com.jallarix.jni.VipNative is not
// part of the sources). It answers "not Pro" for every input: no membership, no expiry date, never
// permanent. It holds no key and has nothing that can turn Pro on.
package com.jallarix.jni

import android.content.Context

object VipNative {

    /**
     * Whether the current user is Pro. Always false.
     */
    @JvmStatic
    fun isVip(context: Context?, key: Any?): Boolean = false

    /**
     * The Pro expiry time in epoch millis. Always 0: no membership, so no expiry.
     */
    @JvmStatic
    fun getVipExpireDate(context: Context?, key: Any?): Long = 0L

    /**
     * Whether the given expiry means a permanent membership. Always false.
     */
    @JvmStatic
    fun isVipValidPermanently(context: Context?, vipExpireDate: Long): Boolean = false
}

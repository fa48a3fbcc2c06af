/*
 * Reports whether the device has a usable network and what kind, caching the answer in connected
 * and networkType. The first isNetworkUsable call registers a connectivity broadcast receiver once
 * and seeds that cache. After that, reads come only from the cache, and each broadcast refreshes
 * it and then tells the registered listeners about changes in usability and switches of network
 * type. isWifi works the type code out fresh from the active network on every read.
 * hasVpnTransport is a separate check that does not touch the cache.
 */
package com.solratra.common.util

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Proxy
import android.telephony.TelephonyManager
import android.text.TextUtils
import app.util2.ContextHolder
import com.solratra.common.model.NetType
import ext.orFalse

object NetworkUtil {
    /** Callers reach the object as `NetworkUtil.instance`. */
    val instance get() = this

    /**
     * Until isNetworkUsable first runs, these stay false and 0, and only that first call and the
     * receiver change them.
     */
    private var connected = false
    private var networkType = 0
    /**
     * Set before registering, so repeated calls register the receiver at most once.
     */
    private var registered = false

    // 返回值：0 未连接，1 2G，2 3G，3 4G，4 WIFI
    @get:NetType
    @get:SuppressLint("WrongConstant")
    val isWifi: Int
        get() {
            // Used as the code when the network counts as connected but its kind can't be pinned
            // down.
            val type = 3
            val context = ContextHolder.instance.context
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = manager.activeNetworkInfo
            if (networkInfo == null || !networkInfo.isConnected) {
                // Falls back on the cached connected flag; in isNetworkUsable and the receiver,
                // connected is assigned just before isWifi is read, so this uses the fresh
                // availability result.
                return if (connected) type else 0
            }
            val typeName = networkInfo.typeName
            if (typeName.equals("WIFI", ignoreCase = true)) {
                return 4
            }
            if (typeName.equals("MOBILE", ignoreCase = true)) {
                // Any default proxy host on mobile makes it report 1.
                if (!TextUtils.isEmpty(Proxy.getDefaultHost())) {
                    return 1
                }
                // Mobile is reported as LTE (3) without READ_PHONE_STATE or when the lookup throws.
                var state = TelephonyManager.NETWORK_TYPE_LTE
                if (context.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                    state = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
                        .run {
                            try {
                                networkType
                            } catch (t: Throwable) {
                                t.printStackTrace()
                                TelephonyManager.NETWORK_TYPE_LTE
                            }
                        }
                }
                // For example EDGE gives 1, HSPA gives 2 and LTE gives 3; unlisted mobile types
                // fall through to the final return.
                when (state) {
                    TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_EDGE,
                    TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_CDMA,
                    TelephonyManager.NETWORK_TYPE_1xRTT -> return 1
                    TelephonyManager.NETWORK_TYPE_LTE -> return 3
                    TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA,
                    TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EVDO_0,
                    TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_EHRPD,
                    TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPAP,
                    TelephonyManager.NETWORK_TYPE_EVDO_B -> return 2
                }
            }
            // Reached for connections that are neither WIFI nor MOBILE, and for unlisted mobile
            // types: 3 while connected, otherwise 0.
            return if (connected) type else 0
        }

    /**
     * Uses isAvailable rather than isConnected, so it can differ from the check that isWifi makes.
     */
    private fun checkAvailable(): Boolean {
        val manager = ContextHolder.instance.context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return info != null && info.isAvailable
    }

    private fun checkUsable(isConnected: Boolean, @NetType type: Int): Boolean {
        // Type 0 is never usable, even if isConnected is true.
        return isConnected && (type == 4 || type == 2 || type == 3 || type == 1)
    }

    /**
     * Only the first call queries the system; later calls return the cached answer that the
     * receiver keeps up to date.
     */
    fun isNetworkUsable(): Boolean {
            if (!registered) {
                registerReceiver2()
                connected = checkAvailable()
                networkType = isWifi
            }
            return checkUsable(connected, networkType)
        }

    private fun registerReceiver2() {
        if (!registered) {
            registered = true
            val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            ContextHolder.instance.context.applicationContext.registerReceiver(receiver, filter)
        }
    }

    /**
     * Null capabilities or any exception give false.
     */
    fun hasVpnTransport(): Boolean {
        return try {
            val cm = ContextHolder.instance.context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            cm.run {
                activeNetwork
                getNetworkCapabilities(activeNetwork)
                    ?.hasTransport(NetworkCapabilities.TRANSPORT_VPN).orFalse()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * On each broadcast, compares the usability before and after and the network type. For
     * example, going from (connected, 4) to (connected, 3) keeps usability unchanged and calls
     * onNetworkTypeChanged. Going from (not connected, 0) to (connected, 4) calls only
     * onConnectionChanged(false, true), because a type change is reported only when the device was
     * connected both before and after.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val oldType = networkType
            val oldConnected = connected
            val oldUsable = checkUsable(oldConnected, oldType)
            connected = checkAvailable()
            networkType = isWifi
            val curUsable = checkUsable(connected, networkType)
            // Iterating a copy lets a listener add or remove listeners during its callback without
            // breaking the loop.
            for (l in listeners.toList()) {
                if (oldUsable != curUsable) {
                    l.onConnectionChanged(oldUsable, curUsable)
                }
                if (connected && oldConnected && networkType != oldType) {
                    if (networkType == 4 && oldType != 4) {
                        l.onWifiConnected()
                    } else {
                        l.onNetworkTypeChanged()
                    }
                }
            }
        }
    }

    /**
     * A set, so adding the same listener twice returns false and it is notified once.
     */
    private val listeners = hashSetOf<NetworkListener>()

    fun addListener(networkListener: NetworkListener): Boolean {
        return listeners.add(networkListener)
    }

    fun removeListener(networkListener: NetworkListener): Boolean {
        return listeners.remove(networkListener)
    }

    /**
     * Callbacks run from the receiver's onReceive.
     */
    interface NetworkListener {
        fun onConnectionChanged(oldUsable: Boolean, nowUsable: Boolean)

        fun onWifiConnected()

        fun onNetworkTypeChanged()
    }
}

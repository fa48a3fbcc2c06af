/*
 * Defines integer codes for network kinds: 0 unknown, 1 to 3 for 2G to 4G, and 4 for Wi-Fi.
 */
package com.solratra.common.model

@Retention(AnnotationRetention.RUNTIME)
annotation class NetType {
    companion object {
        const val Unknown = 0
        const val Net2G = 1
        const val Net3G = 2
        const val Net4G = 3
        const val Wifi = 4
    }
}

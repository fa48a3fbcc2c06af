/*
 * Defines integer codes for activity lifecycle stages in lifecycle order, from 0 for unknown
 * through 1 for create to 6 for destroy.
 */
package com.solratra.common.model

@Retention(AnnotationRetention.RUNTIME)
annotation class ActivtyStatus {
    companion object {
        const val StatusUnknow = 0
        const val StatusOnCreate = 1
        const val StatusOnStart = 2
        const val StatusOnResume = 3
        const val StatusOnPause = 4
        const val StatusOnStop = 5
        const val StatusOnDestroy = 6
    }
}

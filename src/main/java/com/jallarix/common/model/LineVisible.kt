package com.jallarix.common.model

/**
 * Which subtitle lines are shown: all, only the first, only the second, or none.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class LineVisible {
    companion object {
        const val All = 0
        const val First = 1
        const val Second = 2
        const val None = 3
    }
}

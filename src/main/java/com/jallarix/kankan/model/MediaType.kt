/*
 * Int codes for media source kind; kept at runtime.
 */
package com.jallarix.kankan.model

@Retention(
        AnnotationRetention.RUNTIME
)
annotation class MediaType {
    companion object {
        const val LocalFile = 0
        const val Kankan = 1
        const val NetUrl = 2
    }
}

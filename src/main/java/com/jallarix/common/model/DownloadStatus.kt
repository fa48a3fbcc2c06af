/*
 * Declares the two download states, Unknown (0) and Success (1), as IntDef constants in the
 * annotation's companion object.
 */
package com.jallarix.common.model

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.annotation.Retention

/**
 * 下载状态
 */
@IntDef(
        DownloadStatus.Unknown,
        DownloadStatus.Success
)
@Retention(RUNTIME)
annotation class DownloadStatus {
    companion object {
        const val Unknown = 0
        const val Success = 1
    }
}

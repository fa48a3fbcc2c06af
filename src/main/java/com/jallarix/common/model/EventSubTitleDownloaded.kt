package com.jallarix.common.model

/**
 * Carries folderPath as a plain string. Equality compares that value.
 */
data class EventSubTitleDownloaded(val folderPath:String, val newFiles: List<String>? = null)

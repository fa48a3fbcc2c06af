package com.jallarix.common.model

/**
 * Carries folderPath as a plain string, and the files just saved there when the sender knows them.
 * Equality compares these values.
 */
data class EventSubTitleDownloaded(val folderPath:String, val newFiles: List<String>? = null)

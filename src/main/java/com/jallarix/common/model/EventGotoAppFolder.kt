package com.jallarix.common.model

/**
 * Asks the app to open its file list at folderPath with filePaths marked (e.g. a finished download).
 */
data class EventGotoAppFolder(val folderPath: String?, val filePaths: ArrayList<String>)

/*
 * Wraps an updated DownloadInfo and hands resource matching to the wrapped object.
 */
package com.jallarix.kankan.model

class EventDownloadInfoUpdated(val downloadInfo: DownloadInfo) {
    fun isResourceMatch(mediaUrl: String, thirdId: String?): Boolean {
        return downloadInfo.isResourceMatch(mediaUrl, thirdId)
    }
}

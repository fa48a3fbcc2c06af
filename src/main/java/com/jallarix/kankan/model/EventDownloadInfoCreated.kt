/*
 * Wraps a newly created DownloadInfo and hands resource matching to that object's own
 * isResourceMatch.
 */
package com.jallarix.kankan.model

class EventDownloadInfoCreated(val downloadInfo: DownloadInfo) {
    fun isResourceMatch(mediaUrl: String, thirdId: String?): Boolean {
        return downloadInfo.isResourceMatch(mediaUrl, thirdId)
    }
}
